/*
 * Shows a rest-day screen within the 30-day course and lets the user mark that day finished.
 * onCreate sets the layout, adds a banner ad and preloads an interstitial. It then sets up the
 * toolbar, opens the results database and reads the day number from the launching intent. When
 * updateProgressInDB runs, it writes 100 percent for that day's row, starts the course list again,
 * and shows the interstitial if it is ready.
 */
package galsatro.homeworkouts.snap.training;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training_course.TrainingCourseActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

/**
 * This activity is enabled in Training Course mode after reaching one of the resting days.
 */
public class TrainingRestActivity extends AppCompatActivity {

    private ResultsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    int trainingDay;
    InterstitialAd mInterstitial;


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarTrainingRest);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * db connection, get day value from intent
     */
    void initTrainingState() {
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; TrainingCourseActivity sends the list position
        // plus one, so position 3 arrives as day 4.
        trainingDay = intent.getIntExtra("training_day", 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_rest);

        // Banner setup is wrapped so any exception here is swallowed and the screen still opens
        // without a banner.
        try{
            AdView banner = new AdView(getApplicationContext());
            banner.setAdSize(AdSize.SMART_BANNER);
            banner.setAdUnitId(getResources().getString(R.string.bannerid));
            // Find the Ad View as defined in the layout
            RelativeLayout adview = findViewById(R.id.adview);
            adview.setVisibility(View.VISIBLE);

            adview.addView(banner);
            banner.loadAd(new AdRequest.Builder().build());
        }catch(Exception ex){

        }

        mInterstitial = new InterstitialAd(getApplicationContext());
        mInterstitial.setAdUnitId(getResources().getString(R.string.publisher));
        mInterstitial.loadAd(new AdRequest.Builder().build());
        mInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Requests a new ad once the shown one closes, so a later isLoaded check can
                // succeed.
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        setupToolbar();
        // Must run before updateProgressInDB, which uses both database and trainingDay.
        initTrainingState();
    }

    /**
     * update day progress in db and return to course
     */
    public void updateProgressInDB(View view) {

        ContentValues values = new ContentValues();
        values.put("percent_done", 100);
        // Sets percent_done to 100 on rows whose day column equals trainingDay, e.g. "day = 4" for
        // the fourth course day; with the default 0 the clause becomes "day = 0".
        database.update("results", values, "day = " + Integer.toString(trainingDay), null);
        // The course screen reloads progress from the table, so this day then shows as 100
        // percent.
        Intent intent = new Intent(this, TrainingCourseActivity.class);
        startActivity(intent);
        // Shown only if preloading has finished; otherwise navigation goes ahead without an ad.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }
}
