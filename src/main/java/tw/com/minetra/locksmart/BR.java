/*
 * Holds binding resource ids; the only one declared is _all, id 0.
 */
package tw.com.minetra.locksmart;

public class BR {
  public static final int _all = 0;
}
