/*
 * Robolectric tests for the upper-body exercise picker. One test selects rows 6 and 0, changes
 * their counters from 20, and checks that the fab starts TrainingActivity with mode "upper" and a
 * TrainingDay in tap order. Here row 6 stands for id 15 and row 0 for id 9. The other test taps
 * the fab with nothing selected and expects a snackbar message and no started activity. This
 * screen's fab and count view ids differ from the abs screen's.
 */
package galsatro.homeworkouts.snap.exercises_upper;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExercisesUpperActivityTest {

    private ExercisesUpperActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExercisesUpperActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view_exercises_upper);
    }

    @Test
    public void selectedRowsAndCountsStartTheWorkout() {
        row(6).itemView.performClick();
        row(0).itemView.performClick();
        assertEquals(View.VISIBLE, row(6).counterLayout.getVisibility());
        row(6).plusButton.performClick();
        row(0).minusButton.performClick();
        row(0).minusButton.performClick();
        // Row 6 gets 20 + 1 = 21 and row 0 gets 20 - 2 = 18.
        assertEquals("21", row(6).countView.getText().toString());
        assertEquals("18", row(0).countView.getText().toString());

        activity.findViewById(R.id.fab_exercise_upper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("upper", started.getStringExtra("training_mode"));
        TrainingDay day = (TrainingDay) started.getSerializableExtra("training_model_upper");
        assertEquals(Arrays.asList(15, 9), day.getExerciseIds());
        assertEquals(Arrays.asList(21, 18), day.getRepCounts());
    }

    // Grouped here for all three screens; this one shows the message on a coloured snackbar.
    @Test
    public void fabWithNothingSelectedAsksForAChoice() {
        activity.findViewById(R.id.fab_exercise_upper).performClick();
        // Runs posted work so the snackbar has been attached before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = (TextView) activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        // This screen uses the abs screen's select-more string.
        assertEquals(activity.getString(R.string.exercises_abs_select_more), message.getText().toString());
        // null means the tap with nothing selected started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private ExerciseAdapter.ExerciseViewHolder row(int position) {
        return (ExerciseAdapter.ExerciseViewHolder) AppTestSupport.laidOutRow(list, position);
    }
}
