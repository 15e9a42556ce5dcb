/*
 * Result of writing a location setting to a lock: the requested on state and whether the write
 * succeeded.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LocationWriteEvent extends BaseLockEvent {

    public boolean on;
    public boolean success;

    public LocationWriteEvent(Lock lock, boolean on, boolean success) {
        super(lock);
        this.on = on;
        this.success = success;
    }
}
