/*
 * Loads one training day. It reads training.json from the app assets, parses the whole file with
 * Gson into a TrainingPlan and picks the day at the given position. The file is read and parsed
 * again on each call.
 */
package galsatro.homeworkouts.snap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import galsatro.homeworkouts.snap.training.TrainingDay;
import galsatro.homeworkouts.snap.training.TrainingPlan;

import java.io.IOException;
import java.io.InputStream;

public class TrainingLoader {
    private Context context;
    private SharedPreferences preferences;

    public TrainingLoader(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public TrainingDay getTrainingDay(int trainingDayPosition) {
        Gson gson = new Gson();
        String json;

        try {
            InputStream inputStream = context.getAssets().open("training.json");
            // The buffer is sized from available() and filled by a single read, which treats that
            // one read as the whole asset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
            TrainingPlan trainingPlan = gson.fromJson(json, TrainingPlan.class);
            return trainingPlan.getDays().get(trainingDayPosition);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
