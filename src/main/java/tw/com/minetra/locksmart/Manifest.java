/*
 * Holds the app's custom permission name as a string constant.
 */
package tw.com.minetra.locksmart;

public final class Manifest {
    public static final class permission {
      public static final String C2D_MESSAGE = "com.minetra.locksmart.permission.C2D_MESSAGE";
    }
}
