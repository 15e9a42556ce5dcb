/*
 * Signals that the given lock instance was refreshed; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockRefreshInstanceEvent extends BaseLockEvent {

    public LockRefreshInstanceEvent(Lock lock) {
        super(lock);
    }
}
