/*
 * Static helpers shared by the Robolectric tests. resetDatabaseHelper clears the helper's cached
 * singleton by reflection, so it must run before anything in a test calls getInstance. insertDaily
 * writes rows straight into the daily totals table. laidOutRow forces a RecyclerView to bind the
 * rows that the tests then click.
 */
package galsatro.homeworkouts.snap;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up and helpers. Each Robolectric test gets a new application and database folder,
 * while the process-wide ResultsDatabaseHelper would still hold the previous test's database.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Drops the shared database helper, so the next getInstance opens this test's database. */
    public static void resetDatabaseHelper() throws Exception {
        Field instance = ResultsDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the receiver, which a static field ignores; the second clears the
        // cached instance.
        instance.set(null, null);
    }

    /** Adds one row of daily totals to table results_abs_arms_chest. */
    public static void insertDaily(SQLiteDatabase db, long date, int abs, int arms, int chest) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("exercise_abs", abs);
        values.put("exercise_arms", arms);
        values.put("exercise_chest", chest);
        // The column names must match the daily table's schema, because insert does not check them
        // here.
        db.insert("results_abs_arms_chest", null, values);
    }

    /** Lays the list out tall enough for every row and returns the holder at the position. */
    public static RecyclerView.ViewHolder laidOutRow(RecyclerView list, int position) {
        // Runs work still posted on the main looper, such as adapter updates, before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 4000 size is tall enough to bind every row the tests reach; a row placed
        // below that height would not be bound and the lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
