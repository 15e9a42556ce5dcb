/*
 * Adds only action bar creation and replacement to the AppBaseInterface contract.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface TurnOnLockFragmentListener extends AppBaseInterface {

    ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener);
    void updateActionBar(ActionBarController newController, ActionBarClickListener listener);
}
