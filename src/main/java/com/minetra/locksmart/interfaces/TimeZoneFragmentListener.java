/*
 * Declares host callbacks for a time zone fragment: storing the chosen DateTimeZone, popping one
 * fragment, and action bar creation and replacement.
 */
package com.minetra.locksmart.interfaces;

import com.minetra.locksmart.customViews.ActionBarController;

import org.joda.time.DateTimeZone;

public interface TimeZoneFragmentListener extends AppBaseInterface {
    void saveTimeZoneResult(DateTimeZone timeZone);
    void popOneFragment();
    ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener);
    void updateActionBar(ActionBarController newController, ActionBarClickListener listener);
}
