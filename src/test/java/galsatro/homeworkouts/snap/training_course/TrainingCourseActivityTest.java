/*
 * Builds TrainingCourseActivity over a database whose days 1, 2 and 4 are set to 100, 50 and 100
 * percent. It lays out the list so every row has a view holder, then checks each row's label,
 * progress image, colour and click target. A training day opens TrainingActivity in course mode
 * with its day number. A rest day, here 4 and 28, gets the rest colour and opens
 * TrainingRestActivity.
 */
package galsatro.homeworkouts.snap.training_course;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training.TrainingActivity;
import galsatro.homeworkouts.snap.training.TrainingRestActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingCourseActivityTest {

    /**
     * Background expected on rest-day cards, compared with each card's default colour.
     */
    private static final int REST_COLOR = Color.parseColor("#89b73b");

    private TrainingCourseActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDatabaseHelper();
        // Percentages are written before the activity is built, so the adapter sees them when it
        // first binds.
        setPercent(1, 100);
        setPercent(2, 50);
        setPercent(4, 100);
        activity = Robolectric.buildActivity(TrainingCourseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view_training_course);
        // An exact 480 by 8000 px measure and layout leaves room for all 30 rows. That way
        // findViewHolderForAdapterPosition returns a holder even for day 30, not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    @Test
    public void listsThirtyDaysWithTheirProgressAndOpensTheDay() {
        TrainingCourseAdapter.ViewHolder first = row(0);
        assertEquals("Day 1", first.dayText.getText().toString());
        assertEquals(R.drawable.day_done, shadowOf(first.imageView.getDrawable()).getCreatedFromResId());
        assertEquals("Day 30", row(29).dayText.getText().toString());
        // Day 2 at 50 % has no image, unlike the finished day 1.
        assertNull(row(1).imageView.getDrawable());

        row(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("course", started.getStringExtra("training_mode"));
        assertEquals(2, started.getIntExtra("training_day", 0));
    }

    @Test
    public void restDaysUseRestColourAndOpenRestScreen() {
        // Day 4 is both finished and a rest day, so it gets the rest form of the done image.
        assertEquals(R.drawable.day_done_rest, shadowOf(row(3).imageView.getDrawable()).getCreatedFromResId());
        for (int day : new int[]{4, 28}) {
            assertEquals(REST_COLOR, row(day - 1).cardView.getCardBackgroundColor().getDefaultColor());
            row(day - 1).itemView.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TrainingRestActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(day, started.getIntExtra("training_day", 0));
        }
        // Day 5, at position 4, is a plain training day.
        assertNotEquals(REST_COLOR, row(4).cardView.getCardBackgroundColor().getDefaultColor());
        row(4).itemView.performClick();
        assertEquals(TrainingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private TrainingCourseAdapter.ViewHolder row(int position) {
        // Positions start at 0, so day n is row n - 1.
        return (TrainingCourseAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void setPercent(int day, int percent) {
        ContentValues values = new ContentValues();
        values.put("percent_done", percent);
        ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update("results", values, "day = ?", new String[]{Integer.toString(day)});
    }
}
