/*
 * Signals a push-to-unlock save for the given lock; it has no other payload.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class PushToUnlockSaveEvent extends BaseLockEvent {

    public PushToUnlockSaveEvent(Lock lock) {
        super(lock);
    }
}
