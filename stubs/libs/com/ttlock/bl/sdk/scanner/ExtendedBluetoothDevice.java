/*
 * Stand-in for com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice of the lock vendor's Bluetooth SDK (no registry
 * serves it). The app only passes the type around; this is a plain holder of what a scan result tells.
 */
package com.ttlock.bl.sdk.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen in a scan, with the name and signal strength of that sighting.
 */
public class ExtendedBluetoothDevice {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
