/*
 * Host contract over UserSessionInterface with action bar creation and refresh, a one-fragment
 * pop, a token-validity check on a BaseResponse, a location permission request, and generic alerts
 * with or without a cancel callback.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.dralabex.network.data.response.BaseResponse;

import com.minetra.locksmart.customViews.ActionBarController;

public interface LockListFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void popOneFragment();
    boolean checkIfTokenInvalid(BaseResponse response);

    void requestLocationPermissions(Fragment requesterFragment);

    /**
     * Two showGenericAlert overloads: this one adds a cancel callback, and the next takes only the
     * OK callback.
     */
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelListener, boolean cancelable);
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
}
