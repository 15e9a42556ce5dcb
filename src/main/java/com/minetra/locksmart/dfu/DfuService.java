/*
 * Subclass of the Nordic DFU service whose only customization sends taps on its progress
 * notification to NotificationActivity.
 */
package com.minetra.locksmart.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
