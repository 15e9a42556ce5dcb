/*
 * Carries an RSSI reading for a lock, stored as given.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class RssiReadEvent extends BaseLockEvent {

    public int rssi;

    public RssiReadEvent(Lock lock, int rssi) {
        super(lock);
        this.rssi = rssi;
    }
}
