/*
 * Lists the 30-day course with each day's completion percentage read from the results table.
 * onCreate adds the ads and then runs setupToolbar, initDatabase and loadProgress in that order,
 * because setupToolbar finds the RecyclerView and initDatabase opens the database. Only after
 * those steps is the adapter built over progressList. onResume clears and reloads that same list
 * and tells the adapter to redraw, so percentages written by the day screens appear on return.
 * Clicking a day opens either the rest screen or the workout screen with the 1-based day number.
 */
package galsatro.homeworkouts.snap.training_course;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galsatro.homeworkouts.snap.R;
import galsatro.homeworkouts.snap.training.TrainingActivity;
import galsatro.homeworkouts.snap.training.TrainingRestActivity;
import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import java.util.ArrayList;

/**
 * This activity represents the 30 day course mode. Based on the results in db , shows the course.
 */
public class TrainingCourseActivity extends AppCompatActivity implements TrainingCourseAdapter.OnDayClickListener {

    private ResultsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private RecyclerView recyclerView;
    private TrainingCourseAdapter adapter;
    InterstitialAd mInterstitial;

    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced; it
     * holds one entry per results row in query order.
     */
    private ArrayList<Integer> progressList = new ArrayList<Integer>(); //used for progress synchronizing with db

    @Override
    public void onDayClick(int pos) {

        Intent intent;
        // Positions 3, 7, 11, 15, 22 and 27 are rest days, the same set the adapter colors; e.g.
        // clicking position 7 opens TrainingRestActivity with training_day 8.
        if (pos == 3 || pos == 7 || pos == 11 || pos == 15 || pos == 22 || pos == 27) { //TODO this sucks again!
            intent = new Intent(this, TrainingRestActivity.class);
        } else {
            intent = new Intent(this, TrainingActivity.class);
            // Only the workout screen receives training_mode "course".
            intent.putExtra("training_mode", "course");
        }
        intent.putExtra("training_day", pos + 1);
        startActivity(intent);
        // The interstitial is shown only if it has already loaded.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training_course);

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
                // Reloads after each close so another ad can be ready for the next day click.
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

        // Order matters: setupToolbar assigns recyclerView and initDatabase opens database, and
        // both are used below.
        setupToolbar();
        initDatabase();
        loadProgress();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TrainingCourseAdapter(this, progressList);
        recyclerView.setAdapter(adapter);
        adapter.setOnDayClickListener(this);
    }

    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_training_course);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout_training_course);
        collapsingToolbarLayout.setTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The RecyclerView lookup lives here, so this must run before the list is configured in
        // onCreate.
        recyclerView = findViewById(R.id.recycler_view_training_course);
    }

    void initDatabase() {
        dbHelper = ResultsDatabaseHelper.getInstance(this);
        database = dbHelper.getWritableDatabase();
    }

    private void loadProgress() {

        // Reads every column of every row in results with no ordering clause, so list positions
        // follow the order the query returns.
        Cursor cursor = database.query("results", null, null, null, null, null, null);
        // moveToFirst is false on an empty table, which leaves progressList empty; the column
        // index is looked up once before the loop.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("percent_done");

            do {
                progressList.add(cursor.getInt(columnIndex));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clearing first keeps the list from doubling, since onCreate already loaded it before the
        // first onResume.
        progressList.clear();
        loadProgress();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
