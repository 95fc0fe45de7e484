/*
 * Owns the SQLite database, which has two tables. results holds one pre-created row per day for
 * days 1 to 30, with every counter column defaulting to 0. results_abs_arms_chest is a date-keyed
 * log of abs, arms and chest counts. getInstance hands out one shared helper built on the
 * application context, and resetResults zeroes the day rows and empties the log.
 */
package galsatro.homeworkouts.snap.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResultsDatabaseHelper extends SQLiteOpenHelper {
    private static final String databaseName = "lwDB";

    private static ResultsDatabaseHelper instance;

    /**
     * Synchronized so that concurrent first calls create only one helper; the application context
     * keeps the shared instance from holding on to an activity.
     */
    public static synchronized ResultsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResultsDatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    public ResultsDatabaseHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so a schema change needs its own migration
        // there.
        super(context, databaseName, null, 1);
    }

    /**
     * Expects a writable database from the caller. The 30 day rows are updated rather than
     * deleted, so their keys survive and later updates by day still find a row; the log table
     * loses all of its rows.
     */
    public void resetResults(SQLiteDatabase sqLiteDatabase) {
        for (int day = 1; day <= 30; day++) {
            final ContentValues cv = new ContentValues();
            cv.put("exercise_1", 0);
            cv.put("exercise_2", 0);
            cv.put("exercise_3", 0);
            cv.put("exercise_4", 0);
            cv.put("exercise_5", 0);
            cv.put("exercise_6", 0);
            cv.put("total_exercise_abs", 0);
            cv.put("total_exercise_arms", 0);
            cv.put("total_exercise_chest", 0);
            cv.put("diet", 0);
            cv.put("weight", 0);
            cv.put("percent_done", 0);
            cv.put("calories_burned", 0);
            sqLiteDatabase.update("results", cv, "day = " +
                    Integer.toString(day), null);
        }
        sqLiteDatabase.delete("results_abs_arms_chest", null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createString = "CREATE TABLE results (day INTEGER PRIMARY KEY,"
                + "exercise_1 INTEGER DEFAULT 0,"
                + "exercise_2 INTEGER DEFAULT 0,"
                + "exercise_3 INTEGER DEFAULT 0,"
                + "exercise_4 INTEGER DEFAULT 0,"
                + "exercise_5 INTEGER DEFAULT 0,"
                + "exercise_6 INTEGER DEFAULT 0,"
                + "total_exercise_abs INTEGER DEFAULT 0,"
                + "total_exercise_arms INTEGER DEFAULT 0,"
                + "total_exercise_chest INTEGER DEFAULT 0,"
                + "diet INTEGER DEFAULT 0,"
                + "weight INTEGER DEFAULT 0,"
                + "percent_done INTEGER DEFAULT 0,"
                + "calories_burned INTEGER DEFAULT 0);";
        sqLiteDatabase.execSQL(createString);

        // Rows for days 1 to 30 are inserted only here, on first creation, with just the key set;
        // every other column takes its default of 0.
        for (int day = 1; day <= 30; day++) {
            sqLiteDatabase.execSQL("INSERT INTO results(\"day\")" + " VALUES (" + day + " );");
        }

        // date is not a key, so several rows may share one date.
        sqLiteDatabase.execSQL("CREATE TABLE results_abs_arms_chest (date TEXT,"
                + "exercise_abs INTEGER DEFAULT 0,"
                + "exercise_arms INTEGER DEFAULT 0,"
                + "exercise_chest INTEGER DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
