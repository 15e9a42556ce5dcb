/*
 * Stand-in for com.ttlock.bl.sdk.api.TTLockAPI of the lock vendor's Bluetooth SDK (no registry serves it).
 * Only the members the app calls, written from its callers: creation with a Context and startBTDeviceScan().
 */
package com.ttlock.bl.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.util.LogUtil;

/**
 * Scans for Bluetooth LE devices through the platform adapter and logs each sighting.
 */
public class TTLockAPI {
    private static final boolean DBG = true;

    private final Context context;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            ExtendedBluetoothDevice device = new ExtendedBluetoothDevice(result.getDevice(), name, result.getRssi());
            LogUtil.d("found " + device.getAddress() + " rssi " + device.getRssi(), DBG);
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.w("scan failed: " + errorCode, DBG);
        }
    };

    public TTLockAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts an LE scan; does nothing when the handset has no Bluetooth, it is off, or scanning isn't permitted.
     */
    public void startBTDeviceScan() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            LogUtil.w("Bluetooth is off; no scan", DBG);
            return;
        }
        try {
            BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
            if (leScanner == null)
                return;
            if (scanner != null)
                scanner.stopScan(scanCallback);
            scanner = leScanner;
            scanner.startScan(scanCallback);
        } catch (SecurityException | IllegalStateException e) {
            LogUtil.w("scan not started: " + e.getMessage(), DBG);
        }
    }
}
