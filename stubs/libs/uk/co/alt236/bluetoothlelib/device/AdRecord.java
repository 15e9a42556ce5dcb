/*
 * Part of the stand-in for uk.co.alt236.bluetoothlelib (no registry serves it); the app only null-checks
 * what AdRecordStore.getRecord returns. One AD structure of an advert: its type and data.
 */
package uk.co.alt236.bluetoothlelib.device;

public class AdRecord {
    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
