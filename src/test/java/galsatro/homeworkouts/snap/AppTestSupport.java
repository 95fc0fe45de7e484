package galsatro.homeworkouts.snap;

import galsatro.homeworkouts.snap.utils.ResultsDatabaseHelper;

import java.lang.reflect.Field;

/**
 * Shared test set-up. Each Robolectric test gets a new application and database folder, while the
 * process-wide ResultsDatabaseHelper would still hold the previous test's database.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Drops the shared database helper, so the next getInstance opens this test's database. */
    public static void resetDatabaseHelper() throws Exception {
        Field instance = ResultsDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
