/*
 * Host contract over UserSessionInterface offering action bar creation and refresh, a one-fragment
 * pop and a generic alert with an OK callback and a cancelable flag.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import com.minetra.locksmart.customViews.ActionBarController;

public interface ChangePasswordFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);
    void popOneFragment();

    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
}
