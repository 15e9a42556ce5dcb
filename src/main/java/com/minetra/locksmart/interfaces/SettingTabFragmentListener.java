/*
 * Declares host callbacks for a settings fragment: alerts, keyboard hiding, popping one fragment,
 * touch ID checks and requests, and token checks on a BaseResponse. Logout comes from
 * UserSessionInterface.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;
import android.view.View;

import app.dralabex.network.data.response.BaseResponse;

public interface SettingTabFragmentListener extends UserSessionInterface {
    void onTapOutsideBehaviour(View view);

    boolean isTouchIDSupported();

    boolean checkIfTokenInvalid(BaseResponse response);

    void showGenericAlert(String message, DialogInterface.OnClickListener onOkListener, boolean cancelable);

    void hideSoftKeyboard();

    void popOneFragment();

    void requestTouchID(String sharedPrefKey);
}
