/*
 * Screen that lets the user build a dumbbell workout from the adapter's rows and then start it in
 * TrainingActivity. On creation it sets up a banner ad and an interstitial ad, then the toolbar
 * and list, and then hooks itself up as the adapter's SelectionListener. Selection callbacks turn
 * each row position into an exercise id by adding 16. They keep the ids and their repetition
 * counts as two parallel lists inside a TrainingDay. The floating button hands that TrainingDay to
 * TrainingActivity, but only when at least one exercise is chosen.
 */
package galsatro.homeworkouts.snap.exercises_dumbbell;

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

public class ExercisesDumbbellActivity extends AppCompatActivity implements DumbbellExerciseAdapter.SelectionListener {
    private RecyclerView recyclerView;
    private DumbbellExerciseAdapter adapter;
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewResIds;
    private TrainingDay selection;
    /**
     * Loaded once in onCreate and loaded again after each close, so a later start can show it.
     */
    InterstitialAd mInterstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecercises_dumbbell);
        // Any exception while building the banner is caught and ignored, so the rest of the screen
        // still gets set up.
        try{
            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.bannerid));
            findViewById(R.id.adview).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.adview)).addView(mAdView);
            mAdView.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){

        }
        mInterstitial = new InterstitialAd(this.getApplicationContext());
        mInterstitial.setAdUnitId(this.getResources().getString(R.string.publisher));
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

            // A shown interstitial cannot be shown again, so a new one is requested when it
            // closes.
            @Override
            public void onAdClosed() {
                mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // setupToolbar assigns recyclerView, so it must run before recyclerView is used below.
        // loadExerciseData fills the lists the adapter needs and creates selection before any
        // callback can arrive.
        setupToolbar();
        loadExerciseData();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DumbbellExerciseAdapter(this, exerciseNames, previewResIds);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Clears the toolbar title and disables the collapsing title, then turns on the up arrow. It
     * also looks up the list and wires the floating button to onStartClick.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_exercises_dumbbell);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar_layout_exercises_dumbbell);
        collapsingToolbarLayout.setTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view_exercises_dumbbell);

        FloatingActionButton startTrainingFab = findViewById(R.id.fab);
        startTrainingFab.setOnClickListener(new ExercisesDumbbellActivity.FabClickListener());
    }

    /**
     * Tapping a row adds its exercise id if it is missing and removes it if present. For example,
     * row 2 maps to id 18. Selecting appends 18 and the row's count, such as 20, to the two lists.
     * Tapping again removes both entries at the same index, so the lists stay aligned.
     */
    @Override
    public void onItemSelected(int position, int count) {
        // exercise ids of this screen start at 16
        position = position+16;
        if (selection.getExerciseIds().contains(position)) {
            // The rep count is removed first, because removing the id first would make the second
            // indexOf return -1.
            selection.getRepCounts().remove(selection.getExerciseIds().indexOf(position));
            selection.getExerciseIds().remove(selection.getExerciseIds().indexOf(position));
        } else {
            selection.getExerciseIds().add(position);
            selection.getRepCounts().add(count);
        }
    }

    /**
     * Adds delta to the stored count at the id's index, for example row 0 at 20 with delta 1
     * stores 21 for id 16. It expects the id to be in the selection already. The buttons that send
     * these calls sit in the counter, which is only shown for selected rows.
     */
    @Override
    public void onCountChanged(int position, int delta) {
        position = position+16;
        selection.getRepCounts().set(selection.getExerciseIds().indexOf(position), selection.getRepCounts().get(selection.getExerciseIds().indexOf(position))+delta);
    }

    class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onStartClick(v);
        }
    }

    /**
     * An empty selection gets a Snackbar message instead of starting training.
     */
    private void onStartClick(View v) {
        if (selection.getExerciseIds().size() <= 0) {
            Snackbar.make(v, getString(R.string.exercises_abs_select_more), Snackbar.LENGTH_LONG)
                    .show();
        } else {
            startTraining();
        }
    }

    private void startTraining() {
        Intent trainingIntent = new Intent(this, TrainingActivity.class);
        trainingIntent.putExtra("training_mode", "dumbbell");
        // The whole TrainingDay travels as an extra, so it must be Serializable or Parcelable.
        // TrainingActivity reads it under this key when the mode is "dumbbell".
        trainingIntent.putExtra("training_model_dumbbell", selection);
        startActivity(trainingIntent);
        // The interstitial is shown only if it has already loaded, so the training screen starts
        // even when no ad is ready.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }


    /**
     * Builds 15 names and 15 preview ids in the same order, so index n in both lists describes row
     * n.
     */
    private void loadExerciseData() {
        exerciseNames = new ArrayList<>(Arrays.asList(
                getString(R.string.exercise_dumbbell_name_1),
                getString(R.string.exercise_dumbbell_name_2),
                getString(R.string.exercise_dumbbell_name_3),
                getString(R.string.exercise_dumbbell_name_4),
                getString(R.string.exercise_dumbbell_name_5),
                getString(R.string.exercise_dumbbell_name_6),
                getString(R.string.exercise_dumbbell_name_7),
                getString(R.string.exercise_dumbbell_name_8),
                getString(R.string.exercise_dumbbell_name_9),
                getString(R.string.exercise_dumbbell_name_10),
                getString(R.string.exercise_dumbbell_name_11),
                getString(R.string.exercise_dumbbell_name_12),
                getString(R.string.exercise_dumbbell_name_13),
                getString(R.string.exercise_dumbbell_name_14),
                getString(R.string.exercise_dumbbell_name_15)
        ));

        previewResIds = new ArrayList<>(Arrays.asList(
                R.drawable.preview_dumbbell_1,
                R.drawable.preview_dumbbell_2,
                R.drawable.preview_dumbbell_3,
                R.drawable.preview_dumbbell_4,
                R.drawable.preview_dumbbell_5,
                R.drawable.preview_dumbbell_6,
                R.drawable.preview_dumbbell_7,
                R.drawable.preview_dumbbell_8,
                R.drawable.preview_dumbbell_9,
                R.drawable.preview_dumbbell_10,
                R.drawable.preview_dumbbell_11,
                R.drawable.preview_dumbbell_12,
                R.drawable.preview_dumbbell_13,
                R.drawable.preview_dumbbell_14,
                R.drawable.preview_dumbbell_15

        ));

        // Starts with empty id and rep count lists, so onStartClick refuses to start until a row
        // is selected.
        selection = new TrainingDay();
        selection.setExerciseIds(new ArrayList<Integer>());
        selection.setRepCounts(new ArrayList<Integer>());
    }
}
