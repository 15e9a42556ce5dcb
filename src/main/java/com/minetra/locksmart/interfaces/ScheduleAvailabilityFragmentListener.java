/*
 * Host contract over AppBaseInterface with action bar creation and refresh and two pops, one
 * fragment or back to the activity.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

public interface ScheduleAvailabilityFragmentListener extends AppBaseInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void popToActivity();
    void popOneFragment();
}
