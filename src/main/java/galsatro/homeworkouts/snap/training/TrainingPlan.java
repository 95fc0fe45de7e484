/*
 * Root of a Gson-mapped training plan: the "trainings" JSON array becomes a list of TrainingDay
 * objects, which getDays returns, and the list is null if absent.
 */
package galsatro.homeworkouts.snap.training;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This is a training plan model
 */

public class TrainingPlan {

    @SerializedName("trainings")
    @Expose
    private ArrayList<TrainingDay> trainings = null;

    public ArrayList<TrainingDay> getDays() {
        return trainings;
    }
}
