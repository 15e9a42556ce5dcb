/*
 * Declares host callbacks for a user-sharing settings fragment: action bar creation and
 * replacement, popping one fragment, alerts, and reading back a time zone and a schedule result
 * held by the host.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import app.dralabex.events.ScheduleResultEvent;

import com.minetra.locksmart.customViews.ActionBarController;

import org.joda.time.DateTimeZone;

public interface ShareUserSettingFragmentListener extends UserSessionInterface {
    ActionBarController createActionBarController(int layoutResId, ActionBarClickListener listener);
    void updateActionBar(ActionBarController newController, ActionBarClickListener listener);
    void popOneFragment();
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkListener, boolean cancelable);
    /**
     * This overload also takes a cancel listener, alongside the OK listener.
     */
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkListener,
                          DialogInterface.OnClickListener cancelListener, boolean cancelable);
    DateTimeZone getTimeZoneResult();
    ScheduleResultEvent getScheduleResult();
}
