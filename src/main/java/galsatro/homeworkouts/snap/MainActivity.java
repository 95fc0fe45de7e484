/*
 * Runs the home screen: a navigation drawer, a four-row list of workout sections, a banner and an
 * interstitial ad, and a gift icon that opens the ad-removal screen. onCreate builds the ads, then
 * setupToolbarAndDrawer captures the list view and preferences and wires the toolbar, drawer and
 * sound switch, and initDatabase opens the results database; only after both does it attach
 * MainScreenAdapter, whose row taps come back through onItemClick. Drawer items open results, rate
 * the app, set a daily reminder through a time picker and AlarmManager, or reset stored results
 * after confirmation. Row taps, drawer items and the sound switch also show the interstitial when
 * one has loaded.
 */
package galsatro.homeworkouts.snap;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galsatro.homeworkouts.snap.commongift.AdRemovalActivity;
import galsatro.homeworkouts.snap.exercises_abs.ExercisesAbsActivity;
import galsatro.homeworkouts.snap.exercises_dumbbell.ExercisesDumbbellActivity;
import galsatro.homeworkouts.snap.exercises_upper.ExercisesUpperActivity;
import galsatro.homeworkouts.snap.results.ResultsActivity;
import galsatro.homeworkouts.snap.training_course.TrainingCourseActivity;
import galsatro.homeworkouts.snap.utils.AppUtils;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;
import galsatro.homeworkouts.snap.utils.NotificationPublisher;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainScreenAdapter.RowClickListener {
    private RecyclerView recyclerView;
    private MainScreenAdapter adapter;
    /**
     * Read from the "after_training" launch extra in initDatabase; false when the extra is absent.
     */
    private boolean openedAfterTraining;
    /**
     * Only read in the reset confirmation callback, which dismisses it if it is showing.
     */
    private Dialog resetDialog;
    private SQLiteDatabase database;
    private ResultsDatabaseHelper dbHelper;
    /**
     * Default shared preferences, assigned in setupToolbarAndDrawer; holds the "sound_off" and
     * "isReminderAdded" flags.
     */
    private SharedPreferences preferences;
    StringBuilder publicKey;
    /**
     * One interstitial instance reused for the whole screen; its listener requests a fresh ad
     * after each close so a later action can show it again.
     */
    InterstitialAd mInterstitial;


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the default back behaviour runs only when the drawer
        // is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // the no-action-bar style, leaving the action bar slot to the toolbar set up later.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The banner is built in code with the unit id from resources and added to the adview
        // container, which is made visible first; any exception here leaves the screen without a
        // banner and startup carries on.
        try {
            final AdView adView = new AdView(getApplicationContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.bannerid));
            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.adview)).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){

        }
        // The interstitial gets its unit id from resources and starts loading before its listener
        // is attached.
        mInterstitial = new InterstitialAd(getApplicationContext());
        mInterstitial.setAdUnitId(getResources().getString(R.string.publisher));
        mInterstitial.loadAd(new AdRequest.Builder().build());
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial once the current one is closed
                mInterstitial.loadAd(new AdRequest.Builder().build());            }
        });
        // Shows the interstitial only if it reports loaded at this moment; otherwise nothing is
        // shown here.
        if(mInterstitial.isLoaded())
            mInterstitial.show();

        // Order matters: setupToolbarAndDrawer assigns recyclerView and preferences, which the
        // adapter setup below and the listeners depend on, so moving the list setup above it would
        // dereference a null recyclerView.
        setupToolbarAndDrawer();
        initDatabase();

        ImageView giftIcon = findViewById(R.id.gifticn);
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Log.e("press","gifticn");
                Intent intent = new Intent(MainActivity.this, AdRemovalActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainScreenAdapter(this);
        recyclerView.setAdapter(adapter);
        // The activity registers itself as the row listener, so taps arrive in onItemClick with
        // positions 0 to 3.
        adapter.setItemClickListener(this);
    }

    /**
     * Takes the helper from getInstance and keeps the writable database it opens for the reset
     * action; confirmResetProgress relies on both being set here.
     */
    void initDatabase(){
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
        openedAfterTraining = getIntent().getBooleanExtra("after_training", false);

        // The key is assembled by appending six pieces in order into one builder.
        publicKey = new StringBuilder();
        publicKey.append("YOUR_BASE64_PUBLIC_KEY_PART_1" );
        publicKey.append( "YOUR_BASE64_PUBLIC_KEY_PART_2" );
        publicKey.append("YOUR_BASE64_PUBLIC_KEY_PART_3");
        publicKey.append("YOUR_BASE64_PUBLIC_KEY_PART_4" );
        publicKey.append("YOUR_BASE64_PUBLIC_KEY_PART_5" );
        publicKey.append("YOUR_BASE64_PUBLIC_KEY_PART_6");
    }

    void setupToolbarAndDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar_main_screen);
        setSupportActionBar(toolbar);
        // The toolbar title is cleared, and the collapsing title is disabled below, so neither
        // shows any text.
        getSupportActionBar().setTitle("");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState makes the icon
        // match whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView = findViewById(R.id.recycler_view_main_screen_training_list);
        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar_layout_main);
        collapsingToolbarLayout.setTitleEnabled(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Menu menu = navigationView.getMenu();
        MenuItem soundSwitch = menu.findItem(R.id.nav_switch_sound);
        SwitchCompat switchCompat = MenuItemCompat.getActionView(soundSwitch)
                .findViewById(R.id.drawer_switch);
        // The switch is checked from the stored flag before the listener is attached at the end,
        // so this initial setChecked does not trigger SoundSwitchListener or flip the preference.
        if (preferences.getBoolean("sound_off", false)) {
            switchCompat.setChecked(true);
        }
        switchCompat.setOnCheckedChangeListener(new SoundSwitchListener());
    }

    /**
     * Handles four drawer ids; any other id just closes the drawer, and returning true marks the
     * item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_results) {
            Intent intent = new Intent(this, ResultsActivity.class);
            startActivity(intent);
            if(mInterstitial.isLoaded())
            mInterstitial.show();
        } else if (id == R.id.nav_rate_app) {
            AppUtils.rateApp(this);
            if(mInterstitial.isLoaded())
                mInterstitial.show();
        } else if (id == R.id.nav_add_reminder) {
            showReminderTimePicker();
            if(mInterstitial.isLoaded())
                mInterstitial.show();
        } else if (id == R.id.nav_reset_progress) {
            confirmResetProgress(MainActivity.this);
            if(mInterstitial.isLoaded())
                mInterstitial.show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Positions follow the adapter's row order: 0 course, 1 abs, 2 upper, 3 dumbbell; the screen
     * is started before the interstitial check.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = null;
        switch (position){
            case 0:{
                intent = new Intent(this, TrainingCourseActivity.class);
                break;
            }
            case 1:{
                intent = new Intent(this, ExercisesAbsActivity.class);
                break;
            }
            case 2:{
                intent = new Intent(this, ExercisesUpperActivity.class);
                break;
            }
            case 3:{
                intent = new Intent(this, ExercisesDumbbellActivity.class);
                break;
            }
        }
        startActivity(intent);
        if(mInterstitial.isLoaded())
            mInterstitial.show();
    }

    /**
     * Opens the picker at the current hour and minute in 24-hour mode, with a styled TextView
     * replacing the default title.
     */
    private void showReminderTimePicker(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        TimePickerDialog timePicker = new TimePickerDialog(this, R.style.TimePicker, new ReminderTimeSetListener(),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        TextView timePickerTitle = new TextView(this);
        timePickerTitle.setText(getString(R.string.main_screen_set_reminder_time_title));
        timePickerTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        timePickerTitle.setPadding(0, 10, 0, 0);
        timePickerTitle.setGravity(Gravity.CENTER);
        timePickerTitle.setTextColor(Color.WHITE);
        timePickerTitle.setTextSize(16);
        timePicker.setCustomTitle(timePickerTitle);
        timePicker.show();
    }

    /**
     * Cancels a reminder previously recorded as added before scheduling the new one, then records
     * the flag and confirms with a snackbar.
     */
    class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener{
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int min) {
            if(preferences.getBoolean("isReminderAdded", false)){
                cancelReminder();
            }
            // The calendar starts at now, so only hour and minute change; the date stays today and
            // seconds and milliseconds keep their current values.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            scheduleReminder(calendar);
            preferences.edit().putBoolean("isReminderAdded", true).apply();
            AppUtils.showSnackbar(findViewById(R.id.main_screen_linear_layout), getString(R.string.reminder_added),
                    getResources().getColor(R.color.blueDark));
        }
    }

    /**
     * Builds the same broadcast intent and request code 0 as scheduleReminder; AlarmManager.cancel
     * matches pending intents by intent filter equality, which ignores extras, so this targets
     * that reminder. Failures are only logged.
     */
    private void cancelReminder(){
        Intent intent = new Intent(this, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_NOTIFICATION_ID, 1);
        try{
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmIntent);
            Log.d("APPTAG", "canceled");
        }catch (Exception e){
            Log.e("APPTAG", "AlarmManager update was not canceled. " + e.toString());
        }
    }

    /**
     * Example: at 21:00, picking 07:30 gives a negative timeDiff, so one day (86,400,000 ms) is
     * added and the first alarm is tomorrow at 07:30; picking 22:00 fires today.
     * FLAG_UPDATE_CURRENT reuses a matching pending intent, and setInexactRepeating lets the
     * system shift delivery while RTC_WAKEUP wakes the device.
     */
    private void scheduleReminder(Calendar calendar){
        Intent intent = new Intent(this, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_NOTIFICATION_ID, 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        long repeatInterval = AlarmManager.INTERVAL_DAY;
        long alarmTimeAtUTC = calendar.getTimeInMillis();
        long timeDiff = alarmTimeAtUTC - System.currentTimeMillis();
        // A time already passed today is moved to tomorrow
        if(timeDiff < 0){
            alarmTimeAtUTC = alarmTimeAtUTC + repeatInterval;
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTimeAtUTC, repeatInterval, pendingIntent);
    }

    /**
     * Flips the stored flag instead of reading isChecked; this stays in step with the switch
     * because the switch was initialised from the same flag.
     */
    class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (preferences.getBoolean("sound_off", false)) {
                preferences.edit().putBoolean("sound_off", false).apply();
            } else {
                preferences.edit().putBoolean("sound_off", true).apply();
            }
           if(mInterstitial.isLoaded())
                mInterstitial.show();
        }
    }

    /**
     * Yes dismisses resetDialog if showing, clears results through the helper on the database from
     * initDatabase, and sets the "apprater" file's "date_first_launch" to now (mode 0 is private);
     * No does nothing.
     */
    public void confirmResetProgress(final Context context) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_reset_progress_title)
                .titleColorRes(R.color.colorPrimary)
                .content(R.string.dialog_reset_progress_desc)
                .positiveText(R.string.dialog_reset_yes)
                .negativeText(R.string.dialog_reset_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if ((resetDialog != null) && resetDialog.isShowing()) {
                            resetDialog.dismiss();
                        }
                        dbHelper.resetResults(database);
                        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
                        prefs.edit().putLong("date_first_launch", System.currentTimeMillis()).apply();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass.
        super.onDestroy();
    }
}
