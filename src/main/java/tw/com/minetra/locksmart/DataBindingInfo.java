/*
 * Empty class with no fields or methods.
 */
package tw.com.minetra.locksmart;

public class DataBindingInfo {
}
