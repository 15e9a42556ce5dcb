/*
 * Signals that the given lock closed; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockCloseEvent extends BaseLockEvent {

    public LockCloseEvent(Lock lock) {
        super(lock);
    }
}
