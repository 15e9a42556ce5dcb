/*
 * Signals a new connection to the given lock; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockNewConnectionEvent extends BaseLockEvent {

    public LockNewConnectionEvent(Lock lock) {
        super(lock);
    }

}
