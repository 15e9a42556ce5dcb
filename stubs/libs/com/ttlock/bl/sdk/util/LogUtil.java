/*
 * Stand-in for com.ttlock.bl.sdk.util.LogUtil of the lock vendor's Bluetooth SDK (no registry serves it).
 * Only the members the app calls, written from its callers.
 */
package com.ttlock.bl.sdk.util;

import android.util.Log;

/**
 * Debug logging switched per call: a message is written only when its flag is true.
 */
public class LogUtil {
    private static final String TAG = "TTLockSDK";

    public static void d(String msg, boolean enabled) {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void w(String msg, boolean enabled) {
        if (enabled)
            Log.w(TAG, msg);
    }
}
