/*
 * Adds to UserSessionInterface a generic alert with an OK callback and a cancelable flag.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

public interface ActivityLogTabFragmentListener extends UserSessionInterface {
    void showGenericAlert(String message, DialogInterface.OnClickListener onOkClickListener, boolean cancelable);
}
