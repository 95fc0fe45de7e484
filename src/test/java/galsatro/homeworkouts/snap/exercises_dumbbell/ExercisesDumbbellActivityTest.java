/*
 * Robolectric test for the dumbbell exercise picker. The test selects two rows, changes each
 * counter from its start of 20, and taps the fab. The started TrainingActivity must get mode
 * "dumbbell" and a TrainingDay with the ids and counts in tap order. In this list, row 14 stands
 * for id 30 and row 0 for id 16, so ids do not follow position + 1 as in the abs list.
 */
package galsatro.homeworkouts.snap.exercises_dumbbell;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training.TrainingActivity;
import galsatro.homeworkouts.snap.training.TrainingDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExercisesDumbbellActivityTest {

    private RecyclerView list;

    @Test
    public void selectedRowsAndCountsStartTheWorkout() {
        ExercisesDumbbellActivity activity = Robolectric.buildActivity(ExercisesDumbbellActivity.class).setup().get();
        // There is no setUp here, so list is assigned before row, which reads it, is first called.
        list = (RecyclerView) activity.findViewById(R.id.recycler_view_exercises_dumbbell);

        row(14).itemView.performClick();
        row(0).itemView.performClick();
        row(14).plusButton.performClick();
        row(0).minusButton.performClick();
        // Row 14 gets 20 + 1 = 21 and row 0 gets 20 - 1 = 19.
        assertEquals("21", row(14).countText.getText().toString());
        assertEquals("19", row(0).countText.getText().toString());

        activity.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dumbbell", started.getStringExtra("training_mode"));
        TrainingDay day = (TrainingDay) started.getSerializableExtra("training_model_dumbbell");
        // Row 14 was tapped first, so its id 30 leads, followed by row 0's id 16.
        assertEquals(Arrays.asList(30, 16), day.getExerciseIds());
        assertEquals(Arrays.asList(21, 19), day.getRepCounts());
    }

    private DumbbellExerciseAdapter.ExerciseViewHolder row(int position) {
        return (DumbbellExerciseAdapter.ExerciseViewHolder) AppTestSupport.laidOutRow(list, position);
    }
}
