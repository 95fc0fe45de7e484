/*
 * Drives TrainingActivity under Robolectric with a paused choreographer, then checks its screen
 * and the rows it writes to the results database. Each test starts the activity in one of two
 * ways: from a chosen workout, whose TrainingDay of ids and rep counts travels in the intent, or
 * from a course day number. It then presses the start button and advances the main looper in 100
 * ms steps. The waits follow the budget rule on the second test: at 4 s a rep and 30 s between
 * exercises, 3 and 2 abs reps take 5 * 4 + 30 = 50 s. View text is read through text(), and
 * database values through dayInt() and todayInt(), which share the db opened in setUp.
 */
package galsatro.homeworkouts.snap.training;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training_end.EndTrainingActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    /**
     * Read directly by the assertions; the activity's writes show up here, so both go through the
     * same database.
     */
    private SQLiteDatabase db;
    /**
     * Set by start(); every helper that reads views uses it, so startChosen or startCourseDay must
     * run first.
     */
    private TrainingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance below, so db is taken from the helper as it stands after the
        // reset.
        AppTestSupport.resetDatabaseHelper();
        // Animation frames follow the clock, so the 30 s recovery takes 30 s of idling.
        ShadowChoreographer.setPaused(true);
        db = ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Reps, frames, timer, recovery, next exercise, then the end screen with the totals. */
    @Test
    public void absWorkoutRunsRepsAndRecoveryThenOpensEndScreen() {
        // Ids 1 and 2 with 3 and 2 reps: 12 s of reps, a 30 s break, then 8 s of reps, 50 s in
        // all.
        startChosen("abs", Arrays.asList(1, 2), Arrays.asList(3, 2));
        ImageView image = (ImageView) activity.findViewById(R.id.imageViewExercise);
        View recovery = activity.findViewById(R.id.training_recovery_circle_progress);
        tapStart();
        assertEquals(activity.getString(R.string.training_pause), text(R.id.button_training_start));
        // At 3 s the first rep is still on its first frame; by 5 s the counter reads 1, the second
        // frame shows and the timer is down from 50 to 44 or 45.
        idle(3000);
        assertEquals(R.drawable.exc_abs_1_part_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        idle(2000);
        assertEquals("1", text(R.id.training_counter));
        assertEquals(R.drawable.exc_abs_1_part_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(text(R.id.text_view_training_timer).matches("00:4[45]"));

        // By 13 s the first exercise's 12 s are over: the break circle shows, and the title and
        // description already name exercise 2.
        idle(8000);
        assertEquals(View.VISIBLE, recovery.getVisibility());
        assertEquals("Exercise 2", text(R.id.toolbar_training_title));
        assertEquals(activity.getString(R.string.exercise_abs_description_2), text(R.id.text_view_training_description));
        idle(30000);
        assertEquals(View.INVISIBLE, recovery.getVisibility());
        assertEquals("1", text(R.id.training_counter));

        // At 52 s, after the second exercise's 8 s, the button reads done; pressing it opens the
        // end screen with 3 + 2 = 5 abs reps and 0 for the other groups.
        idle(9000);
        assertEquals(activity.getString(R.string.training_done), text(R.id.button_training_start));
        tapStart();
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndTrainingActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(5, end.getIntExtra("total_exercise_abs", -1));
        assertEquals(0, end.getIntExtra("total_exercise_arms", -1));
        assertEquals(0, end.getIntExtra("total_exercise_chest", -1));
    }

    /** Budget = (reps * 4 + recoveries * 30) s; a pause keeps what is left minus the reps done. */
    @Test
    public void pauseFreezesCounterAndResumeKeepsRemainingBudget() {
        startChosen("abs", Arrays.asList(1, 2), Arrays.asList(3, 2));
        tapStart();
        idle(500);
        // Half a second into the 50 s budget, the timer reads 00:50 or 00:49.
        assertTrue(text(R.id.text_view_training_timer).matches("00:(49|50)"));
        idle(5000);
        // A tap at 5.5 s pauses: the label turns back to start, and over 10 s of idling neither
        // the counter nor the timer moves.
        tapStart();
        assertEquals(activity.getString(R.string.training_start), text(R.id.button_training_start));
        String timer = text(R.id.text_view_training_timer);
        idle(10000);
        assertEquals("1", text(R.id.training_counter));
        assertEquals(timer, text(R.id.text_view_training_timer));

        tapStart();
        idle(500);
        // Two of the first exercise's three reps were done: (3 * 4 + 30) s are left.
        assertTrue(text(R.id.text_view_training_timer).matches("00:(41|42)"));
        // The third rep ends within these 4.5 s, so the 30 s break before exercise 2 has begun.
        idle(4500);
        assertEquals("Exercise 2", text(R.id.toolbar_training_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.training_recovery_circle_progress).getVisibility());
    }

    /** Pause and resume inside the 30 s break: the counter shows again, and the workout still finishes. */
    @Test
    public void pauseAndResumeDuringRecoveryStillFinishesWorkout() {
        // 2 and 2 reps give 8 + 30 + 8 = 46 s; at 9 s the first exercise is over, so the pause
        // lands inside the break.
        startChosen("abs", Arrays.asList(1, 2), Arrays.asList(2, 2));
        tapStart();
        idle(9000);
        tapStart();
        idle(5000);
        tapStart();
        idle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.training_counter).getVisibility());
        // 50 s more covers the rest of the break and the second exercise, and 2 + 2 = 4 reps reach
        // today's row.
        idle(50000);
        assertEquals(activity.getString(R.string.training_done), text(R.id.button_training_start));
        assertEquals(4, todayInt("exercise_abs"));
    }

    /** Up (as back) during the break: the activity finishes and the next exercise never runs. */
    @Test
    public void upDuringRecoveryStopsEverythingAndFinishes() {
        startChosen("abs", Arrays.asList(1, 2), Arrays.asList(2, 2));
        tapStart();
        idle(9000);
        String timer = text(R.id.text_view_training_timer);
        // android.R.id.home is the up button; onOptionsItemSelected returns true once it has
        // handled it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        // A minute would run past the end of a 46 s workout. The counter stays at the first
        // exercise's 2 and the timer keeps the value read before up, so both timers stopped. Only
        // those 2 reps reach today's row.
        idle(60000);
        assertEquals("2", text(R.id.training_counter));
        assertEquals(timer, text(R.id.text_view_training_timer));
        assertEquals(2, todayInt("exercise_abs"));
    }

    /** Day 1 from training.json; each exercise writes its count, the totals and the percent. */
    @Test
    public void courseDayWritesEachExerciseTotalsAndPercent() {
        startCourseDay(1);
        assertEquals("Exercise 1", text(R.id.toolbar_training_title));
        assertEquals(activity.getString(R.string.exercise_abs_description_1), text(R.id.text_view_training_description));
        tapStart();
        // Exercise 1 of day 1 has 11 reps, 44 s at 4 s each; once it ends, its count, the abs
        // total and 15 % are written during the break.
        idle(45000);
        assertEquals(11, dayInt(1, "exercise_1"));
        assertEquals(11, dayInt(1, "total_exercise_abs"));
        assertEquals(15, dayInt(1, "percent_done"));

        // 310 s covers the other five exercises and their breaks. Exercises 1 and 2 are abs, 3 and
        // 4 arms, 5 and 6 chest, and percent_done ends at 100 rather than 6 * 15 = 90.
        idle(310000);
        int[] counts = {11, 11, 8, 8, 6, 6};
        for (int i = 0; i < 6; i++) {
            assertEquals(counts[i], dayInt(1, "exercise_" + (i + 1)));
        }
        assertEquals(22, dayInt(1, "total_exercise_abs"));
        assertEquals(16, dayInt(1, "total_exercise_arms"));
        assertEquals(12, dayInt(1, "total_exercise_chest"));
        assertEquals(100, dayInt(1, "percent_done"));
    }

    /** A day at 45 % starts at exercise 4, and after it stands at 60 %. */
    @Test
    public void dayAtFortyFiveResumesAtFourthExercise() {
        // At 15 % per exercise, 45 % means three are done, so the activity opens at exercise 4.
        setDay(2, "percent_done", 45);
        startCourseDay(2);
        assertEquals("Exercise 4", text(R.id.toolbar_training_title));
        // Day 2's fourth exercise is id 14, the sixth upper exercise.
        assertEquals(activity.getString(R.string.exercise_upper_description_6), text(R.id.text_view_training_description));
        tapStart();
        // Exercise 4 has 9 reps, 36 s; afterwards the day stands at 45 + 15 = 60 %.
        idle(37000);
        assertEquals(9, dayInt(2, "exercise_4"));
        assertEquals(9, dayInt(2, "total_exercise_arms"));
        assertEquals(60, dayInt(2, "percent_done"));
    }

    /** A day already at 100 % restarts at exercise 1 and keeps 100 %. */
    @Test
    public void doneDayStaysAtHundred() {
        setDay(1, "percent_done", 100);
        // The preset total shows that counts are added, not replaced: 11 + 11 = 22 after the first
        // exercise.
        setDay(1, "total_exercise_abs", 11);
        startCourseDay(1);
        assertEquals("Exercise 1", text(R.id.toolbar_training_title));
        tapStart();
        idle(45000);
        assertEquals(22, dayInt(1, "total_exercise_abs"));
        assertEquals(100, dayInt(1, "percent_done"));
    }

    /** Today's row gets this workout's reps added; other days' rows stay. */
    @Test
    public void chosenWorkoutAddsToTodaysTotals() {
        long now = System.currentTimeMillis();
        // One row a day earlier (86400000 ms) and one for now holding 5 abs, 1 arms, 2 chest.
        AppTestSupport.insertDaily(db, now - 86400000L, 7, 0, 0);
        AppTestSupport.insertDaily(db, now, 5, 1, 2);
        startChosen("abs", Arrays.asList(1, 2), Arrays.asList(2, 2));
        tapStart();
        // 46 s of workout fit in 48 s; the 4 abs reps make today's row 5 + 4 = 9, and arms and
        // chest stay as they were.
        idle(48000);
        assertEquals(activity.getString(R.string.training_done), text(R.id.button_training_start));
        assertEquals(9, todayInt("exercise_abs"));
        assertEquals(1, todayInt("exercise_arms"));
        assertEquals(2, todayInt("exercise_chest"));
        // Yesterday's row is looked up by its exact date and still holds its 7.
        Cursor c = db.query("results_abs_arms_chest", new String[]{"exercise_abs"}, "date = ?",
                new String[]{Long.toString(now - 86400000L)}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(0));
        c.close();
    }

    /** Mode 2: ids 10, 11, 15, 18, 23, 24, 27, 28 are chest, others arms; one row for today. */
    @Test
    public void upperWorkoutSplitsChestAndArmsIntoOneRowForToday() {
        long before = System.currentTimeMillis();
        // Id 10 counts as chest and 9 as arms; 2 and 3 reps make 8 + 30 + 12 = 50 s.
        startChosen("upper", Arrays.asList(10, 9), Arrays.asList(2, 3));
        tapStart();
        // At 9 s only the first exercise is done: 2 chest reps, no arms, and the new row's date
        // lies within this test's run.
        idle(9000);
        assertEquals(2, todayInt("exercise_chest"));
        assertEquals(0, todayInt("exercise_arms"));
        Cursor c = db.query("results_abs_arms_chest", new String[]{"date"}, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        long date = c.getLong(0);
        c.close();
        assertTrue(date >= before && date <= System.currentTimeMillis());

        // At 52 s the 3 arms reps sit in the same row, as todayInt's one-row check confirms.
        idle(43000);
        assertEquals(2, todayInt("exercise_chest"));
        assertEquals(3, todayInt("exercise_arms"));
    }

    /**
     * Packs ids and counts, paired by index, into a TrainingDay. It sends the day under a key
     * built from the mode (training_model_abs for abs), alongside the mode itself.
     */
    private void startChosen(String mode, java.util.List<Integer> ids, java.util.List<Integer> counts) {
        TrainingDay day = new TrainingDay();
        day.setExerciseIds(new ArrayList<>(ids));
        day.setRepCounts(new ArrayList<>(counts));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class);
        intent.putExtra("training_mode", mode);
        intent.putExtra("training_model_" + mode, day);
        start(intent);
    }

    /**
     * Course mode sends only the day number; the exercises and the saved percent_done are looked
     * up from that.
     */
    private void startCourseDay(int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class);
        intent.putExtra("training_mode", "course");
        intent.putExtra("training_day", day);
        start(intent);
    }

    /**
     * setup() creates, starts and resumes the activity; idling the looper then runs what it
     * posted, so the first screen is in place before any assertion.
     */
    private void start(Intent intent) {
        activity = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same button starts, pauses and resumes, and once it reads done it opens the end screen;
     * idling runs the click's posted work.
     */
    private void tapStart() {
        activity.findViewById(R.id.button_training_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Small steps: each text change waits for a layout frame before later timer messages run. */
    private void idle(long millis) {
        // Rounds up to whole 100 ms steps: 500 gives 5 steps, and so does 450.
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only updates, so the day's row must already exist; otherwise no row changes.
     */
    private void setDay(int day, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        db.update("results", cv, "day = ?", new String[]{Integer.toString(day)});
    }

    /**
     * Reads the column from the first row found for that day.
     */
    private int dayInt(int day, String column) {
        Cursor c = db.query("results", new String[]{column}, "day = ?", new String[]{Integer.toString(day)}, null, null, null);
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }

    /** Reads today's single row; fails if today has none or more than one. */
    private int todayInt(String column) {
        // Twelve hours back (43200000 ms): the day-old row in chosenWorkoutAddsToTodaysTotals
        // falls outside, while a row written during the test falls inside.
        long dayStart = System.currentTimeMillis() - 43200000L;
        // CAST makes the comparison numeric, whatever type the date is stored as.
        Cursor c = db.query("results_abs_arms_chest", new String[]{column}, "CAST(date AS INTEGER) > ?",
                new String[]{Long.toString(dayStart)}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        return value;
    }
}
