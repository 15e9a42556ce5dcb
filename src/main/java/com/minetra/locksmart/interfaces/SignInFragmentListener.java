/*
 * Declares host callbacks for a sign-in fragment: action bar creation and replacement, and
 * starting the next activity with a reset flag and extras.
 */
package com.minetra.locksmart.interfaces;

import android.os.Bundle;

import com.minetra.locksmart.customViews.ActionBarController;

public interface SignInFragmentListener extends AppBaseInterface {
    ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener);
    void updateActionBar(ActionBarController newController, ActionBarClickListener listener);
    void startLockSmartActivity(boolean startReset, Bundle extra);
}
