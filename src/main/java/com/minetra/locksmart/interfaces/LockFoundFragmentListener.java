/*
 * Host contract over UserSessionInterface with action bar creation and refresh, a one-fragment
 * pop, a progress dialog shown with a message, a Bluetooth enable prompt and a generic alert with
 * both OK and cancel callbacks.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import com.minetra.locksmart.customViews.ActionBarController;

public interface LockFoundFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void popOneFragment();
    void showProgressDialog(final String message);
    @Override
    void dismissProgressDialog();
    void askEnableBluetooth();
    void showGenericAlert(final String message, final DialogInterface.OnClickListener onOkClickListener, final DialogInterface.OnClickListener onCancelClickListener, final boolean cancelable);
}
