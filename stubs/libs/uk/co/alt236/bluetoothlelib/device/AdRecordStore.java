/*
 * Part of the stand-in for uk.co.alt236.bluetoothlelib (no registry serves it): the AD structures of one
 * advert by type, as BluetoothLeDevice.getAdRecordStore().getRecord(type) is called.
 */
package uk.co.alt236.bluetoothlelib.device;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRecordStore {
    private final Map<Integer, AdRecord> records = new LinkedHashMap<>();

    /**
     * Parses a scan record: a run of [length][type][data: length - 1 bytes], ended by a zero length or the
     * end of the array. A structure cut short by the end of the array is dropped. The first of a type wins.
     */
    AdRecordStore(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length)
                break;
            int type = scanRecord[i + 1] & 0xFF;
            byte[] data = new byte[length - 1];
            System.arraycopy(scanRecord, i + 2, data, 0, length - 1);
            if (!records.containsKey(type))
                records.put(type, new AdRecord(type, data));
            i += 1 + length;
        }
    }

    /** The record of that AD type, or null when the advert has none. */
    public AdRecord getRecord(int type) {
        return records.get(type);
    }
}
