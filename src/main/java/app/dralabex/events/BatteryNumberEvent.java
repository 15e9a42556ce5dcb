/*
 * Snapshot of a lock's battery level, taken when the event is built, plus a caller-supplied
 * warning value.
 */
package app.dralabex.events;

import app.dralabex.bluethooth.Lock;

public class BatteryNumberEvent extends BaseLockEvent {

    public String power_string = "--";
    public int power = -1;
    public int warning = 0;

    public BatteryNumberEvent(Lock lock, int warning) {
        super(lock);

        this.warning = warning;
        Integer battery = lock.battery;
        // If lock.battery is null, unboxing into power throws, so both fields fall back to "--"
        // and -1.
        try {
            power = battery;
            power_string = battery.toString();
        } catch (Exception exception) {
            power_string = "--";
            power = -1;
        }
    }

    @Override
    public String toString() {
        return power_string == null ? "--" : power_string;
    }
}
