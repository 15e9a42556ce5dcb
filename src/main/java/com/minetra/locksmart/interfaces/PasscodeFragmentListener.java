/*
 * Host contract over AppBaseInterface offering action bar creation and refresh and a one-fragment
 * pop.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface PasscodeFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);
    void popOneFragment();
}
