/*
 * Robolectric tests for the abs exercise picker. Tapping a row toggles its selection and shows a
 * counter that starts at 20. Plus and minus change the counter by one and never go below 1. The
 * fab starts TrainingActivity with mode "abs" and a TrainingDay whose ids and counts follow the
 * order of selection. In these tests, row position p stands for exercise id p + 1.
 */
package galsatro.homeworkouts.snap.exercises_abs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training.TrainingActivity;
import galsatro.homeworkouts.snap.training.TrainingDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExercisesAbsActivityTest {

    private ExercisesAbsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExercisesAbsActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view_exercises_abs);
    }

    @Test
    public void selectedRowsAndCountsStartTheWorkout() {
        // The counter stays hidden until its row is selected.
        assertEquals(View.INVISIBLE, row(2).counterLayout.getVisibility());
        row(2).itemView.performClick();
        row(0).itemView.performClick();
        assertEquals(View.VISIBLE, row(2).counterLayout.getVisibility());
        assertEquals("20", row(2).countText.getText().toString());
        row(2).plusButton.performClick();
        row(2).plusButton.performClick();
        row(0).minusButton.performClick();
        // Row 2 gets 20 + 2 = 22 and row 0 gets 20 - 1 = 19.
        assertEquals("22", row(2).countText.getText().toString());
        assertEquals("19", row(0).countText.getText().toString());

        TrainingDay day = startWorkout();
        // Row 2 was tapped first, so its id 3 comes before id 1, which shows the list follows tap
        // order rather than position.
        assertEquals(Arrays.asList(3, 1), day.getExerciseIds());
        assertEquals(Arrays.asList(22, 19), day.getRepCounts());
    }

    @Test
    public void deselectingARowKeepsIdsAndCountsPaired() {
        row(0).itemView.performClick();
        row(1).itemView.performClick();
        row(2).itemView.performClick();
        row(1).plusButton.performClick();
        row(2).plusButton.performClick();
        row(2).plusButton.performClick();
        // A second tap on row 0 deselects it, so its id 1 and its count 20 must both leave the
        // lists and the remaining pairs must stay aligned.
        row(0).itemView.performClick();

        TrainingDay day = startWorkout();
        assertEquals(Arrays.asList(2, 3), day.getExerciseIds());
        // Row 1 has 20 + 1 = 21 and row 2 has 20 + 2 = 22.
        assertEquals(Arrays.asList(21, 22), day.getRepCounts());
    }

    @Test
    public void minusStopsAtOne() {
        row(5).itemView.performClick();
        for (int i = 0; i < 25; i++) {
            // Twenty-five taps starting from 20 would reach -5 without the floor at 1.
            row(5).minusButton.performClick();
        }
        assertEquals("1", row(5).countText.getText().toString());
        assertEquals(Arrays.asList(1), startWorkout().getRepCounts());
    }

    private TrainingDay startWorkout() {
        activity.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("abs", started.getStringExtra("training_mode"));
        // The TrainingDay travels as a Serializable extra under the mode-specific key.
        return (TrainingDay) started.getSerializableExtra("training_model_abs");
    }

    private AbsExercisesAdapter.ViewHolder row(int position) {
        // Lays the list out again on every call, so the holder returned is bound after the latest
        // clicks.
        return (AbsExercisesAdapter.ViewHolder) AppTestSupport.laidOutRow(list, position);
    }
}
