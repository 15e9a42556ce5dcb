/*
 * Scans for locks in firmware-update mode and reports each matching device to a listener.
 * startScanning stores the target serial and picks one service UUID from the lock type before
 * handing the scan to Manager. Validation accepts a device named "DfuLockSmart" at once and
 * otherwise requires manufacturer id DB19 or DC19. Discovery passes the BluetoothDevice to a
 * Listener when the name matches or when the manufacturer data equals the stored serial.
 */
package com.minetra.locksmart.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Peripheral;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This class handles scanning for locks in DFU (firmware update) mode.
 */
public class DfuManager extends Manager {
    /* Serial for DFU devices */
    private String targetSerial;
    private String lock_type;

    /**
     * @param context context
     */
    public DfuManager(Context context) {
        super(context);
    }

    /**
     * Check for lock and associate serial number
     *
     * @param scanTimeSeconds scanning time
     * @param serial          lock serial number
     * @param lock_type       lock type, selects the DFU service to scan for
     */
    public void startScanning(int scanTimeSeconds, String serial, String lock_type) {
        // Must be set before the scan starts, because managerDidDiscover compares each device's
        // manufacturer data with it.
        targetSerial = serial;
        this.lock_type = lock_type;
        ArrayList<UUID> services = new ArrayList<>();
        try {
            // Substring match, so "XDB2" also selects the first UUID. A null lock_type throws
            // here, is caught, and the scan starts with an empty service list.
            if(lock_type.contains("DA") || lock_type.contains("DB"))
                services.add(UUID.fromString("0000FE59-0000-1000-8000-00805F9B34FB"));
            else
                services.add(UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123"));
        }catch (Exception e){
            Log.d("check","*****");
        }

        super.startScanning(scanTimeSeconds, services);
    }

    @Override
    protected void peripheralDidConnectAndPair(Peripheral peripheral) {

    }

    @Override
    protected boolean managerDidValidateServices(Peripheral peripheral) {
        // The base checks must pass first, so even a DfuLockSmart device is rejected if they fail.
        if (!super.managerDidValidateServices(peripheral))
            return false;

        String manufacturer = peripheral.getManufacturerId();
        // The name check comes before the manufacturer check, so a device with this name (any
        // case) passes whatever its manufacturer id.
        if(peripheral.getDevice().getName()!=null && peripheral.getDevice().getName().equalsIgnoreCase("DfuLockSmart")){
            Log.d("checkdfu", "##########*managerDidValidateServices" + peripheral.getDevice().getName());
            return true;
        }
        if (!("DB19".equals(manufacturer) || "DC19".equals(manufacturer))) {
            Debug.getInstance().i(String.format("%s has wrong manufacturer, %s", peripheral.getAddress(), manufacturer));
            return false;
        }

        return true;
    }

    @Override
    protected void managerDidDiscover(Peripheral peripheral) {
        // Scan matches
        String manufacturerData = peripheral.getManufacturerData();
        if(peripheral.getDevice().getName()!=null && peripheral.getDevice().getName().equalsIgnoreCase("DfuLockSmart")) {
            ScanningListener listener = getScanningListener();
            // A listener that does not implement Listener gets no callback.
            if (listener != null && listener instanceof Listener) {
                Log.d("checkdfu", "##########*managerDidDiscover" + peripheral.getDevice().getName());
                Listener ourListener = (Listener) listener;
                ourListener.managerDidDiscoverDfu(peripheral.getDevice());
            }
        }else {
            // Exact, case-sensitive match with the serial given to startScanning. A null
            // targetSerial never matches.
            if (manufacturerData.equals(targetSerial)) {
                ScanningListener listener = getScanningListener();
                if (listener != null && listener instanceof Listener) {
                    Listener ourListener = (Listener) listener;
                    ourListener.managerDidDiscoverDfu(peripheral.getDevice());
                }
            }
        }
    }

    /**
     * Receives the platform device for each matching peripheral.
     */
    public interface Listener {
        void managerDidDiscoverDfu(BluetoothDevice dfuDevice);
    }
}
