/*
 * Process-wide event bus that fans each posted event out to every registered listener. Callers get
 * the one shared instance through getInstance, register an EventsCallbackInterface with
 * addListener, and post events with postEvent. postEvent picks the callback to call by the event's
 * simple class name and calls that one method on each listener in registration order. Event types
 * without a matching case, such as ChangeColorEvent, reach no listener.
 */
package app.dralabex.events;

import java.util.ArrayList;
import java.util.List;

public class BusProvider {

    /**
     * Registration order is call order; the list allows duplicates, so a listener added twice is
     * called twice per event.
     */
    private List<EventsCallbackInterface> mListeners = new ArrayList<>();

    /**
     * Created lazily on the first getInstance call and shared by all callers afterwards.
     */
    private static BusProvider sBusProvider;

    public static BusProvider getInstance() {
        if (sBusProvider == null)
            sBusProvider = new BusProvider();
        return sBusProvider;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private BusProvider() {
    }

    public void addListener(EventsCallbackInterface eci) {
        mListeners.add(eci);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once after one removal.
     */
    public void removeListener(EventsCallbackInterface eci) {
        mListeners.remove(eci);
    }

    /**
     * Calls are synchronous: postEvent returns only after every listener has handled the event. A
     * listener must not add or remove listeners from inside its callback, because the for-each
     * loop's ArrayList iterator would then throw ConcurrentModificationException.
     */
    public void postEvent(Object event) {
        // Matching uses the simple name, not instanceof. A subclass with a different name falls to
        // the default case. A null event throws NullPointerException here.
        String eventName = event.getClass().getSimpleName();

        // Each case casts to the matching event class and calls one interface method. For example,
        // a LockOpenEvent reaches onLockOpen on each listener. A new event type needs both a case
        // here and a method in EventsCallbackInterface.
        switch (eventName) {
            case "BatteryNumberEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onBatteryNumber((BatteryNumberEvent) event);
                }
                break;
            case "BluetoothEnabledEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onBluetoothEnabled((BluetoothEnabledEvent) event);
                }
                break;
            case "FirmwareReadEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onFirmwareVersionRead((FirmwareReadEvent) event);
                }
                break;
            case "LocationWriteEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLocationWrite((LocationWriteEvent) event);
                }
                break;
            case "LockAuthorizeEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.lockAuthorize((LockAuthorizeEvent) event);
                }
                break;
            case "LockCloseEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockClose((LockCloseEvent) event);
                }
                break;
            case "LockConnectionEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockConnection((LockConnectionEvent) event);
                }
                break;
            case "LockListReloadEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockListReload((LockListReloadEvent) event);
                }
                break;
            case "LockNewConnectionEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockNewConnection((LockNewConnectionEvent) event);
                }
                break;
            case "LockNewDataEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockNewData((LockNewDataEvent) event);
                }
                break;
            case "LockOpenEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockOpen((LockOpenEvent) event);
                }
                break;
            case "LockRefreshInstanceEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onLockRefreshInstance((LockRefreshInstanceEvent) event);
                }
                break;
            case "LockScanningEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.lockScanningEvent((LockScanningEvent) event);
                }
                break;
            case "NameWriteEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.nameWriteEvent((NameWriteEvent) event);
                }
                break;
            case "OtaStartWrittenEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onOtaStartWritten((OtaStartWrittenEvent) event);
                }
                break;
            case "PasswordWrittenEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onPasswordWritten((PasswordWrittenEvent) event);
                }
                break;

            case "DoorLockPasscodeEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onDoorLockPasscode((DoorLockPasscodeEvent) event);
                }
                break;

            case "PowerSaveWriteEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onPowerSaved((PowerSaveWriteEvent) event);
                }
                break;
            case "PushToUnlockSaveEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.pushToUnlockEvent((PushToUnlockSaveEvent) event);
                }
                break;
            case "RssiReadEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onRssiRead((RssiReadEvent) event);
                }
                break;
            case "ScheduleResultEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.scheduleResultEvent((ScheduleResultEvent) event);
                }
                break;
            case "TouchIDPassEvent":
                for (EventsCallbackInterface eci : mListeners) {
                    eci.onTouchIDPass((TouchIDPassEvent) event);
                }
                break;
            // Unknown event names are dropped without error.
            default:
                break;
        }
    }
}
