/*
 * Stand-in for uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice (no registry serves it). Written from the
 * app's calls: built from one LE sighting, it exposes the advert's AD structures through getAdRecordStore().
 */
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;
    private final AdRecordStore adRecordStore;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
        this.adRecordStore = new AdRecordStore(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AdRecordStore getAdRecordStore() {
        return adRecordStore;
    }
}
