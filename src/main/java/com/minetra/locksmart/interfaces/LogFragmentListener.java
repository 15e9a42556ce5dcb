/*
 * Stand-alone host contract, extending nothing, with action bar creation and refresh, a
 * one-fragment pop, a progress dialog shown with a message and dismissed separately, and a generic
 * alert.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import com.minetra.locksmart.customViews.ActionBarController;

public interface LogFragmentListener {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void popOneFragment();
    void showProgressDialog(final String message);
    void dismissProgressDialog();
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
}
