/*
 * Result of writing a name to a lock: success is false on failure.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class NameWriteEvent extends BaseLockEvent {

    public boolean success = false;

    public NameWriteEvent(Lock lock, boolean success) {
        super(lock);
        this.success = success;
    }
}
