/*
 * Adds action bar creation and refresh, and a getter returning the auth token as a String, to
 * UserSessionInterface.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface OptionFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    String getAuthToken();
}
