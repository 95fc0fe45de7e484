/*
 * Runs one workout screen. It loads a day's exercise list, either from a numbered program day or
 * from a workout passed in the intent, shows each exercise with a two-frame image and a rep
 * counter, and records finished exercises in a SQLite results database. onCreate calls
 * loadTrainingData, initViews, calculateSetup and showExercise in that order, because each step
 * reads fields the one before it fills. The start button toggles a whole-workout countdown and a
 * per-exercise rep timer that swaps the image and plays sounds every 4 seconds. When an exercise's
 * timer ends, saveProgress stores it and a 30-second break animation leads into the next exercise;
 * after the last one the same button opens the end screen with the abs, arms and chest totals.
 */
package galsatro.homeworkouts.snap.training;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.natasa.progressviews.CircleSegmentBar;

import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training_end.EndTrainingActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;
import galsatro.homeworkouts.snap.utils.TrainingLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TrainingActivity extends AppCompatActivity {

    /**
     * Remaining time for the whole workout in milliseconds, counting 4 seconds per rep and 30
     * seconds per break; calculateSetup sets it at the start and pauseTraining recomputes it, and
     * a start or resume counts down from it.
     */
    private int timerMillis;
    /**
     * Reps counted so far in the current exercise; onTickStep raises it and sets it back to 0 when
     * it reaches repTarget, and pauseTraining subtracts it so a resume covers only the reps left.
     */
    private int repCount;
    /**
     * Reps of the current exercise; showExercise overwrites the initial 25 from exerciseCounts
     * before any timer runs.
     */
    private int repTarget = 25;
    /**
     * One-based program day from the "training_day" extra; the loader is given it minus one, and
     * the results queries match it against the day column.
     */
    private int trainingDayNumber;
    /**
     * Progress of a program day as stored in percent_done; saveProgress writes 15 per finished
     * exercise up to 75, then 100, and calculateSetup turns those values back into a resume point.
     */
    private int percentDone;
    /**
     * The total fields hold the counts stored for the day, or today's row, plus what this run
     * adds; the session fields hold only what this run adds in program mode. currentStep is the
     * one-based index of the current exercise and remainingSets the number of 30-second breaks
     * still ahead.
     */
    private int totalAbs = 0, totalArms = 0, totalChest = 0, currentStep = 1, remainingSets, sessionAbs = 0, sessionArms = 0, sessionChest = 0;
    /**
     * 0 for a numbered program day, 1 for the abs workout, 2 for the upper or dumbbell workout; it
     * selects the resume logic, the results table and the totals reported at the end.
     */
    private int trainingMode;
    /**
     * Pool ids of the two rep sounds from initSounds, played alternately by onTickStep; an entry
     * stays 0 if its asset failed to load.
     */
    private int[] soundIds;
    /**
     * Full-screen ad shown when the workout countdown ends or on a pause, and reloaded after each
     * close.
     */
    InterstitialAd mInterstitial;

    /**
     * paused and exiting stop the break animation's end callback from starting the next rep timer;
     * soundOff comes from the sound_off preference and mutes both the pool sounds and the break
     * tick.
     */
    private boolean soundOff, paused, exiting;
    /**
     * Runs the 30-second break between exercises; its listeners dim the image and drive
     * recoveryCircle.
     */
    ValueAnimator progressAnimator;
    private CircleSegmentBar recoveryCircle;
    private Button startButton;
    private TextView timerText, descriptionText, counterText, recoveryText, titleText;
    private ImageView exerciseImage;

    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    /**
     * workTimer counts down the whole workout for the clock text; recoveryTimer runs the reps of
     * the current exercise and moves on when it ends. Each is null when not running, which the
     * toggle methods use as their state.
     */
    private CountDownTimer workTimer, recoveryTimer;

    private SharedPreferences prefs;
    private ResultsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private TrainingDay trainingDay;
    /**
     * Parallel lists from trainingDay indexed by currentStep - 1; ids run from 1 to 30 in
     * getExerciseImages and in the description list.
     */
    private ArrayList<Integer> exerciseIds, exerciseCounts;
    private ArrayList<String> descriptions;
    /**
     * Date column of today's row as read by loadTodayResults, used as it stands in the update's
     * where clause.
     */
    private String dateKey;

    @Override
    public void onBackPressed() {
        // Set before the animator is cancelled, because cancelling runs onAnimationEnd, which
        // would otherwise start the next exercise's rep timer on a closing screen.
        exiting = true;
        if (workTimer != null) {
            workTimer.cancel();
            workTimer = null;
        }

        if (recoveryTimer != null) {
            recoveryTimer.cancel();
            recoveryTimer = null;
        }

        // Released and nulled here so onDestroy and the animation listener skip the player
        // afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(progressAnimator != null)
            progressAnimator.cancel();

        super.onBackPressed();
    }


    /**
     * Chooses where the workout starts and how long the whole countdown runs. In program mode the
     * stored percentDone picks the step: each 15 percent is one finished exercise, so 30 resumes
     * at step 3 with 3 breaks left, and 100 starts the day over; any other value leaves
     * currentStep and remainingSets as they were. The timer adds 4 seconds per rep from the
     * current step to the end plus 30 seconds per break, so counts 10,12,15,15,20,20 at percent 30
     * give ((70*4)+(3*30))*1000 = 370000 ms.
     */
    void calculateSetup() {
        if (trainingMode == 0) {
            switch (percentDone) {
                case 0:currentStep = 1; remainingSets = 5; break;
                case 15:currentStep = 2; remainingSets = 4; break;
                case 30:currentStep = 3; remainingSets = 3; break;
                case 45:currentStep = 4; remainingSets = 2; break;
                case 60:currentStep = 5; remainingSets = 1; break;
                case 75:currentStep = 6; remainingSets = 0; break;
                case 100:currentStep = 1; remainingSets = 5; break;

            }
        } else {
            // A chosen workout starts at the first exercise, with one recovery between each pair
            // of exercises.
            currentStep = 1;
            remainingSets = trainingDay.getRepCounts().size() - 1;
        }

        int sum = 0;
        // Walks back from the last exercise to the current one, so finished exercises are left out
        // of the sum.
        for(int i=exerciseCounts.size(); i>= currentStep; i--){
            sum = sum + exerciseCounts.get(i - 1);
        }
        timerMillis = ((sum * 4) + (remainingSets * 30)) * 1000;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);

        //Google admob
        try {
            // Any failure while building the banner is swallowed, so the workout still opens
            // without it.
            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.bannerid));
            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.adview)).addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }catch(Exception e){
        }


        //interstitial initialization
        mInterstitial = new InterstitialAd(getApplicationContext());
        mInterstitial.setAdUnitId(getResources().getString(R.string.publisher));
        mInterstitial.loadAd(new AdRequest.Builder().build());
        // Each close loads a new ad, so a later pause or the end of the countdown can show one
        // again.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });

        // The order matters: loadTrainingData fills trainingDay, the exercise lists and
        // percentDone that calculateSetup reads, and initViews must find the views before
        // showExercise writes to them.
        loadTrainingData();
        initViews();
        calculateSetup();
        showExercise();

        // Keeps the display on for the length of the workout, since progress is driven by
        // on-screen timers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reads the intent and preferences to decide the workout. Named workouts arrive as serialized
     * TrainingDay extras and read today's row of results_abs_arms_chest; anything else is a
     * program day loaded by index, which reads its row of results and so also sets percentDone.
     * The upper and dumbbell workouts share mode 2.
     */
    void loadTrainingData() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        trainingDayNumber = getIntent().getIntExtra("training_day", 0);
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
        if (getIntent().getStringExtra("training_mode").equals("abs")) {
            loadTodayResults();
            trainingDay = (TrainingDay) getIntent().getSerializableExtra("training_model_abs");
            trainingMode = 1;
        } else if (getIntent().getStringExtra("training_mode").equals("upper")) {
            loadTodayResults();
            trainingDay = (TrainingDay) getIntent().getSerializableExtra("training_model_upper");
            trainingMode = 2;
        } else if (getIntent().getStringExtra("training_mode").equals("dumbbell")) {
            loadTodayResults();
            trainingDay = (TrainingDay) getIntent().getSerializableExtra("training_model_dumbbell");
            trainingMode = 2;
        } else {
            loadDayResults();
            // Program days are numbered from 1 in the intent but indexed from 0 by the loader, so
            // day 1 loads entry 0.
            trainingDay = new TrainingLoader(this).getTrainingDay(trainingDayNumber - 1);
            trainingMode = 0;
        }

        exerciseIds = trainingDay.getExerciseIds();
        exerciseCounts = trainingDay.getRepCounts();
        // Descriptions are looked up by exercise id minus one, so this list must keep the same id
        // order as getExerciseImages.
        descriptions = buildDescriptions();
        // Read once here, so changing the preference during a workout has no effect until the
        // screen is created again.
        soundOff = prefs.getBoolean("sound_off", false);
    }

    /**
     * Scans every row of results_abs_arms_chest, comparing each row's date, stored as epoch
     * milliseconds, with today's year and day of year. A matching row sets found, dateKey and the
     * three totals. Returns whether a row for today exists, which saveProgress uses to choose
     * between update and insert.
     */
    private boolean loadTodayResults() {
        Cursor cursor = database.query("results_abs_arms_chest", null, null, null, null, null, null);
        Calendar dateSaved = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        int dateIndex, absIndex, armsIndex, chestIndex;
        boolean found = false;
        today.setTime(new Date());

        if (cursor.moveToFirst()) {
            dateIndex = cursor.getColumnIndex("date");
            absIndex = cursor.getColumnIndex("exercise_abs");
            armsIndex = cursor.getColumnIndex("exercise_arms");
            chestIndex = cursor.getColumnIndex("exercise_chest");
            do {
                dateSaved.setTime(new Date(cursor.getLong(dateIndex)));
                // Comparing year and day of year in the device's time zone matches any two times
                // on the same calendar day, such as 08:00 and 23:59.
                if (today.get(Calendar.YEAR) == dateSaved.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == dateSaved.get(Calendar.DAY_OF_YEAR)) {
                    // Read back as a string so it can go straight into the where clause of the
                    // update in saveProgress.
                    dateKey = cursor.getString(dateIndex);
                    found = true;
                    totalAbs = cursor.getInt(absIndex);
                    totalArms = cursor.getInt(armsIndex);
                    totalChest = cursor.getInt(chestIndex);
                } else {
                    totalAbs = 0;
                    totalArms = 0;
                    totalChest = 0;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return found;
    }


    /**
     * Reads the results row for the current program day and sets percentDone and the three running
     * totals from it; if several rows match, the last one wins. The six per-exercise columns are
     * gathered into the returned list, six values per row.
     */
    private ArrayList<Integer> loadDayResults() {
        Cursor cursor;
        ArrayList<Integer> data = new ArrayList<>();
        int exerciseFirst, exerciseSecond, exerciseThird, exerciseFourth, exerciseFifth, exerciseSixth, percentIndex, absTotalIndex, armsTotalIndex, chestTotalIndex;
        database = dbHelper.getWritableDatabase();
        // The day number is turned into text, so the where clause reads, for example, day = 3.
        cursor = database.query("results", null, "day = " + Integer.toString(trainingDayNumber), null, null, null, null);
        if (cursor.moveToFirst()) {
            exerciseFirst = cursor.getColumnIndex("exercise_1");
            exerciseSecond = cursor.getColumnIndex("exercise_2");
            exerciseThird = cursor.getColumnIndex("exercise_3");
            exerciseFourth = cursor.getColumnIndex("exercise_4");
            exerciseFifth = cursor.getColumnIndex("exercise_5");
            exerciseSixth = cursor.getColumnIndex("exercise_6");
            absTotalIndex = cursor.getColumnIndex("total_exercise_abs");
            armsTotalIndex = cursor.getColumnIndex("total_exercise_arms");
            chestTotalIndex = cursor.getColumnIndex("total_exercise_chest");
            percentIndex = cursor.getColumnIndex("percent_done");
            do {
                data.add(cursor.getInt(exerciseFirst));
                data.add(cursor.getInt(exerciseSecond));
                data.add(cursor.getInt(exerciseThird));
                data.add(cursor.getInt(exerciseFourth));
                data.add(cursor.getInt(exerciseFifth));
                data.add(cursor.getInt(exerciseSixth));
                percentDone = cursor.getInt(percentIndex);
                totalAbs = cursor.getInt(absTotalIndex);
                totalArms = cursor.getInt(armsTotalIndex);
                totalChest = cursor.getInt(chestTotalIndex);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    //Collect all exercise descriptions
    private ArrayList<String> buildDescriptions() {
        // Thirty strings in exercise id order: ids 1 to 8 are abs, 9 to 15 upper body and 16 to 30
        // dumbbell, matching getExerciseImages, and showExercise reads entry id - 1.
        return new ArrayList<String>(Arrays.asList(
                getString(R.string.exercise_abs_description_1),
                getString(R.string.exercise_abs_description_2),
                getString(R.string.exercise_abs_description_3),
                getString(R.string.exercise_abs_description_4),
                getString(R.string.exercise_abs_description_5),
                getString(R.string.exercise_abs_description_6),
                getString(R.string.exercise_abs_description_7),
                getString(R.string.exercise_abs_description_8),
                getString(R.string.exercise_upper_description_1),
                getString(R.string.exercise_upper_description_2),
                getString(R.string.exercise_upper_description_3),
                getString(R.string.exercise_upper_description_4),
                getString(R.string.exercise_upper_description_5),
                getString(R.string.exercise_upper_description_6),
                getString(R.string.exercise_upper_description_7),
                getString(R.string.exercise_dumbbell_description_1),
                getString(R.string.exercise_dumbbell_description_2),
                getString(R.string.exercise_dumbbell_description_3),
                getString(R.string.exercise_dumbbell_description_4),
                getString(R.string.exercise_dumbbell_description_5),
                getString(R.string.exercise_dumbbell_description_6),
                getString(R.string.exercise_dumbbell_description_7),
                getString(R.string.exercise_dumbbell_description_8),
                getString(R.string.exercise_dumbbell_description_9),
                getString(R.string.exercise_dumbbell_description_10),
                getString(R.string.exercise_dumbbell_description_11),
                getString(R.string.exercise_dumbbell_description_12),
                getString(R.string.exercise_dumbbell_description_13),
                getString(R.string.exercise_dumbbell_description_14),
                getString(R.string.exercise_dumbbell_description_15)));
    }

    /**
     * Binds the toolbar and views, attaches the start button listener and prepares sounds; the up
     * arrow enabled here is handled in onOptionsItemSelected.
     */
    void initViews() {
        setSupportActionBar(findViewById(R.id.toolbarTraining));
        // The toolbar title is cleared because the exercise title is written to a separate text
        // view.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        counterText = findViewById(R.id.training_counter);
        titleText = findViewById(R.id.toolbar_training_title);
        timerText = findViewById(R.id.text_view_training_timer);
        recoveryText = findViewById(R.id.text_view_training_recovery);
        descriptionText = findViewById(R.id.text_view_training_description);
        exerciseImage = findViewById(R.id.imageViewExercise);
        startButton = findViewById(R.id.button_training_start);
        startButton.setOnClickListener(new StartButtonListener());
        recoveryCircle = findViewById(R.id.training_recovery_circle_progress);

        initSounds();
    }

    /**
     * Builds a sound pool for the two rep sounds and a media player for the break tick. The
     * builder is used from Lollipop on with a cap of 10 streams, and older versions use the older
     * constructor with 12. If opening the first asset fails, the second sound and the media player
     * are never created, so soundIds holds 0 entries and mediaPlayer stays null, which the
     * animation listener checks.
     */
    private void initSounds(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
        }


        // Set up sounds
        AssetManager am = getResources().getAssets();
        int first = 0, second = 0;
        try {
            AssetFileDescriptor afdDescriptor = am.openFd(getString(R.string.training_audio_one));
            first = soundPool.load(afdDescriptor, 1);
            // The sound pool keeps its own copy of the descriptor, so this one is closed.
            afdDescriptor.close();
            try {
                AssetFileDescriptor afdDescriptor2 = am.openFd(getString(R.string.training_audio_two));
                second = soundPool.load(afdDescriptor2, 1);
                afdDescriptor2.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("APPTAG", e.toString());
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.tick_tock);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("APPTAG", e.toString());
        }

        // Position 0 plays on the half of a rep that counts it, position 1 on the other half.
        soundIds = new int[]{first, second};
    }

    /**
     * Picks the totals passed to the end screen, in the order abs, arms, chest: in program mode
     * only what this run added, in the other modes today's stored totals including this run.
     */
    private int[] currentTotals() {
        int total[] = new int[3];
        if (trainingMode == 0) {
            total[0] = sessionAbs;
            total[1] = sessionArms;
            total[2] = sessionChest;
        } else {
            total[0] = totalAbs;
            total[1] = totalArms;
            total[2] = totalChest;
        }
        return total;
    }

    /**
     * Starts the workout when no work timer runs, otherwise cancels only the work countdown.
     * Starting also starts the rep timer for what is left of the current exercise at 4 seconds per
     * rep, so 12 reps with 3 already counted give 36000 ms.
     */
    void toggleWorkTimer(long totalMillis) {
        if (workTimer == null) {
            recoveryTimerStart((exerciseCounts.get(currentStep - 1) - repCount) * 4000);

            // Ticks once a second and shows minutes and the seconds left over after whole minutes,
            // so 250000 ms is 4 minutes and 250 - 240 = 10 seconds, shown as 04:10.
            workTimer = new CountDownTimer(totalMillis, 1000) {
                int tickCount = 1;

                @Override
                public void onFinish() {
                    // Nulling the field lets the next press start a new countdown.
                    workTimer = null;
                    startButton.setText(getString(R.string.training_done));
                    timerText.setText("00 : 00");

                    // The ad is shown only if one has finished loading; otherwise nothing happens.
                    if (mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timerText.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    tickCount++;
                }
            }.start();
        } else {
            workTimer.cancel();
            workTimer = null;
        }
    }

    /**
     * Runs the reps of the current exercise for millis, ticking each second and passing a counter
     * to onTickStep, which swaps the frame, counts the rep and asks for the counter to restart.
     * When time runs out the exercise is saved and the next one gets a break. After the last
     * exercise the button reads done and currentStep is left one past the end, which
     * StartButtonListener takes as the finished state. Calling it while a rep timer runs cancels
     * that timer and redraws the exercise.
     */
    void recoveryTimerStart(long millis) {
        if (recoveryTimer == null) {
            // Frames are fixed when the timer is created, for the exercise at currentStep at that
            // moment.
            final int[] exerciseFrames = getExerciseImages(exerciseIds.get(currentStep - 1));
            startButton.setText(getString(R.string.training_pause));

            recoveryTimer = new CountDownTimer(millis, 1000) {
                // Starting at 1 means the first tick reaches 2 and counts a rep at once; after
                // that the count goes 3, 4, back to 0, then 1 and 2, so a rep is counted every 4
                // ticks, matching the 4000 ms per rep in the duration.
                int tickCount = 1;
                @Override
                public void onFinish() {
                    recoveryTimer = null;
                    // saveProgress runs before currentStep is raised, so it records the exercise
                    // just finished.
                    saveProgress();
                    currentStep++;
                    if (currentStep <= exerciseIds.size()) {
                        showExercise();
                        if (currentStep <= (exerciseIds.size() + 1)) {
                            // Starts the 30-second break; its end callback starts the rep timer
                            // for the new exercise, and the counter stays hidden until then.
                            startProgressAnimation();
                            counterText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        startButton.setText(getString(R.string.training_done));
                        timerText.setText("00 : 00");
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    if (onTickStep(tickCount, exerciseFrames)) tickCount = 0;
                }
            }.start();

        } else {
            // Cancelling also redraws the current exercise, which puts back its first frame and
            // shows the full target in the counter.
            recoveryTimer.cancel();
            showExercise();
            recoveryTimer = null;
        }
    }

    /**
     * Maps an exercise id to its two frames: frame 0 is shown at rest and when a rep ends, frame 1
     * when a rep is counted. Ids match the description list, and any id outside 1 to 30 falls back
     * to the frames of id 1.
     */
    private int[] getExerciseImages(int exerciseId) {
        switch (exerciseId){
            case 1:return new int[]{R.drawable.exc_abs_1_part_1, R.drawable.exc_abs_1_part_2};
            case 2:return new int[]{R.drawable.exc_abs_2_part_1, R.drawable.exc_abs_2_part_2};
            case 3:return new int[]{R.drawable.exc_abs_3_part_1, R.drawable.exc_abs_3_part_2};
            case 4:return new int[]{R.drawable.exc_abs_4_part_1, R.drawable.exc_abs_4_part_2};
            case 5:return new int[]{R.drawable.exc_abs_5_part_1, R.drawable.exc_abs_5_part_2};
            case 6:return new int[]{R.drawable.exc_abs_6_part_1, R.drawable.exc_abs_6_part_2};
            case 7:return new int[]{R.drawable.exc_abs_7_part_1, R.drawable.exc_abs_7_part_2};
            case 8:return new int[]{R.drawable.exc_abs_8_part_1, R.drawable.exc_abs_8_part_2};
            case 9:return new int[]{R.drawable.exc_upper_1_part_1, R.drawable.exc_upper_1_part_2};
            case 10:return new int[]{R.drawable.exc_upper_2_part_1, R.drawable.exc_upper_2_part_2};
            case 11:return new int[]{R.drawable.exc_upper_3_part_1, R.drawable.exc_upper_3_part_2};
            case 12:return new int[]{R.drawable.exc_upper_4_part_1, R.drawable.exc_upper_4_part_2};
            case 13:return new int[]{R.drawable.exc_upper_5_part_1, R.drawable.exc_upper_5_part_2};
            case 14:return new int[]{R.drawable.exc_upper_6_part_1, R.drawable.exc_upper_6_part_2};
            case 15:return new int[]{R.drawable.exc_upper_7_part_1, R.drawable.exc_upper_7_part_2};
            case 16:return new int[]{R.drawable.exc_dumbbell_1_part_1, R.drawable.exc_dumbbell_1_part_2};
            case 17:return new int[]{R.drawable.exc_dumbbell_2_part_1, R.drawable.exc_dumbbell_2_part_2};
            case 18:return new int[]{R.drawable.exc_dumbbell_3_part_1, R.drawable.exc_dumbbell_3_part_2};
            case 19:return new int[]{R.drawable.exc_dumbbell_4_part_1, R.drawable.exc_dumbbell_4_part_2};
            case 20:return new int[]{R.drawable.exc_dumbbell_5_part_1, R.drawable.exc_dumbbell_5_part_2};
            case 21:return new int[]{R.drawable.exc_dumbbell_6_part_1, R.drawable.exc_dumbbell_6_part_2};
            case 22:return new int[]{R.drawable.exc_dumbbell_7_part_1, R.drawable.exc_dumbbell_7_part_2};
            case 23:return new int[]{R.drawable.exc_dumbbell_8_part_1, R.drawable.exc_dumbbell_8_part_2};
            case 24:return new int[]{R.drawable.exc_dumbbell_9_part_1, R.drawable.exc_dumbbell_9_part_2};
            case 25:return new int[]{R.drawable.exc_dumbbell_10_part_1, R.drawable.exc_dumbbell_10_part_2};
            case 26:return new int[]{R.drawable.exc_dumbbell_11_part_1, R.drawable.exc_dumbbell_11_part_2};
            case 27:return new int[]{R.drawable.exc_dumbbell_12_part_1, R.drawable.exc_dumbbell_12_part_2};
            case 28:return new int[]{R.drawable.exc_dumbbell_13_part_1, R.drawable.exc_dumbbell_13_part_2};
            case 29:return new int[]{R.drawable.exc_dumbbell_14_part_1, R.drawable.exc_dumbbell_14_part_2};
            case 30:return new int[]{R.drawable.exc_dumbbell_15_part_1, R.drawable.exc_dumbbell_15_part_2};
            default:return new int[]{R.drawable.exc_abs_1_part_1, R.drawable.exc_abs_1_part_2};
        }
    }

    /**
     * Records the exercise at currentStep as done. In program mode steps 1 and 2 count as abs, 3
     * and 4 as arms and any later step as chest; the step's reps are added to both the stored and
     * the session totals and written, with the step's exercise_N column, to the day's row. In the
     * other modes today's totals are reloaded, the reps are added by workout type, and today's row
     * is updated or a new one inserted.
     */
    private void saveProgress() {
        if (trainingMode == 0) {
                if (currentStep <= 2) {

                    totalAbs = trainingDay.getRepCounts().get(currentStep - 1) + totalAbs;
                    sessionAbs = trainingDay.getRepCounts().get(currentStep - 1) + sessionAbs;
                } else {
                    if (currentStep == 3 || currentStep == 4) {
                        totalArms = trainingDay.getRepCounts().get(currentStep - 1) + totalArms;
                        sessionArms = trainingDay.getRepCounts().get(currentStep - 1) + sessionArms;
                    } else {
                        totalChest = trainingDay.getRepCounts().get(currentStep - 1) + totalChest;
                        sessionChest = trainingDay.getRepCounts().get(currentStep - 1) + sessionChest;
                    }
                }

                //update current step
                ContentValues cv = new ContentValues();
                // The column name is built from the step, so step 3 writes exercise_3.
                cv.put("exercise_" + Integer.toString(currentStep), trainingDay.getRepCounts().get(currentStep - 1));
                cv.put("total_exercise_abs", totalAbs);
                cv.put("total_exercise_arms", totalArms);
                cv.put("total_exercise_chest", totalChest);
                database.update("results", cv, "day = " + Integer.toString(trainingDayNumber), null);

                //update percent done
            ContentValues cv2 = new ContentValues();
            // Percent is written only while the day is unfinished: each finished step stores 15
            // times its number, so step 2 stores 30 and step 5 stores 75, and the step after 75
            // stores 100. At 100 nothing is written, so repeating a finished day keeps it at 100.
            if(percentDone != 100){
                if (percentDone != 75) {
                    percentDone = currentStep * 15;
                    cv2.put("percent_done", percentDone);
                    database.update("results", cv2, "day = " + Integer.toString(trainingDayNumber), null);
                } else {
                    cv2.put("percent_done", 100);
                    database.update("results", cv2, "day = " + Integer.toString(trainingDayNumber), null);
                }
            }



        } else {
            // The call reloads today's totals before this exercise is added, and says whether
            // today's row exists to be updated rather than inserted.
            boolean todayFound = loadTodayResults();
            if (trainingMode == 1) {
                // Mode 1 counts every exercise as abs.
                totalAbs = trainingDay.getRepCounts().get(currentStep - 1) + totalAbs;
            } else {
                if (trainingMode == 2) {
                    int exerciseId = trainingDay.getExerciseIds().get(currentStep - 1);
                    // These exercise ids count toward chest, and every other id in mode 2 counts
                    // toward arms.
                    if (exerciseId == 10 || exerciseId == 11 || exerciseId == 15 || exerciseId == 18 || exerciseId == 23 || exerciseId == 24 || exerciseId == 27 || exerciseId == 28) {
                        totalChest = trainingDay.getRepCounts().get(currentStep - 1) + totalChest;
                    } else {
                        totalArms = trainingDay.getRepCounts().get(currentStep - 1) + totalArms;
                    }
                }
            }
            if (todayFound) {
                //update db
                ContentValues cv = new ContentValues();
                cv.put("exercise_abs", totalAbs);
                cv.put("exercise_arms", totalArms);
                cv.put("exercise_chest", totalChest);
                database.update("results_abs_arms_chest", cv, "date = " + dateKey, null);

            } else {
                //insert new date
                ContentValues cv = new ContentValues();
                // A new row is keyed by the current time in epoch milliseconds, the form
                // loadTodayResults reads back by calendar day.
                cv.put("date", new Date().getTime());
                cv.put("exercise_abs", totalAbs);
                cv.put("exercise_arms", totalArms);
                cv.put("exercise_chest", totalChest);
                database.insert("results_abs_arms_chest", null, cv);
            }
        }
    }

    /**
     * Shows the first frame, the description and the title for currentStep and resets the counter
     * to that exercise's rep count; currentStep must lie between 1 and the number of exercises.
     */
    private void showExercise() {
        exerciseImage.setImageResource(getExerciseImages(exerciseIds.get(currentStep - 1))[0]);
        descriptionText.setText(descriptions.get(exerciseIds.get(currentStep - 1) - 1));
        titleText.setText(getString(R.string.training_exercise) + " " + Integer.toString(currentStep));
        if (exerciseIds != null) {
            repTarget = exerciseCounts.get(currentStep - 1);
            counterText.setText(Integer.toString(repTarget));
        }

    }

    /**
     * Starts a 30-second break, the same 30 seconds per break counted in timerMillis, and uses up
     * one of remainingSets so a later pause leaves it out of the recomputed time. Progress runs
     * from 0 to 100 on recoveryCircle, and the end listener starts the next rep timer.
     */
    public void startProgressAnimation(){
        remainingSets = remainingSets - 1;
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(30000);
        progressAnimator.addUpdateListener(new ProgressUpdateListener());
        progressAnimator.addListener(new AnimationStateListener());
        progressAnimator.start();
    }

    /**
     * Advances one rep cycle on a given tick count. At 2 the rep is counted, the counter shows the
     * reps left, frame 1 is shown and the first sound plays; at 4 frame 0 returns, the second
     * sound plays and true asks the caller to reset its count. With a target of 3 the counter
     * reads 2, 1, 0, and repCount then goes back to 0. Other counts do nothing.
     */
    private boolean onTickStep(int tickCount, int images[]) {
        if (tickCount == 2) {
            repCount++;
            if (repCount <= repTarget) {
                counterText.setText(Integer.toString(repTarget - repCount));
                if (repCount == repTarget) {
                    repCount = 0;
                }
            }
            exerciseImage.setImageResource(images[1]);
            // With sound off this returns early after the frame has already changed, and false
            // keeps the tick count running.
            if(soundOff){
                return false;
            }
            soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
        } else if (tickCount == 4) {
            exerciseImage.setImageResource(images[0]);
            if(!soundOff)
            soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
            return true;
        }
        return false;
    }

    /**
     * Stops both timers and any break, and recomputes timerMillis so a resume counts only what is
     * left. The reps of the current and later exercises are summed and the reps already counted
     * are subtracted, so 30 reps left with 4 counted and 2 breaks give ((26*4)+(2*30))*1000 =
     * 164000 ms. workTimer must be running, which StartButtonListener checks before calling.
     */
    void pauseTraining() {
        startButton.setText(getString(R.string.training_start));

        workTimer.cancel();

        workTimer = null;

        if (recoveryTimer != null) {
            recoveryTimer.cancel();
            recoveryTimer = null;
        }

        // A pause ends a running break (paused is already set, so its end starts no timer), and
        // the resume then starts the next exercise once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        int sum = 0;
            for(int i = exerciseIds.size(); i >= currentStep; i--){
                sum = sum + exerciseCounts.get(i - 1);
            }
        timerMillis = ((((sum-repCount)*4) + (remainingSets*30)) * 1000);

        if(mInterstitial.isLoaded()){
            mInterstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the sound pool and any media player still held; onPause and onBackPressed may
        // already have released and nulled the player.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so the timers, player and break
        // animation are stopped the same way as with the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Stops both timers when the screen leaves the foreground, and releases and nulls the
        // media player, so the animation listener's null check skips the break tick from then on.
        super.onPause();
        if (workTimer != null) {
            workTimer.cancel();
        }
        if (recoveryTimer != null) {
            recoveryTimer.cancel();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Feeds the animator's current value, 0 to 100 from ofInt, into the circle's progress.
     */
    class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener{
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            recoveryCircle.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
        }
    }

    class AnimationStateListener implements Animator.AnimatorListener{
        @Override
        public void onAnimationStart(Animator animation) {
            // Dims the exercise image and shows the break circle and label; the tick sound plays
            // unless sound is off or the player is gone.
            exerciseImage.setAlpha(0.4f);
            recoveryCircle.setVisibility(View.VISIBLE);
            recoveryText.setVisibility(View.VISIBLE);

            if(mediaPlayer != null && soundOff != true) mediaPlayer.start();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            exerciseImage.setAlpha(1f);
            recoveryCircle.setVisibility(View.INVISIBLE);
            recoveryText.setVisibility(View.INVISIBLE);
            // The counter comes back in every case, so a resume after a pause shows it too.
            counterText.setVisibility(View.VISIBLE);

            // The next rep timer starts only when the break ended on its own: a pause or the back
            // button sets paused or exiting before cancelling, and a cancel also runs this
            // callback.
            if(!paused && !exiting){
                recoveryTimerStart(exerciseCounts.get(currentStep-1)*4000);
            }

            // Rewinds the tick sound so the next break plays it from the start.
            if(mediaPlayer != null && soundOff != true) mediaPlayer.seekTo(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * The one button has three roles: after the last exercise it opens the end screen with the
     * totals, while the workout runs it pauses, and otherwise it starts or resumes from
     * timerMillis.
     */
    class StartButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (currentStep > exerciseIds.size()) {
                int[] total = currentTotals();
                Intent intent = new Intent(TrainingActivity.this, EndTrainingActivity.class);
                intent.putExtra("total_exercise_abs", total[0]);
                intent.putExtra("total_exercise_arms", total[1]);
                intent.putExtra("total_exercise_chest", total[2]);
                // This activity is not finished here, so it stays beneath the end screen.
                startActivity(intent);
            } else {
                if (!paused && workTimer != null) {
                    // paused is set before pauseTraining cancels the break animation, because that
                    // cancel runs onAnimationEnd, which checks paused.
                    paused = true;
                    pauseTraining();
                } else {
                    paused = false;
                    // A resume also restarts the rep timer for the reps of the current exercise
                    // not yet counted.
                    toggleWorkTimer(timerMillis);
                }
            }
        }
    }
}
