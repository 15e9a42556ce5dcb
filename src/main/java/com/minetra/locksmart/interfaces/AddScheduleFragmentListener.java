/*
 * Host contract with action bar creation and refresh, a one-fragment pop and a call that hands a
 * ScheduleResultEvent to the host; it extends no other interface.
 */
package com.minetra.locksmart.interfaces;

import app.dralabex.events.ScheduleResultEvent;

import com.minetra.locksmart.customViews.ActionBarController;

public interface AddScheduleFragmentListener {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);

    void popOneFragment();
    void saveScheduleResult(ScheduleResultEvent scheduleResultEvent);
}
