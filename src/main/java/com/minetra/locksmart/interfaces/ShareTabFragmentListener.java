/*
 * Adds only a single-listener generic alert to the AppBaseInterface contract.
 */
package com.minetra.locksmart.interfaces;

import android.content.DialogInterface;

public interface ShareTabFragmentListener extends AppBaseInterface {

    void showGenericAlert(String message, DialogInterface.OnClickListener onOkListener, boolean cancelable);
}
