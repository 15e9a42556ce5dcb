/*
 * Host contract over UserSessionInterface combining action bar creation and refresh, a location
 * permission check, a permission request tied to the requesting fragment, a generic OK alert with
 * a cancelable flag and a one-fragment pop.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.minetra.locksmart.customViews.ActionBarController;

public interface AccountSettingsFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    boolean hasLocationPermissions();
    void requestLocationPermissions(Fragment requesterFragment);

    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
    void popOneFragment();
}
