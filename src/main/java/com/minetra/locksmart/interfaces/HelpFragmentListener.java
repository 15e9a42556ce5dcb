/*
 * Host contract that adds only action bar creation and refresh to what AppBaseInterface already
 * offers.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface HelpFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);
}
