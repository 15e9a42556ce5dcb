/*
 * Stand-in for uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils (no registry serves it). Written from the
 * app's one call: tell an iBeacon advert from any other.
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

import uk.co.alt236.bluetoothlelib.device.AdRecord;
import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class BeaconUtils {
    private static final int AD_MANUFACTURER_DATA = 0xFF;

    /**
     * IBEACON when the manufacturer data (AD 0xFF) is Apple's (company 0x004C, little-endian) followed by
     * the iBeacon type 0x02 and length 0x15; NOT_A_BEACON otherwise.
     */
    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        AdRecord record = device.getAdRecordStore().getRecord(AD_MANUFACTURER_DATA);
        if (record == null)
            return BeaconType.NOT_A_BEACON;
        byte[] d = record.getData();
        if (d.length >= 4 && d[0] == 0x4C && d[1] == 0x00 && d[2] == 0x02 && d[3] == 0x15)
            return BeaconType.IBEACON;
        return BeaconType.NOT_A_BEACON;
    }
}
