/*
 * Carries whether Bluetooth is enabled; it holds no lock reference.
 */
package app.dralabex.events;

public class BluetoothEnabledEvent {

    public boolean isEnabled = false;

    public BluetoothEnabledEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

}
