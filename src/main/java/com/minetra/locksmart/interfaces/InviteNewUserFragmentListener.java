/*
 * Host contract over UserSessionInterface with action bar creation and refresh, a one-fragment
 * pop, and getters the host answers with a Joda DateTimeZone and with a ScheduleResultEvent. It
 * also has a generic alert and a token-validity check on a BaseResponse.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.network.data.response.BaseResponse;

import com.minetra.locksmart.customViews.ActionBarController;

import org.joda.time.DateTimeZone;

public interface InviteNewUserFragmentListener extends UserSessionInterface {
    void updateActionBar(ActionBarController actionBarController, ActionBarClickListener actionBarClickListener);
    ActionBarController createActionBarController(int layoutRes, ActionBarClickListener listener);
    void popOneFragment();
    DateTimeZone getTimeZoneResult();
    ScheduleResultEvent getScheduleResult();
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
    boolean checkIfTokenInvalid(BaseResponse response);
}
