/*
 * Host callbacks for an unlock fragment: touch ID, Bluetooth and location checks, and popping one
 * fragment.
 */
package com.minetra.locksmart.interfaces;

public interface UnlockTabFragmentListener extends UserSessionInterface {
    boolean isTouchIDSupported();
    boolean isBluetoothOn();
    void requestTouchID(String sharedPrefKey);
    void popOneFragment();

    boolean hasLocationPermissions();
}
