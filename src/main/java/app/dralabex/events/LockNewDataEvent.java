/*
 * Pairs a lock with new lock data held as an LsiLockTable row, passed as given.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;
import app.dralabex.db.table.LsiLockTable;

public class LockNewDataEvent extends BaseLockEvent {

    public LsiLockTable data;

    public LockNewDataEvent(Lock lock, LsiLockTable data) {
        super(lock);
        this.data = data;
    }
}
