/*
 * Holds one training day as read by Gson: the "exercises" and "count" JSON arrays map to two
 * integer lists, reached through getters and setters named for exercise ids and rep counts, and
 * Serializable lets instances go through Java serialization.
 */
package galsatro.homeworkouts.snap.training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is a single training day model
 */

public class TrainingDay implements Serializable {

    @SerializedName("exercises")
    @Expose
    private ArrayList<Integer> exercises = null;
    @SerializedName("count")
    @Expose
    private ArrayList<Integer> count = null;

    public ArrayList<Integer> getExerciseIds() {
        return exercises;
    }

    public void setExerciseIds(ArrayList<Integer> exercises) {
        this.exercises = exercises;
    }

    public ArrayList<Integer> getRepCounts() {
        return count;
    }

    public void setRepCounts(ArrayList<Integer> count) {
        this.count = count;
    }
}
