/*
 * Scans for devices that advertise the lock or location service and hands each valid one to
 * Manager's discover. Validation needs at least one of the two services plus manufacturer id DB19
 * or DC19, and does not call the base validation.
 */
package com.minetra.locksmart.bluetooth;

import android.content.Context;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.bluethooth.enums.Characteristic;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Location manager
 */
public class DnBLocationManager extends Manager {

    /**
     * Location manager
     *
     * @param context context
     */
    DnBLocationManager(Context context) {
        super(context);
    }

    /**
     * Scan for location devices
     *
     * @param scanTimeSeconds time to scan
     */
    public void startScanning(int scanTimeSeconds) {
        // Both services go in the scan filter, so a device advertising either one can be found.
        ArrayList<UUID> services = new ArrayList<>();
        services.add(Characteristic.LOCK_SERVICE.uuid());
        services.add(Characteristic.LOCATION_SERVICE.uuid());

        super.startScanning(scanTimeSeconds, services);
    }

    @Override
    protected boolean managerDidValidateServices(Peripheral peripheral) {
        // Rejects only when both services are absent. For example, a device with just the location
        // service passes on to the manufacturer check.
        if (!peripheral.services().contains(Characteristic.LOCK_SERVICE.uuid()) && !peripheral.services().contains(Characteristic.LOCATION_SERVICE.uuid())) {
            return false;
        }

        String manufacturer = peripheral.getManufacturerId();
        if (!("DB19".equals(manufacturer) || "DC19".equals(manufacturer))) {
            Debug.getInstance().i(String.format("%s has wrong manufacturer, %s", peripheral.getAddress(), manufacturer));
            return false;
        }

        return true;
    }


    @Override
    protected void peripheralDidConnectAndPair(Peripheral peripheral) {
        // Nothing needs doing here
    }

    @Override
    protected void managerDidDiscover(Peripheral peripheral) {
        // No serial filtering here, so every validated peripheral is passed on.
        this.discover(peripheral);
    }
}
