/*
 * Holds one permission name string as a constant under permission.
 */
package galsatro.homeworkouts.snap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "galsatro.homeworkouts.snap.permission.C2D_MESSAGE";
    }
}
