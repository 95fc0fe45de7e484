/*
 * Robolectric tests for the main screen. Each test resets the database helper, launches the
 * activity with a launcher intent, and idles the main looper. The tests check the four training
 * rows, toolbar, drawer and banner, and which screen each row, drawer item and the gift icon
 * starts. They also cover the daily reminder alarm, resetting progress through the dialog's yes
 * and no buttons, the sound switch, and back handling with an open drawer. Helpers lay out the
 * list, call the activity's drawer handler directly, drive the time picker and read the database.
 */
package galsatro.homeworkouts.snap;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import galsatro.homeworkouts.snap.commongift.AdRemovalActivity;
import galsatro.homeworkouts.snap.exercises_abs.ExercisesAbsActivity;
import galsatro.homeworkouts.snap.exercises_dumbbell.ExercisesDumbbellActivity;
import galsatro.homeworkouts.snap.exercises_upper.ExercisesUpperActivity;
import galsatro.homeworkouts.snap.results.ResultsActivity;
import galsatro.homeworkouts.snap.training_course.TrainingCourseActivity;
import galsatro.homeworkouts.snap.utils.NotificationPublisher;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must come before buildActivity, so any getInstance during startup opens this test's
        // database rather than the previous test's.
        AppTestSupport.resetDatabaseHelper();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs work the activity posted while starting, so the views are settled before the tests
        // look at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFourRowsToolbarDrawerAndBanner() {
        RecyclerView list = layOutRows();
        int[] titles = {R.string.main_screen_course_title, R.string.main_screen_abs_title,
                R.string.main_screen_upper_title, R.string.main_screen_dumbbell_title};
        int[] descriptions = {R.string.main_screen_course_description, R.string.main_screen_abs_description,
                R.string.main_screen_upper_description, R.string.main_screen_dumbbell_description};
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(activity.getString(titles[i]),
                    ((TextView) row.findViewById(R.id.text_view_main_screen_row_title)).getText().toString());
            assertEquals(activity.getString(descriptions[i]),
                    ((TextView) row.findViewById(R.id.text_view_main_screen_row_descripton)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.image_view_main_screen_row_icon))
                    .getDrawable());
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main_screen);
        assertTrue(toolbar.isShown());
        assertNotNull(activity.findViewById(R.id.nav_view));
        RelativeLayout banner = activity.findViewById(R.id.adview);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner container must hold exactly one child view.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void tappingEachRowOpensItsScreen() {
        RecyclerView list = layOutRows();
        Class<?>[] screens = {TrainingCourseActivity.class, ExercisesAbsActivity.class,
                ExercisesUpperActivity.class, ExercisesDumbbellActivity.class};
        for (int i = 0; i < 4; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own click.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void drawerResultsOpensResultsScreen() {
        selectDrawerItem(R.id.nav_results);
        assertEquals(ResultsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRateAppOpensStorePageOfThisApp() {
        selectDrawerItem(R.id.nav_rate_app);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store URI has to carry this app's package name.
        assertTrue(intent.getDataString().contains(activity.getPackageName()));
    }

    @Test
    public void addReminderSchedulesDailyAlarmAndShowsSnackbar() {
        // The expected trigger times are computed from this one instant; for example, at 10:30:45
        // the picker gets 10:28, which has passed, so the alarm fires tomorrow at 10:28:00.
        long now = System.currentTimeMillis();
        // Two minutes ago is past today, so the alarm moves to tomorrow.
        setReminder(now - 2 * 60_000L);
        List<ScheduledAlarm> alarms = scheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Tomorrow at 10:28:00 is 45 seconds away from now plus a day minus two minutes, which
        // falls inside assertNear's tolerance.
        assertNear(now + AlarmManager.INTERVAL_DAY - 2 * 60_000L, alarm.getTriggerAtMs());
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The snackbar is attached to the window, so the test finds its text through the decor
        // view.
        TextView snackbar = activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.reminder_added), snackbar.getText().toString());

        // A second reminder replaces the first.
        setReminder(now + 2 * 60_000L);
        alarms = scheduledAlarms();
        assertEquals(1, alarms.size());
        // Two minutes ahead is still today, so no day is added, and only one alarm remains
        // afterwards.
        assertNear(now + 2 * 60_000L, alarms.get(0).getTriggerAtMs());
    }

    @Test
    public void resetProgressYesClearsResultsAndRestartsRaterDate() {
        // This is the same singleton the activity uses, so the rows written here are the ones the
        // reset sees.
        SQLiteDatabase db = ResultsDatabaseHelper.getInstance(activity).getWritableDatabase();
        writeProgress(db);
        selectDrawerItem(R.id.nav_reset_progress);
        // Taken before the tap, so the stored launch time must fall between this value and the
        // check below.
        long before = System.currentTimeMillis();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Counts rows in which any listed column is non-zero; a result of 0 means the reset zeroed
        // every value.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM results WHERE exercise_1 + exercise_2 + exercise_3"
                + " + exercise_4 + exercise_5 + exercise_6 + total_exercise_abs + total_exercise_arms"
                + " + total_exercise_chest + diet + weight + percent_done + calories_burned <> 0"));
        // The 30 course-day rows survive the reset; only their values are cleared.
        assertEquals(30, count(db, "SELECT COUNT(*) FROM results"));
        assertEquals(0, count(db, "SELECT COUNT(*) FROM results_abs_arms_chest"));
        // The reset must restart the "apprater" first-launch time at the moment of the tap.
        long launch = activity.getSharedPreferences("apprater", 0).getLong("date_first_launch", 0);
        assertTrue(launch >= before && launch <= System.currentTimeMillis());
    }

    @Test
    public void resetProgressNoChangesNothing() {
        SQLiteDatabase db = ResultsDatabaseHelper.getInstance(activity).getWritableDatabase();
        writeProgress(db);
        selectDrawerItem(R.id.nav_reset_progress);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // count reads column 0 of the first row, so here it returns day 3's percent_done, which
        // must still be 100.
        assertEquals(100, count(db, "SELECT percent_done FROM results WHERE day = ?", "3"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM results_abs_arms_chest"));
        assertFalse(activity.getSharedPreferences("apprater", 0).contains("date_first_launch"));
    }

    @Test
    public void soundSwitchFlipsStoredSoundOff() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The switch lives in the menu item's action view, not in the menu item itself.
        SwitchCompat soundSwitch = MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.nav_switch_sound))
                .findViewById(R.id.drawer_switch);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getBoolean("sound_off", false));
        soundSwitch.performClick();
        assertTrue(prefs.getBoolean("sound_off", false));
        soundSwitch.performClick();
        // The default is true here, so this check passes only if false was actually stored, not if
        // the key is missing.
        assertFalse(prefs.getBoolean("sound_off", true));
    }

    @Test
    public void backClosesOpenDrawerBeforeLeaving() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer count as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // The drawer slides shut frame by frame; Robolectric draws no frames, so run its scroll steps.
        for (int frame = 0; frame < 60; frame++) {
            // 60 steps of 16 ms give the close animation about one second to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the activity is not finishing until the second
        // back.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftIconOpensAdRemoval() {
        activity.findViewById(R.id.gifticn).performClick();
        assertEquals(AdRemovalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Same exact size as AppTestSupport.laidOutRow, without idling the looper, because setUp has
     * already idled it.
     */
    private RecyclerView layOutRows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_screen_training_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void selectDrawerItem(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's handler directly instead of tapping inside the drawer, then runs
        // any posted work.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the hour and minute of the given moment in the reminder's time picker. */
    private void setReminder(long at) {
        selectDrawerItem(R.id.nav_add_reminder);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(at);
        // The add-reminder item must have opened a TimePickerDialog as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Only hour and minute reach the picker, so the seconds and milliseconds of at are
        // dropped.
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ScheduledAlarm> scheduledAlarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The picker drops seconds, so the trigger time is within a minute of the expected moment. */
    private static void assertNear(long expected, long actual) {
        // A bound of 61 seconds covers up to 59.999 seconds dropped by the picker, plus the clock
        // moving during the test.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 61_000L);
    }

    /**
     * Puts values into day 3's row of results and adds one daily row, giving the reset something
     * to clear.
     */
    private static void writeProgress(SQLiteDatabase db) {
        ContentValues day = new ContentValues();
        day.put("exercise_1", 12);
        day.put("total_exercise_abs", 12);
        day.put("percent_done", 100);
        db.update("results", day, "day = ?", new String[]{"3"});
        ContentValues daily = new ContentValues();
        daily.put("date", System.currentTimeMillis());
        daily.put("exercise_abs", 20);
        db.insert("results_abs_arms_chest", null, daily);
    }

    /**
     * Returns the integer in column 0 of the first row, for COUNT(*) and single-value queries
     * alike.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
