/*
 * Lets the user pick upper-body exercises and their rep counts, then starts TrainingActivity with
 * the picks as a TrainingDay. onCreate sets up ads, the toolbar and the list data, builds the
 * adapter and registers this activity as its listener. The adapter's toggle and count callbacks
 * keep two parallel lists in the TrainingDay in step: exercise ids and rep counts. The floating
 * button starts the training only when at least one exercise is selected.
 */
package galsatro.homeworkouts.snap.exercises_upper;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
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
import galsatro.homeworkouts.snap.training.TrainingDay;
import galsatro.homeworkouts.snap.training.TrainingActivity;
import galsatro.homeworkouts.snap.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ExercisesUpperActivity extends AppCompatActivity implements ExerciseAdapter.OnItemActionListener {

    RecyclerView recyclerView;
    ExerciseAdapter adapter;
    ArrayList<String> exerciseNames;
    ArrayList<Integer> exerciseImages;
    /**
     * Holds parallel lists, where the rep count at repCounts index i belongs to the exercise id at
     * exerciseIds index i.
     */
    TrainingDay trainingData;

    InterstitialAd mInterstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercises_upper);


        // Any exception while building the banner is swallowed, so the screen still opens without
        // it.
        try {
            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.bannerid));
            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.adview)).addView(mAdView);

            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }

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
                // After each interstitial is closed, another one is requested so that a later
                // start can show an ad.
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });


        // initToolbar assigns recyclerView, so it has to run before the list is set up below.
        initToolbar();

        // initData has to run before the adapter is built, because the adapter sizes its selection
        // states from exerciseNames.
        initData();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ExerciseAdapter(this, exerciseNames, exerciseImages);
        recyclerView.setAdapter(adapter);
        // The listener is attached last, and the adapter ignores taps until it is set.
        adapter.setListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_exercises_upper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout_exercises_upper);
        collapsingToolbar.setTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view_exercises_upper);

        FloatingActionButton fab = findViewById(R.id.fab_exercise_upper);
        fab.setOnClickListener(new FabClickListener());
    }

    @Override
    public void onItemToggled(int position, int repCount) {
        // Turns a row position into a shared exercise id: position 0 gives 9, and position 6 gives
        // 15.
        int id = position + 9; // upper exercises range from 9 to 15
        if (trainingData.getExerciseIds().contains(id)) {
            // The rep count is removed first, while the id can still be found to give its index,
            // and the id is removed after that. Both calls remove by index, which keeps the two
            // lists aligned.
            trainingData.getRepCounts()
                    .remove(trainingData.getExerciseIds().indexOf(id));
            trainingData.getExerciseIds().remove(trainingData.getExerciseIds().indexOf(id));
        } else {
            // New picks are appended in tap order with their current count. Tapping positions 2
            // and then 0 gives ids [11, 9].
            trainingData.getExerciseIds().add(id);
            trainingData.getRepCounts().add(repCount);
        }
    }

    @Override
    public void onItemCountChanged(int position, int delta) {
        int id = position + 9;
        // Adds the delta to the count stored at the id's index. The buttons sit in the counter,
        // which is shown only on selected rows, so the id is expected to be present; if indexOf
        // returned -1, set would throw.
        trainingData.getRepCounts().set(trainingData.getExerciseIds().indexOf(id),
                trainingData.getRepCounts().get(trainingData.getExerciseIds().indexOf(id)) + delta);
    }

    private void onStartClick(View view) {
        // With nothing selected, a snackbar is shown and no training starts.
        if (trainingData.getExerciseIds().size() <= 0) {
            AppUtils.showSnackbar(view, getString(R.string.exercises_abs_select_more),
                    getResources().getColor(R.color.colorPrimaryDark));
        } else {
            startTraining();
        }
    }

    private void startTraining() {
        Intent launchTraining = new Intent(this, TrainingActivity.class);
        launchTraining.putExtra("training_mode", "upper");
        // The TrainingDay is passed as an extra object, so it has to be Serializable or Parcelable
        // for putExtra to accept it.
        launchTraining.putExtra("training_model_upper", trainingData);
        startActivity(launchTraining);

        // The interstitial is shown after the training screen is launched, and only when one has
        // finished loading.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }

    }

    private void initData() {
        // The order of names and images decides each row's position, and with it the id offset
        // used in the callbacks.
        exerciseNames = new ArrayList<>(Arrays.asList(
                getString(R.string.exercise_upper_name_1),
                getString(R.string.exercise_upper_name_2),
                getString(R.string.exercise_upper_name_3),
                getString(R.string.exercise_upper_name_4),
                getString(R.string.exercise_upper_name_5),
                getString(R.string.exercise_upper_name_6),
                getString(R.string.exercise_upper_name_7)));

        exerciseImages = new ArrayList<>(Arrays.asList(
                R.drawable.preview_upper_1,
                R.drawable.preview_upper_2,
                R.drawable.preview_upper_3,
                R.drawable.preview_upper_4,
                R.drawable.preview_upper_5,
                R.drawable.preview_upper_6,
                R.drawable.preview_upper_7));

        // Starts with empty id and count lists, which the callbacks fill as rows are toggled.
        trainingData = new TrainingDay();
        trainingData.setExerciseIds(new ArrayList<>());
        trainingData.setRepCounts(new ArrayList<>());
    }

    class FabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onStartClick(view);
        }
    }
}
