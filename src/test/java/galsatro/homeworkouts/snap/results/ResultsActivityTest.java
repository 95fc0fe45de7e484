/*
 * Robolectric tests for the results screen. setUp gives each test a fresh database helper, and the
 * tests write course totals into the pre-made day rows and daily rows with dates in this month.
 * The course chart plots abs, arms and chest per day, with x as a 0-based index. The daily chart
 * plots the daily rows, and its x labels are dates. Each chart's top is the largest value plus 5.
 * The calendar marks a day with one coloured event for each non-zero total. The month label
 * follows calendar scrolling, and both back and home return to MainActivity with CLEAR_TOP set.
 */
package galsatro.homeworkouts.snap.results;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import galsatro.homeworkouts.snap.AppTestSupport;
import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDatabaseHelper();
        db = ResultsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void showsChartsCalendarAndMonthAndReturnsToMain() {
        // Course day 1 becomes x 0 and day 2 becomes x 1 on the course chart.
        courseDay(1, 10, 20, 5);
        courseDay(2, 12, 3, 30);
        long first = dayOfThisMonth(2);
        long second = dayOfThisMonth(5);
        AppTestSupport.insertDaily(db, first, 5, 0, 7);
        AppTestSupport.insertDaily(db, second, 0, 8, 0);
        ResultsActivity activity = start();

        LineChartView course = (LineChartView) activity.findViewById(R.id.chart_course);
        List<Line> lines = course.getLineChartData().getLines();
        assertEquals("[0.0/10.0, 1.0/12.0]", points(lines.get(0)));
        assertEquals("[0.0/20.0, 1.0/3.0]", points(lines.get(1)));
        // The largest course value is chest's 30, and 30 + 5 gives a top of 35.
        assertEquals(35f, course.getMaximumViewport().top, 0f);

        LineChartView daily = (LineChartView) activity.findViewById(R.id.chart_standalone);
        assertEquals("[0.0/5.0, 1.0/0.0]", points(daily.getLineChartData().getLines().get(0)));
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The label for x 1 is the second row's date in dd/MM/yyyy.
        assertEquals(dayFormat.format(new Date(second)), new String(
                daily.getLineChartData().getAxisXBottom().getValues().get(1).getLabelAsChars()));
        // The daily values are 5, 0, 0, 8, 7 and 0; the largest is 8, so the top is 8 + 5 = 13.
        assertEquals(13f, daily.getMaximumViewport().top, 0f);

        CompactCalendarView calendar = (CompactCalendarView) activity.findViewById(R.id.compactcalendar_view);
        // The first date has abs 5 and chest 7, giving pink then yellow events; arms is 0 and gets
        // no event.
        assertEquals(Arrays.asList(color(R.color.results_pink), color(R.color.results_yellow)),
                colours(calendar.getEvents(new Date(first))));
        // The second date has only arms 8, so it gets a single green event.
        assertEquals(Arrays.asList(color(R.color.results_green)), colours(calendar.getEvents(new Date(second))));

        TextView month = (TextView) activity.findViewById(R.id.text_view_results_calendar_month);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy", Locale.getDefault());
        assertEquals(monthFormat.format(new Date(first)), month.getText().toString());
        // Scrolling right moves the calendar one month on, and the label must follow.
        calendar.scrollRight();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(first);
        next.add(Calendar.MONTH, 1);
        assertEquals(monthFormat.format(next.getTime()), month.getText().toString());

        activity.onBackPressed();
        // Back and the home button must each start MainActivity with CLEAR_TOP.
        assertReturnsToMain(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertReturnsToMain(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chartTopIsLargestValuePlusFiveOrFiveWithoutData() {
        ResultsActivity empty = start();
        // Without data the largest value is 0, so both charts have a top of 0 + 5 = 5.
        assertEquals(5f, ((LineChartView) empty.findViewById(R.id.chart_course)).getMaximumViewport().top, 0f);
        assertEquals(5f, ((LineChartView) empty.findViewById(R.id.chart_standalone)).getMaximumViewport().top, 0f);

        courseDay(3, 40, 20, 30);
        AppTestSupport.insertDaily(db, dayOfThisMonth(1), 9, 9, 2);
        ResultsActivity filled = start();
        // 40 + 5 = 45 for the course chart, and max(9, 9, 2) + 5 = 14 for the daily chart.
        assertEquals(45f, ((LineChartView) filled.findViewById(R.id.chart_course)).getMaximumViewport().top, 0f);
        assertEquals(14f, ((LineChartView) filled.findViewById(R.id.chart_standalone)).getMaximumViewport().top, 0f);
    }

    /** The course chart ends at day 30; the daily chart reaches its last row past 30. */
    @Test
    public void dailyChartReachesEveryRow() {
        for (int i = 0; i < 40; i++) {
            // 86400000 ms is one day, so this writes 40 rows on consecutive days counting back
            // from the 1st, which spreads x from 0 to 39.
            AppTestSupport.insertDaily(db, dayOfThisMonth(1) - i * 86400000L, 1, 0, 0);
        }
        ResultsActivity activity = start();
        // The course chart's x range stops at 30 whatever the daily table holds.
        assertEquals(30f, ((LineChartView) activity.findViewById(R.id.chart_course)).getMaximumViewport().right, 0f);
        assertTrue(((LineChartView) activity.findViewById(R.id.chart_standalone)).getMaximumViewport().right >= 39f);
    }

    private ResultsActivity start() {
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        // Runs work posted while starting, so the charts and calendar are filled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertReturnsToMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private void courseDay(int day, int abs, int arms, int chest) {
        ContentValues values = new ContentValues();
        values.put("total_exercise_abs", abs);
        values.put("total_exercise_arms", arms);
        values.put("total_exercise_chest", chest);
        // Updates the existing row for that day; it assumes the course rows are already in the
        // table.
        db.update("results", values, "day = ?", new String[]{Integer.toString(day)});
    }

    private static long dayOfThisMonth(int day) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current year, month, minutes and seconds and sets only the day and hour, so
        // the stamp sits at noon of that day in this month.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTimeInMillis();
    }

    private static String points(Line line) {
        List<String> out = new ArrayList<>();
        for (PointValue p : line.getValues()) {
            // Prints each point as "x/y" with float formatting, for example "1.0/12.0".
            out.add(p.getX() + "/" + p.getY());
        }
        return out.toString();
    }

    private static List<Integer> colours(List<Event> events) {
        List<Integer> out = new ArrayList<>();
        for (Event e : events) {
            out.add(e.getColor());
        }
        return out;
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
