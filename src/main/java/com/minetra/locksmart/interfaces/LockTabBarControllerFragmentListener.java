/*
 * Largest of these host contracts, over AppBaseInterface. It covers action bar creation and
 * refresh, logoutToLoginActivity, popping one fragment or back to the activity, and back press. It
 * also has a location permission check and request, a Bluetooth prompt, a touch ID support check,
 * a touch ID request with a purpose string, a generic alert and tap-outside handling for a given
 * view.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.minetra.locksmart.customViews.ActionBarController;

public interface LockTabBarControllerFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void logoutToLoginActivity();
    void popToActivity();
    void requestLocationPermissions(Fragment requesterFragment);
    boolean hasLocationPermissions();
    void popOneFragment();
    void onBackPressed();
    void askEnableBluetooth();

    boolean isTouchIDSupported();
    void requestTouchID(String purpose);
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);

    void onTapOutsideBehaviour(View view);
}
