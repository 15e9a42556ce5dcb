/*
 * Adds action bar creation and refresh, plus an onBackPressed call on the host, to
 * AppBaseInterface.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface LockNotFoundFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void onBackPressed();
}
