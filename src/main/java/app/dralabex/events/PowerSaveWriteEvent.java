/*
 * Result of writing a power-save setting to a lock; listeners receive it through onPowerSaved.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class PowerSaveWriteEvent extends BaseLockEvent {

    public boolean success = false;

    public PowerSaveWriteEvent(Lock lock, boolean success) {
        super(lock);
        this.success = success;
    }

}
