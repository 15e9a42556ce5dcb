/*
 * Adds a location permission check, a permission request that names the asking fragment, and a
 * generic alert to UserSessionInterface.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public interface LocationTabFragmentListener extends UserSessionInterface {
    boolean hasLocationPermissions();
    void requestLocationPermissions(Fragment requesterFragment);
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
}
