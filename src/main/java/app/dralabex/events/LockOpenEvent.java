/*
 * Signals that the given lock opened; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockOpenEvent extends BaseLockEvent {

    public LockOpenEvent(Lock lock) {
        super(lock);
    }
}
