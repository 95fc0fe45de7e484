/*
 * Lets the user pick abs exercises and rep counts, then launches the training screen. The adapter
 * reports row taps and counter changes back to this activity, which mirrors them into a
 * TrainingDay holding parallel lists of 1-based exercise ids and rep counts. The floating button
 * starts TrainingActivity with that selection if it is not empty. A banner ad is added on
 * creation, and an interstitial is preloaded, shown after training starts if it is ready, and
 * reloaded whenever one closes.
 */
package galsatro.homeworkouts.snap.exercises_abs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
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
import galsatro.homeworkouts.snap.training.TrainingDay;

import java.util.ArrayList;
import java.util.Arrays;

public class ExercisesAbsActivity extends AppCompatActivity implements AbsExercisesAdapter.OnExerciseSelectListener {

    private RecyclerView recyclerView;
    private AbsExercisesAdapter adapter;
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> exerciseImages;
    /**
     * The selected workout as two parallel lists: exerciseIds holds 1-based exercise numbers in
     * selection order, and repCounts holds the matching rep count at the same index.
     */
    private TrainingDay selection;
    InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set view content view
        setContentView(R.layout.activity_ecercises_abs);

        // Any error in banner setup is swallowed, so the screen still opens without a banner.
        try {
            // Banner ad
            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.bannerid));

            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.adview)).addView(mAdView);

            mAdView.loadAd(new AdRequest.Builder().build());

        }catch (Exception e){
        }
        // Load Interstitial
        mInterstitial = new InterstitialAd(getApplicationContext());
        // The interstitial is requested up front so it may be ready by the time the button starts
        // training.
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
                // Load the next interstitial.
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // Init views
        initViews();
        // Init data
        initData();
        // Init recyclerview
        recyclerView.setHasFixedSize(true);
        // initViews must run first because it assigns recyclerView, and initData must run before
        // the adapter is built because the adapter keeps references to exerciseNames and
        // exerciseImages.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Create adapter
        this.adapter = new AbsExercisesAdapter(this, exerciseNames, exerciseImages);
        // Set recyclerview adapter
        recyclerView.setAdapter(adapter);
        // Set listener
        adapter.setListener(this);
    }

    // Set up the views
    private void initViews(){
        // Set the toolbar as actionbar
        Toolbar toolbar = findViewById(R.id.toolbar_exercises_abs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout_exercises_abs);
        collapsingToolbar.setTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Get the recyclerview
        recyclerView = findViewById(R.id.recycler_view_exercises_abs);
        // Set click listener to fab
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener());
    }

    // Add or remove exercise from selected workout
    @Override
    public void onItemSelected(int selectedPos, int count) {
        // Exercise ids are position plus one, so row 0 is id 1. Membership decides whether a tap
        // removes or adds, mirroring the adapter's toggle. On removal the rep count is removed
        // first, while indexOf can still find the id. Both calls pass an int index, so
        // List.remove(int) removes by position rather than by value. Adding appends to both lists,
        // keeping their indices aligned.
        if (this.selection.getExerciseIds().contains(selectedPos+1)){
            // Remove the repCount from selected-exercise-count-array
            this.selection.getRepCounts().remove(this.selection.getExerciseIds().indexOf(selectedPos+1));
            // Remove exercise from selected-exercise-pos-array
            this.selection.getExerciseIds().remove(this.selection.getExerciseIds().indexOf(selectedPos+1));
        }else{
            // Add exercise pos to selected-exercise-pos-array
            this.selection.getExerciseIds().add(selectedPos+1);
            // Add the exercises repCount to the selected-exercise-count-array
            this.selection.getRepCounts().add(count);
        }
    }

    // Change the repCount of an exercise
    @Override
    public void onCountChanged(int selectedPos, int direction) {
        // Expects the exercise to be selected already, since the adapter only shows the counter
        // buttons on selected rows. Example: id 3 at index 1 with 20 reps and direction -1 becomes
        // 19.
        int exerciseId = selectedPos+1;
        int index = this.selection.getExerciseIds().indexOf(exerciseId);
        this.selection.getRepCounts().set(index, this.selection.getRepCounts().get(index)+(direction));
    }

    // Clicklistener for fab_button
    class FabClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            onFabClicked(view);
        }
    }

    // start workout if training is possible
    private void onFabClicked(View view){
        // An empty selection gets a snackbar instead of starting training.
        if (this.selection.getExerciseIds().size() <= 0){
            Snackbar.make(view, getString(R.string.exercises_abs_select_more), Snackbar.LENGTH_LONG).show();
        }else{
            startTraining();
        }
    }

    // Start the training_mode
    private void startTraining(){
        Intent trainingIntent = new Intent(this, TrainingActivity.class);
        trainingIntent.putExtra("training_mode", "abs");
        // The selection travels as an intent extra, so TrainingDay must be Serializable or
        // Parcelable; the "abs" mode and this key tell the training screen where to find it.
        trainingIntent.putExtra("training_model_abs", this.selection);
        startActivity(trainingIntent);
        // Show ad
        if (mInterstitial.isLoaded()) {
            // Shown only if an interstitial has finished loading; otherwise training starts
            // without an ad.
            mInterstitial.show();
        }
    }

    // initialize data
    private void initData(){
        // Names and images share one order, where index i describes exercise id i+1. Eight of each
        // are needed to match the adapter's fixed item count.
        this.exerciseNames = new ArrayList<>(Arrays.asList(getString(R.string.exercise_abs_name_1),
                getString(R.string.exercise_abs_name_2),
                getString(R.string.exercise_abs_name_3),
                getString(R.string.exercise_abs_name_4),
                getString(R.string.exercise_abs_name_5),
                getString(R.string.exercise_abs_name_6),
                getString(R.string.exercise_abs_name_7),
                getString(R.string.exercise_abs_name_8)));
        this.exerciseImages = new ArrayList<>(Arrays.asList(R.drawable.preview_abs_1,
                R.drawable.preview_abs_2,
                R.drawable.preview_abs_3,
                R.drawable.preview_abs_4,
                R.drawable.preview_abs_5,
                R.drawable.preview_abs_6,
                R.drawable.preview_abs_7,
                R.drawable.preview_abs_8));
        // A fresh TrainingDay with empty id and count lists, so nothing is selected when the
        // screen opens.
        this.selection = new TrainingDay();
        this.selection.setExerciseIds(new ArrayList<Integer>());
        this.selection.setRepCounts(new ArrayList<Integer>());
    }
}
