/*
 * Opens TrainingRestActivity for course day 4 and presses its done button. It then checks that
 * only day 4's percent_done became 100 and that the course list is started next.
 */
package galsatro.homeworkouts.snap.training;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training_course.TrainingCourseActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingRestActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDatabaseHelper();
    }

    @Test
    public void buttonMarksRestDayDoneAndReturnsToCourse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingRestActivity.class);
        intent.putExtra("training_day", 4);
        // setup() runs the lifecycle up to resume, and idling lets posted work finish before the
        // click.
        TrainingRestActivity activity = Robolectric.buildActivity(TrainingRestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        clickButton(activity, R.string.training_done);

        assertEquals(100, percentDone(4));
        // Day 5 stays at 0, so the update reached only the day from the intent.
        assertEquals(0, percentDone(5));
        assertEquals(TrainingCourseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads through the same helper singleton the activity writes with, so the value seen is the
     * one its button stored.
     */
    private static int percentDone(int day) {
        SQLiteDatabase db = ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT percent_done FROM results WHERE day = ?",
                new String[]{Integer.toString(day)});
        cursor.moveToFirst();
        int percent = cursor.getInt(0);
        cursor.close();
        return percent;
    }

    /**
     * Collects the views whose text matches the label and clicks the first; if none match, get(0)
     * throws.
     */
    private static void clickButton(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
