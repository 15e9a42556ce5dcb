/*
 * Host contract over AppBaseInterface with action bar creation and refresh, plus
 * startLockSmartActivity, which takes an animation flag and a saved-state bundle.
 */
package com.minetra.locksmart.interfaces;

import android.os.Bundle;

import com.minetra.locksmart.customViews.ActionBarController;

public interface CreateAccountFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void startLockSmartActivity(boolean animOn, Bundle savedInstanceState);
}
