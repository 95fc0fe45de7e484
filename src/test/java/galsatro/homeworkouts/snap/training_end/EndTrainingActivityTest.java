/*
 * Runs EndTrainingActivity with 30 abs, 50 arms and 20 chest reps and checks three things. The
 * totals count up to those numbers, and the ring chart splits by share. The finish button either
 * asks once for a daily reminder time or, when isRemindMeAsked is set, goes straight back to
 * MainActivity. On the reminder path, the time confirmed in a TimePickerDialog becomes an
 * AlarmManager alarm aimed at NotificationPublisher. Idling 9 s lets the count-up finish before
 * any text is read.
 */
package galsatro.homeworkouts.snap.training_end;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.utils.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndTrainingActivityTest {

    @Test
    public void countsUpTotalsThenSchedulesReminderAndReturnsToMain() {
        EndTrainingActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("30", text(activity, R.id.text_view_end_training_abs_repeats));
        assertEquals("50", text(activity, R.id.text_view_end_training_arms_repeats));
        assertEquals("20", text(activity, R.id.text_view_end_training_chest_repeats));

        clickButton(activity, R.string.end_training_finish);
        // On a first press, with no isRemindMeAsked preference set, the time picker appears
        // instead of the screen closing.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // a minute ago: already past today, so the first reminder is tomorrow at that time
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.MINUTE, -1);
        // updateTime sets the picker's hour and minute, and the positive button confirms them.
        dialog.updateTime(chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The wait must be positive and at most INTERVAL_DAY, so the alarm is the next time that
        // hour and minute come round.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(chosen.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(chosen.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertReturnsToMain(shadowOf(activity).getNextStartedActivity());
    }

    /** The ring's shares of 30, 50 and 20 reps: clockwise from the top chest to 20 %, arms to 70 %, abs after. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringChartShowsTheShares() {
        // The NATIVE graphics mode on this test lets draw() paint real pixels into the bitmap for
        // colourAt to sample.
        EndTrainingActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        View ring = activity.findViewById(R.id.dynamicArcView);
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // With 100 reps in all, chest spans 0° to 72°, arms 72° to 252° and abs 252° to 360°; 36°,
        // 160° and 306° each fall well inside one arc.
        assertEquals(Color.parseColor("#FFBB33"), colourAt(bitmap, 36));
        assertEquals(Color.parseColor("#99CC00"), colourAt(bitmap, 160));
        assertEquals(Color.parseColor("#AA66CC"), colourAt(bitmap, 306));
    }

    /** Missing extras mean 0 repeats: the screen opens and counts to 0 in each group. */
    @Test
    public void withoutRepeatsShowsZeros() {
        // Built without an intent, so none of the total_exercise extras exist.
        EndTrainingActivity activity = Robolectric.buildActivity(EndTrainingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("0", text(activity, R.id.text_view_end_training_abs_repeats));
        assertEquals("0", text(activity, R.id.text_view_end_training_arms_repeats));
        assertEquals("0", text(activity, R.id.text_view_end_training_chest_repeats));
    }

    @Test
    public void afterTheFirstAskTheButtonJustReturnsToMain() {
        // commit() writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isRemindMeAsked", true).commit();
        EndTrainingActivity activity = start();

        clickButton(activity, R.string.end_training_finish);

        // No dialog was shown at any point in this test, so the button skipped the reminder step.
        assertNull(ShadowDialog.getLatestDialog());
        assertReturnsToMain(shadowOf(activity).getNextStartedActivity());
    }

    private static EndTrainingActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndTrainingActivity.class);
        intent.putExtra("total_exercise_abs", 30);
        intent.putExtra("total_exercise_arms", 50);
        intent.putExtra("total_exercise_chest", 20);
        return Robolectric.buildActivity(EndTrainingActivity.class, intent).setup().get();
    }

    private static void assertReturnsToMain(Intent intent) {
        // The extra must be present and true; a missing extra would give getBooleanExtra's default
        // of false and fail the check.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("after_training", false));
    }

    /** The colour in the middle of the 32 px ring, at an angle clockwise from the top. */
    private static int colourAt(Bitmap bitmap, double degrees) {
        // Half the smaller side minus 16 px is the ring's centre line. For a 300 px square that
        // gives radius 134, and 90° samples (284, 150).
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f - 16f;
        double angle = Math.toRadians(degrees);
        // Sine for x and minus cosine for y put 0° at the top and run clockwise, since bitmap y
        // grows downward; the casts truncate to whole pixels.
        return bitmap.getPixel((int) (bitmap.getWidth() / 2f + radius * Math.sin(angle)),
                (int) (bitmap.getHeight() / 2f - radius * Math.cos(angle)));
    }

    private static String text(EndTrainingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first view showing the label's text; if none match, get(0) throws.
     */
    private static void clickButton(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
