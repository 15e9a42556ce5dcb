/*
 * Result of writing an OTA start to a lock, with success plus the device address and name passed
 * in.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class OtaStartWrittenEvent extends BaseLockEvent {

    public boolean success;
    public String deviceAddress;
    public String deviceName;

    /**
     * deviceAddress and deviceName are stored as given, separate from the lock object.
     */
    public OtaStartWrittenEvent(Lock lock, boolean success, String deviceAddress, String deviceName) {
        super(lock);
        this.success = success;
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
    }
}
