/*
 * Signals an authorization event for the given lock; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class LockAuthorizeEvent extends BaseLockEvent {

    public LockAuthorizeEvent(Lock lock) {
        super(lock);
    }

}
