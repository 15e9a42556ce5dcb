/*
 * Reports that a lock connected or disconnected; isConnected is false for a disconnect.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockConnectionEvent extends BaseLockEvent {

    public boolean isConnected = false;

    public LockConnectionEvent(Lock lock, boolean isConnected) {
        super(lock);
        this.isConnected = isConnected;
    }
}
