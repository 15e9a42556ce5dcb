/*
 * Base for events about one lock: stores the lock given at construction, exposed read-only.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public abstract class BaseLockEvent {
    private Lock lock;

    public BaseLockEvent(Lock lock) {
        this.lock = lock;
    }

    public Lock getLock() {
        return lock;
    }
}
