/*
 * Shows the result screen after a workout. The abs, arms and chest repeat counts arrive as intent
 * extras. A DecoView pie chart then plays a timed sequence of events: it fills a background ring
 * and reveals each group's share while that group's counter text counts up. onCreate must look up
 * the views, read the extras and add the four series before queuing the events, because the events
 * refer to series by the indices that addSeries returns. The finish action either offers a
 * one-time reminder time picker, whose chosen time becomes a daily alarm that fires
 * NotificationPublisher, or goes straight back to MainActivity; a shared-preferences flag decides
 * which.
 */
package galsatro.homeworkouts.snap.training_end;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.EdgeDetail;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.charts.SeriesLabel;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.utils.NotificationPublisher;

import java.util.Calendar;

public class EndTrainingActivity extends AppCompatActivity {

    DecoView decoView;
    TextView absRepeatsView, armsRepeatsView, chestRepeatsView;
    /**
     * Indices returned by decoView.addSeries; each event targets a series through one of them, so
     * they are only valid after the add*Series calls have run.
     */
    private int totalSeriesIndex, absSeriesIndex, armsSeriesIndex, chestSeriesIndex;

    /**
     * Repeat counts per group, filled from the intent extras; every chart share is computed from
     * these three values.
     */
    int totalAbsExercises = 0, totalArmsExercises = 0, totalChestExercises = 0;

    private final int absColor = Color.parseColor("#AA66CC");
    private final int armsColor = Color.parseColor("#99CC00");
    private final int chestColor = Color.parseColor("#FFBB33");
    private final int edgeColor = Color.parseColor("#22000000");

    private SharedPreferences preferences;

    /**
     * One day in milliseconds, used to push a reminder time that has already passed today to the
     * following day.
     */
    private long dayMillis = AlarmManager.INTERVAL_DAY;

    @Override
    public void onBackPressed() {
        // super is not called, so the default back action is replaced: the user returns to
        // MainActivity with after_training set, and FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // MainActivity forward and closes the activities above it in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("after_training", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_training);

        initViews();

        readIntentExtras();

        addTotalSeries();
        addAbsSeries();
        addArmsSeries();
        addChestSeries();

        addChartEvents();
    }

    /**
     * Counts the text view up from start to end over one second, writing each intermediate integer
     * as its text, so the final text is end.
     */
    public void animateCountText(int start, int end, final TextView animatedTextView) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedTextView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbarEndTraining);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        decoView = findViewById(R.id.dynamicArcView);

        absRepeatsView = findViewById(R.id.text_view_end_training_abs_repeats);
        armsRepeatsView = findViewById(R.id.text_view_end_training_arms_repeats);
        chestRepeatsView = findViewById(R.id.text_view_end_training_chest_repeats);
    }

    private void readIntentExtras() {
        // A missing extra reads as 0. preferences is also set in this method, and
        // trainingCompleted and the reminder methods depend on it, so this must run in onCreate.
        totalAbsExercises = getIntent().getIntExtra("total_exercise_abs", 0);
        totalArmsExercises = getIntent().getIntExtra("total_exercise_arms", 0);
        totalChestExercises = getIntent().getIntExtra("total_exercise_chest", 0);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void addTotalSeries() {
        // Background ring on a 0..100 scale that the first event fills to 100; unlike the group
        // series it is visible from the start and uses the pie style.
        SeriesItem total = new SeriesItem.Builder(Color.parseColor("#b2ecff"))
                .setRange(0, 100, 0)
                .setLineWidth(32f)
                .setCapRounded(false)
                .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                .setInitialVisibility(true)
                .build();
        totalSeriesIndex = decoView.addSeries(total);
    }

    private void addAbsSeries() {
        // Each group series starts hidden on a 0..100 scale. A spiral-out event reveals it, then a
        // value event sets its share in percent.
        SeriesItem absSeries = new SeriesItem.Builder(absColor)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(32f)
                .setCapRounded(false)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, edgeColor, 0.3f))
                .setSeriesLabel(new SeriesLabel.Builder(getString(R.string.results_abs)).build())
                .setShowPointWhenEmpty(false)
                .build();
        absSeriesIndex = decoView.addSeries(absSeries);
    }

    private void addArmsSeries() {
        SeriesItem armsSeries = new SeriesItem.Builder(armsColor)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(32f)
                .setCapRounded(false)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, edgeColor, 0.3f))
                .setSeriesLabel(new SeriesLabel.Builder(getString(R.string.results_arms)).build())
                .setShowPointWhenEmpty(false)
                .build();
        armsSeriesIndex = decoView.addSeries(armsSeries);
    }

    private void addChestSeries() {
        SeriesItem chestSeries = new SeriesItem.Builder(chestColor)
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .setLineWidth(32f)
                .setCapRounded(false)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_INNER, edgeColor, 0.3f))
                .setSeriesLabel(new SeriesLabel.Builder(getString(R.string.results_chest)).build())
                .setShowPointWhenEmpty(false)
                .build();
        chestSeriesIndex = decoView.addSeries(chestSeries);
    }

    private void addChartEvents() {
        // With no repeats at all the divisor is 1, so every share is 0.
        int allRepeats = Math.max(1, totalAbsExercises + totalArmsExercises + totalChestExercises);
        decoView.executeReset();

        // All events are queued together, so every delay counts from the same moment. The ring
        // fills from 100 to 1100 ms, the abs spiral runs from 1150 to 2450 ms, arms from 3700 to
        // 4800 ms and chest from 5900 to 7000 ms, so each value change starts as its spiral ends.
        decoView.addEvent(new DecoEvent.Builder(100)
                .setIndex(totalSeriesIndex)
                .setDuration(1000)
                .setDelay(100)
                .build());

        decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                .setIndex(absSeriesIndex)
                .setDuration(1300)
                .setDelay(1150)
                .build());

        // Multiplying before dividing keeps the percent under integer division: with abs 10, arms
        // 20 and chest 10 the total is 40, and abs gets 10*100/40 = 25.
        decoView.addEvent(new DecoEvent.Builder(totalAbsExercises * 100  / allRepeats)
                .setIndex(absSeriesIndex)
                .setDuration(1000)
                .setDelay(2450)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        animateCountText(0, totalAbsExercises, absRepeatsView);
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {
                    }
                })
                .build());

        decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                .setIndex(armsSeriesIndex)
                .setDuration(1100)
                .setEffectRotations(1)
                .setDelay(3700)
                .build());

        // The abs arc grows to the combined abs and arms share, while the arms arc, set at the
        // same 4800 ms delay, gets arms alone. With the counts above these are 75 and 50, so the
        // values are cumulative rather than single shares.
        decoView.addEvent(new DecoEvent.Builder((totalArmsExercises + totalAbsExercises) * 100  / allRepeats)
                .setIndex(absSeriesIndex)
                .setDuration(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        animateCountText(0, totalArmsExercises, armsRepeatsView);
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {
                    }
                })
                .setDelay(4800)
                .build());
        decoView.addEvent(new DecoEvent.Builder(totalArmsExercises * 100  / allRepeats)
                .setIndex(armsSeriesIndex)
                .setDuration(1000)
                .setDelay(4800)
                .build());

        decoView.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                .setIndex(chestSeriesIndex)
                .setDuration(1100)
                .setEffectRotations(1)
                .setDelay(5900)
                .build());

        // At 7000 ms three events start together: the abs arc goes to 100, the arms arc to the
        // arms and chest share (75 in the example) and the chest arc to the chest share (25).
        decoView.addEvent(new DecoEvent.Builder(100)
                .setIndex(absSeriesIndex)
                .setDuration(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        animateCountText(0, totalChestExercises, chestRepeatsView);
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {
                    }
                })
                .setDelay(7000)
                .build());
        decoView.addEvent(new DecoEvent.Builder((totalArmsExercises + totalChestExercises) * 100  / allRepeats)
                .setIndex(armsSeriesIndex)
                .setDuration(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        animateCountText(0, totalArmsExercises, armsRepeatsView);
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {
                    }
                })
                .setDelay(7000)
                .build());
        decoView.addEvent(new DecoEvent.Builder(totalChestExercises * 100  / allRepeats)
                .setIndex(chestSeriesIndex)
                .setDuration(1000)
                .setDelay(7000)
                .build());
    }

    /**
     * Opens a 24-hour time picker preset to the current time, with a centered white-on-primary
     * title view; the chosen time goes to ReminderTimeSetListener.
     */
    private void showReminderTimePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePicker,
                new ReminderTimeSetListener(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        TextView textView = new TextView(this);
        textView.setText(getString(R.string.main_screen_set_reminder_time_title));
        textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        textView.setPadding(0, 10, 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        timePickerDialog.setCustomTitle(textView);
        timePickerDialog.show();

        // The flag is written as soon as the dialog is shown, whether or not a time is picked, so
        // the picker is offered only once; after a cancelled dialog the next trainingCompleted
        // call goes straight back.
        preferences.edit().putBoolean("isRemindMeAsked", true).apply();
    }

    class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            // Only hour and minute are replaced, so the date is today and seconds and milliseconds
            // keep their current values.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            scheduleReminder(calendar);
        }
    }

    public void trainingCompleted(View view) {
        // Chooses between leaving and offering the reminder, depending on whether the picker has
        // ever been shown.
        if (preferences.getBoolean("isRemindMeAsked", false)) {
            onBackPressed();
        } else {
            showReminderTimePicker();
        }
    }

    private void scheduleReminder(Calendar calendar) {
        Intent intent = new Intent(this, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_NOTIFICATION_ID, 1);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // scheduling again replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // a time that has already passed today starts tomorrow
        if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {
            // For example, 07:00 picked at 09:30 first fires at 07:00 the next day.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + dayMillis);
        }
        // Repeats about once a day from that first time; RTC_WAKEUP wakes the device, and inexact
        // timing lets the system shift delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        // Records that a reminder exists; this class only writes the flag and never reads it.
        preferences.edit().putBoolean("isReminderAdded", true).apply();
        onBackPressed();
    }
}
