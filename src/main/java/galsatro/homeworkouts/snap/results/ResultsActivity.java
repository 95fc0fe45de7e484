/*
 * Shows workout history in three places: a line chart of course totals, a line chart of dated
 * standalone sessions, and a calendar that marks days with abs, arms or chest work. onCreate finds
 * the views and sets up the calendar, which also opens the database. loadResults then reads two
 * tables into parallel lists, and drawChart and markEvents turn those lists into chart lines and
 * calendar dots. The lists are filled once per creation, and each set of three category lists
 * shares index positions. Both back and the toolbar's up arrow go to MainActivity with clear-top.
 */
package galsatro.homeworkouts.snap.results;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ResultsActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // finished, so this screen is not kept on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private LineChartView courseChart;
    private LineChartView standaloneChart;
    private TextView monthLabel;
    private SimpleDateFormat monthFormat;

    /**
     * One entry per row of the results table, in the order the query returns them, with the same
     * index across all three lists.
     */
    private ArrayList<Integer> absTotals = new ArrayList<>();
    private ArrayList<Integer> armsTotals = new ArrayList<>();
    private ArrayList<Integer> chestTotals = new ArrayList<>();

    private ArrayList<String> dateLabels = new ArrayList<>();

    /**
     * Timestamps of the standalone days with a nonzero count in each category, used for the
     * calendar dots.
     */
    private ArrayList<Long> pinkDates = new ArrayList<>();
    private ArrayList<Long> greenDates = new ArrayList<>();
    private ArrayList<Long> yellowDates = new ArrayList<>();

    /**
     * Per-day counts for each category, kept parallel with dateLabels.
     */
    private ArrayList<Integer> absDaily = new ArrayList<>();
    private ArrayList<Integer> armsDaily = new ArrayList<>();
    private ArrayList<Integer> chestDaily = new ArrayList<>();

    CompactCalendarView calendarView;

    /**
     * Hex colors for the chart lines. The calendar dots take their colors from color resources
     * instead.
     */
    private String pinkColor = "#AA66CC";
    private String greenColor = "#99CC00";
    private String yellowColor = "#ffbb33";

    private ResultsDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

           // Any failure while building the banner is swallowed so the results still load.
           try {
            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.bannerid));
            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.adview)).addView(mAdView);

            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }



        // Order matters here. The calendar setup needs the views found first, loadResults needs
        // the database opened in initCalendar, and the charts and markers need the lists that
        // loadResults fills.
        initViews();
        initCalendar();
        loadResults();

        drawChart(null, absTotals, armsTotals, chestTotals, courseChart, (byte) 0); // course results
        drawChart(dateLabels, absDaily, armsDaily, chestDaily, standaloneChart, (byte) 1); // standalone training results

        markEvents(pinkDates, getResources().getColor(R.color.results_pink));
        markEvents(greenDates, getResources().getColor(R.color.results_green));
        markEvents(yellowDates, getResources().getColor(R.color.results_yellow));
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_results);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        courseChart = findViewById(R.id.chart_course);
        standaloneChart = findViewById(R.id.chart_standalone);
        monthLabel = findViewById(R.id.text_view_results_calendar_month);
        calendarView = findViewById(R.id.compactcalendar_view);
    }

    void initCalendar() {
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        // The database comes from the helper's shared instance and stays open for both queries in
        // loadResults.
        database = dbHelper.getWritableDatabase();
        // Month label pattern: a two-digit month, a slash and a four-digit year, in the default
        // locale.
        monthFormat = new SimpleDateFormat("MM/yyyy", Locale.getDefault());

        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.displayOtherMonthDays(true);
        calendarView.setUseThreeLetterAbbreviation(true);

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Refreshes the label on every scroll from the calendar's current month.
                monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
            }
        });

        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
    }

    private void loadResults() {
        // loads total number of exercises done (abs, arms, chest) for the course
        Cursor cursor_results = database.query("results", null, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so the lists stay empty and the cursor is
        // still closed below.
        if (cursor_results.moveToFirst()) {
            // Column indexes are looked up once, outside the row loop.
            int col_total_abs = cursor_results.getColumnIndex("total_exercise_abs");
            int col_total_arms = cursor_results.getColumnIndex("total_exercise_arms");
            int col_total_chest = cursor_results.getColumnIndex("total_exercise_chest");
            do {
                absTotals.add(cursor_results.getInt(col_total_abs));
                armsTotals.add(cursor_results.getInt(col_total_arms));
                chestTotals.add(cursor_results.getInt(col_total_chest));
            } while (cursor_results.moveToNext());
        }
        cursor_results.close();

        Cursor cursor_abs_arms_chest = database.query("results_abs_arms_chest"
                , null, null, null, null, null, null);

        if (cursor_abs_arms_chest.moveToFirst()) {
            int col_date = cursor_abs_arms_chest.getColumnIndex("date");
            int col_exercise_abs = cursor_abs_arms_chest.getColumnIndex("exercise_abs");
            int col_exercise_arms = cursor_abs_arms_chest.getColumnIndex("exercise_arms");
            int col_exercise_chest = cursor_abs_arms_chest.getColumnIndex("exercise_chest");

            // The date column holds epoch milliseconds. format(Object) accepts a Number as
            // milliseconds and formats it in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            do {
                dateLabels.add(dateFormat.format(cursor_abs_arms_chest.getLong(col_date)));

                absDaily.add(cursor_abs_arms_chest.getInt(col_exercise_abs));
                armsDaily.add(cursor_abs_arms_chest.getInt(col_exercise_arms));
                chestDaily.add(cursor_abs_arms_chest.getInt(col_exercise_chest));

                // A day gets a dot for each category with a count above zero, so one day can get
                // up to three dots.
                if (cursor_abs_arms_chest.getInt(col_exercise_abs) > 0) {
                    pinkDates.add(cursor_abs_arms_chest.getLong(col_date));
                }

                if (cursor_abs_arms_chest.getInt(col_exercise_arms) > 0) {
                    greenDates.add(cursor_abs_arms_chest.getLong(col_date));
                }

                if (cursor_abs_arms_chest.getInt(col_exercise_chest) > 0) {
                    yellowDates.add(cursor_abs_arms_chest.getLong(col_date));
                }

            } while (cursor_abs_arms_chest.moveToNext());
        }
        cursor_abs_arms_chest.close();
    }

    void drawChart(ArrayList<String> dateLabels, ArrayList<Integer> abs,
                   ArrayList<Integer> arms, ArrayList<Integer> chest, LineChartView chartView, byte type) {
        ArrayList<Float> maxAbs = new ArrayList<>();
        ArrayList<Float> maxArms = new ArrayList<>();
        ArrayList<Float> maxChest = new ArrayList<>();

        List<PointValue> pointValuesAbs = new ArrayList<>();
        List<PointValue> pointValuesArms = new ArrayList<>();
        List<PointValue> pointValuesChest = new ArrayList<>();

        List<AxisValue> axisValues = new ArrayList<>();

        // Course mode reads exactly indexes 0 to 29, so each list needs at least 30 entries.
        // Points for all three lines are added only where abs is nonzero. With abs [0, 5] and arms
        // [3, 4], index 0 gets no point on any line, and index 1 gets abs 5 and arms 4.
        if (type == 0) {
            for (int i = 0; i < 30; i++) {
                if (abs.get(i) != 0) {
                    pointValuesAbs.add(new PointValue(i, abs.get(i)));
                    pointValuesArms.add(new PointValue(i, arms.get(i)));
                    pointValuesChest.add(new PointValue(i, chest.get(i)));
                    maxAbs.add(Float.valueOf(abs.get(i)));
                }
                if (arms.get(i) != 0) {
                    maxArms.add(Float.valueOf(arms.get(i)));
                }
                if (chest.get(i) != 0) {
                    maxChest.add(Float.valueOf(chest.get(i)));
                }
            }
        } else {
            // Standalone mode draws one point per session at x = i and labels the x axis with that
            // session's date string.
            for (int i = 0; i < dateLabels.size(); i++) {

                axisValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));

                pointValuesAbs.add(new PointValue(i, abs.get(i)));
                pointValuesArms.add(new PointValue(i, arms.get(i)));
                pointValuesChest.add(new PointValue(i, chest.get(i)));
            }
        }

        List<Line> lines = new ArrayList<>();

        // Each line is cubic and filled, draws value labels and uses the same stroke and point
        // size, so the three lines differ only in color.
        Line lineAbs = new Line(pointValuesAbs).setColor(Color.parseColor(pinkColor)).setCubic(true);
        lineAbs.setAreaTransparency(0);
        lineAbs.setStrokeWidth(1);
        lineAbs.setHasLabels(true);
        lineAbs.setPointRadius(4);
        lineAbs.setFilled(true);


        Line lineArms = new Line(pointValuesArms).setColor(Color.parseColor(greenColor)).setCubic(true);
        lineArms.setAreaTransparency(0);
        lineArms.setStrokeWidth(1);
        lineArms.setHasLabels(true);
        lineArms.setPointRadius(4);
        lineArms.setFilled(true);

        Line lineChest = new Line(pointValuesChest).setColor(Color.parseColor(yellowColor)).setCubic(true);
        lineChest.setAreaTransparency(0);
        lineChest.setStrokeWidth(1);
        lineChest.setHasLabels(true);
        lineChest.setPointRadius(4);
        lineChest.setFilled(true);

        lines.add(lineAbs);
        lines.add(lineArms);
        lines.add(lineChest);

        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);

        axisX.setName("DAYS");
        axisY.setName("EXERCISES");

        LineChartData data = new LineChartData();

        if (type == 0) {
            data.setAxisXBottom(axisX);
        } else {
            // Standalone mode replaces the named axis with date-labeled values, so its x axis has
            // no DAYS name.
            data.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        }
        data.setAxisYLeft(axisY);
        data.setLines(lines);


        // The viewport is fixed: bottom 0, right 30 or the number of points if more, and top set 5
        // above the largest value in the three lists. For example, maxima of 12, 8 and 15 give a
        // top of 20.
        Viewport v = new Viewport(chartView.getMaximumViewport());

        v.bottom = 0;
        v.right = Math.max(30, abs.size());
        // The fixed top of 5 applies only when all three lists are empty, because Collections.max
        // needs a non-empty list.
        if (abs.size() == 0 && arms.size() == 0 && chest.size() == 0) {
            v.top = 5;
        } else {
            // Ties fall through to the else branches. With maxima of abs 10, arms 10 and chest 7,
            // the arms branch runs and 10 > 7 gives a top of 15.
            if (Collections.max(abs) > Collections.max(arms)) {
                if (Collections.max(abs) > Collections.max(chest)) {
                    v.top = Collections.max(abs) + 5;
                } else {
                    v.top = Collections.max(chest) + 5;
                }
            } else {
                if (Collections.max(arms) > Collections.max(chest)) {
                    v.top = Collections.max(arms) + 5;
                } else {
                    v.top = Collections.max(chest) + 5;
                }
            }
        }
        // The same window is used as both the maximum and the current viewport, and automatic
        // calculation is turned off, so the chart keeps these bounds instead of recomputing them
        // from the data. Zoom is horizontal only.
        chartView.setMaximumViewport(v);
        chartView.setCurrentViewport(v);
        chartView.setViewportCalculationEnabled(false);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setValueSelectionEnabled(true);


        chartView.setLineChartData(data);
    }

    /**
     * An empty list adds nothing. Only the last addEvent call passes true, which asks this
     * calendar library to redraw, so the view redraws once per list rather than once per event.
     */
    void markEvents(ArrayList<Long> dates, int color) {
        for (int i = 0; i < dates.size(); i++) {
            Event event = new Event(color, dates.get(i), "");
            if (i == dates.size() - 1) {
                calendarView.addEvent(event, true);
            } else {
                calendarView.addEvent(event, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow takes the same route as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
