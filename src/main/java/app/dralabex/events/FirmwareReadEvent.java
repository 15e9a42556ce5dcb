/*
 * Reports a lock's firmware version, copied from the lock when the event is created.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class FirmwareReadEvent extends BaseLockEvent {

    private String version = "--";

    public FirmwareReadEvent(Lock lock) {
        super(lock);

        // Replaces the "--" default with lock.firmware, even when that is null.
        setVersion(lock.firmware);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
