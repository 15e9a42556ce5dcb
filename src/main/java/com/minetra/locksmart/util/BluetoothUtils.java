package com.minetra.locksmart.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth state checks for an activity.
 */
public class BluetoothUtils {
    public static final int REQUEST_ENABLE_BT = 1001;

    private final Activity mActivity;
    private final BluetoothAdapter mBluetoothAdapter;

    public BluetoothUtils(Activity activity) {
        mActivity = activity;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBluetoothOn() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Asks the system to turn Bluetooth on when the device has it and it is off.
     */
    public void askUserToEnableBluetoothIfNeeded() {
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }
}
