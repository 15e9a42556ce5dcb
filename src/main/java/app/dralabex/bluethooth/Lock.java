/*
 * Wraps one Bluetooth lock peripheral: it caches values read from the lock's characteristics,
 * turns peripheral callbacks into Listener events posted to the main thread, and runs multi-step
 * command flows. A public starter method stores its inputs in the flow fields and calls a
 * flowStart variant, which sets flowMode, sets flowState to AUTHENTICATE and writes a login. Each
 * STATE value that parses as a LockState then calls flowIterate for every mode. The active flow
 * moves to ACTION, writing its command, when the lock is not LOCKED, or to REAUTHENTICATE when it
 * is, and a later event ends it through flowEnd. Timeout runnables on main-looper handlers inject
 * a LOCKED reading when the lock stays silent, which can fail a stuck flow. setPeripheral must
 * come before load() or any flow, and because flowMode and the flow fields hold single values,
 * starting a second flow replaces the first.
 */
package app.dralabex.bluethooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.dralabex.Debug;
import app.dralabex.bluethooth.enums.ButtonState;
import app.dralabex.bluethooth.enums.Characteristic;
import app.dralabex.bluethooth.enums.Command;
import app.dralabex.bluethooth.enums.LockState;
import app.dralabex.data.Firmware;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 保存一个蓝牙锁信息，提供操作接口
 *
 * A lock wrapper class that provides a simplified way to
 * interact with a {@link Peripheral}.
 *
 * The Lock class contains verbose flow handling for user
 * actions, like changing the password and toggling the
 * location service. Once a flow function is called, this
 * class takes care of authenticating the session and
 * performing the requested action.
 */
public class Lock implements Peripheral.CharacteristicListener {
    private final static String TAG = Lock.class.getSimpleName();

    // Ranges of RSSI values
    public final static int MAX_RSSI = -50;
    public final static int MIN_RSSI = -100;

    // Timeout durations
    private final int AUTH_TIMEOUT = 4000;
    /**
     * Used only by unlock(). Its fallback sits on unauthHandler, which is cleared only when a
     * LOCKED state arrives, so it outlives the 4-second fallback.
     */
    private final int UNAUTH_TIMEOUT = 10000;
    private final int BUTTON_PRESS_TIMEOUT = 5000;

    /** Must be unique for every lock */
    public String serial;
    /**
     * name, firmware, battery, powerSave and state stay null until the matching characteristic is
     * read or inject() copies them. isLoaded() needs all five plus serial to be non-null.
     */
    public String name;
    public String firmware;
    public Integer battery;
    public Integer powerSave;
    public LockState state;
    /**
     * Starts UNAVAILABLE, so hasButton() is false until a STATE byte parses as a ButtonState.
     */
    public ButtonState buttonState = ButtonState.UNAVAILABLE;
    /**
     * Inputs kept between the steps of a flow. They are written by the public starters, then read
     * later by flowReauthenticate, flowAction, flowEnd and the PASSWORD branch of
     * peripheralDidReadValue. A new flow overwrites them even if the previous one has not ended.
     */
    private String flowName;
    private String flowOldPassword;
    private String flowNewPassword;
    /**
     * flowOldPasswordnew and flowNewPasswordnew serve the door-lock flows. For several of them
     * flowNewPasswordnew holds a marker string, sometimes with the user value appended, and it is
     * also echoed to the listener in lockDoorLockPasscode.
     */
    private String flowOldPasswordnew;
    private String flowNewPasswordnew;
    /**
     * Used by READ_PASSCODE and READ_ICCARD. It is sent only on their REAUTHENTICATE path, where
     * it is written as a single value to the read characteristic.
     */
    private byte flowNewPasspawordbyte;
    private int flowPowerSave;
    /**
     * flowDeviceAddress and flowDeviceName are captured by the OTA_START action before the
     * peripheral is dropped, so flowEnd can still report them.
     */
    private String flowDeviceAddress;
    private String flowDeviceName;
    /**
     * DONE together with NONE marks the idle state. flowIterate ignores every event unless the
     * mode matches flowMode and the state is not DONE.
     */
    private FlowState flowState = FlowState.DONE;
    private FlowMode flowMode = FlowMode.NONE;
    /**
     * Counts rediscoveries in the current load(). With the check "> 1", a lock whose service is
     * missing gets two extra discoveries: 0 becomes 1, then 1 becomes 2, and the third miss
     * disconnects.
     */
    private int discoveryTries = 0;
    /**
     * Set from the peripheral in setPeripheral and updated on every RSSI read callback.
     */
    public int rssi;

    /**
     * Weakly held, so getPeripheral() returns null before setPeripheral, after unsetPeripheral, or
     * once the peripheral object has been collected. Every user checks for that null.
     */
    private WeakReference<Peripheral> peripheral;
    /**
     * Starts with an empty reference rather than null, so getListener() returns null until
     * setListener is called.
     */
    private WeakReference<Listener> listener = new WeakReference<>(null);
    /**
     * True from load() until isLoaded() first holds or the peripheral disconnects. Battery, button
     * and lock state callbacks are held back meanwhile.
     */
    private boolean loading = false;

    /**
     * All four handlers run on the main looper, so their delayed runnables and the flow steps they
     * trigger run on the main thread. authHandler holds the 4-second LOCKED fallbacks and the
     * delayed ADD_IC_CARD re-authentication, unauthHandler holds unlock's 10-second fallback, and
     * resetHandler holds the delayed RESET_LOCK write.
     */
    private Handler authHandler = new Handler(Looper.getMainLooper());
    private Handler unauthHandler = new Handler(Looper.getMainLooper());
    private Handler buttonHandler = new Handler(Looper.getMainLooper());
    private Handler resetHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the delayed RESET_LOCK write is still waiting to be sent.
     */
    private boolean resetLockPending = false;

    /**
     * Only serial is set. The lock has no peripheral until setPeripheral or inject and no cached
     * values until load() completes.
     */
    public Lock(String serial) {
        this.serial = serial;
    }

    /**
     * Reverses the colon-separated octets and joins them without separators, for example
     * "AA:BB:CC:DD:EE:FF" becomes "FFEEDDCCBBAA". Arrays.asList is backed by the split array, so
     * Collections.reverse reorders it in place before the join.
     */
    public static String addressToSerial(String address) {
        List<String> reversed = Arrays.asList(address.split(":"));
        Collections.reverse(reversed);
        return TextUtils.join("", reversed);
    }

    /**
     * Returns null when no peripheral is held, so callers such as the OTA action need a live
     * peripheral.
     */
    public BluetoothDevice getDevice() {
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            return peripheral.getDevice();
        } else {
            return null;
        }
    }

    /**
     * Hands this lock's peripheral and cached values to another Lock instance. setPeripheral
     * registers the fresh lock as the characteristic listener and reads the peripheral's RSSI, so
     * call this only while a peripheral is still held. The listener, rssi, flow fields and loading
     * flag are not copied.
     */
    public void inject(Lock fresh) {
        fresh.setPeripheral(getPeripheral());
        fresh.serial = serial;
        fresh.firmware = firmware;
        fresh.battery = battery;
        fresh.name = name;
        fresh.powerSave = powerSave;
        fresh.state = state;
        fresh.buttonState = buttonState;
    }

    /**
     * Returns null either when no reference has been stored or when the weak reference has been
     * cleared.
     */
    private Peripheral getPeripheral() {
        if (peripheral != null) {
            return peripheral.get();
        } else {
            return null;
        }
    }

    /**
     * The argument must be non-null because its RSSI is read first. Registering this lock as the
     * characteristic listener routes every later read, write, discovery and disconnect callback to
     * the methods below.
     */
    public void setPeripheral(final Peripheral peripheral) {
        rssi = peripheral.getRssi();
        peripheral.setCharacteristicListener(this);
        this.peripheral = new WeakReference<>(peripheral);
    }

    /**
     * Remove and return the peripheral, which also stops
     * receiving its characteristic callbacks.
     *
     * @return (Peripheral) the used peripheral object
     */
    public Peripheral unsetPeripheral() {
        // The peripheral is detached from this lock and replaced with an empty reference, so
        // getDevice(), isConnected() and the flows see no peripheral afterwards.
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            peripheral.setCharacteristicListener(null);
            this.peripheral = new WeakReference<>(null);
            return peripheral;
        }
        return null;
    }

    /**
     * Re-runs setPeripheral on the current peripheral. This registers this lock as its listener
     * again and refreshes rssi; it does nothing when no peripheral is held.
     */
    public void resetPeripheral() {
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            setPeripheral(peripheral);
        }
    }

    /**
     * Returns null once the listener has been collected, which runOnListener treats as "no one to
     * notify".
     */
    public Listener getListener() {
        if (listener != null) {
            return listener.get();
        } else {
            return null;
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or callbacks
     * will stop without error.
     */
    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Does nothing without a peripheral. When it has one, the later disconnect callback clears
     * loading and notifies the listener.
     */
    public void disconnect() {
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            peripheral.disconnect();
        }
    }

    /**
     * Discover services and characteristics, and read
     * their values. The lock may notify the lock listener
     * on {@link Listener#lockDidFinishLoading} once all the
     * loading has finished.
     */
    public void load() {
        // Guards against starting a second discovery while one is running, and skips loading
        // entirely when all cached fields are already filled. loading then stays true until
        // peripheralDidReadValue finds isLoaded() or the peripheral disconnects.
        if (loading || isLoaded()) {
            return;
        }
        loading = true;
        discoveryTries = 0;
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            peripheral.discoverCharacteristics();
        } else {
            // Without a peripheral nothing was requested, so loading is cleared at once and a
            // later call can retry.
            loading = false;
        }
    }

    /**
     * Check if the latest firmware allows an upgrade from the current firmware
     * Returns false if no firmware is available
     */
    public boolean requiresUpdate() {
        // Short-circuit order matters: isLoaded() guarantees firmware is non-null before it is
        // passed on. The result is false while disconnected, still loading or when Firmware.latest
        // is unset, so false does not mean "up to date".
        return isConnected()
                && isLoaded()
                && Firmware.latest != null
                && Firmware.latest.allowUpgradeFrom(firmware);
    }

    /**
     * Gated the same way as requiresUpdate(), so false can also mean the lock is not connected,
     * not loaded or that no latest firmware is known.
     */
    public boolean unsupportedFirmware() {
        return isConnected()
                && isLoaded()
                && Firmware.latest != null
                && !Firmware.latest.isSupportedVersion(firmware);
    }

    public boolean hasButton() {
        return buttonState != ButtonState.UNAVAILABLE;
    }

    /**
     * isLoaded() comes first so firmware is non-null. "V2.1" and "v2.1" give false through the
     * case-insensitive compare, "V1.4" gives false through contains, and "V2.10" gives true
     * because the compare needs an exact match. The contains check is case-sensitive, so "v1.4"
     * passes it.
     */
    public boolean supportsLocationMode() {
        // V2.1 and V1.x have no location mode support
        return isLoaded()
                && firmware.compareToIgnoreCase("V2.1") != 0
                && !firmware.contains("V1.");
    }

    /**
     * Returns false when disconnected or without a peripheral; otherwise it returns the
     * peripheral's own result. The value arrives later in peripheralDidReadRSSI.
     */
    public boolean readRSSI() {
        if (!isConnected()) {
            return false;
        }
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            return peripheral.readRSSI();
        } else {
            return false;
        }
    }

    /**
     * true means the read was requested, not that a value arrived. The value comes through the
     * BATTERY branch of peripheralDidReadValue, which notifies lockDidUpdateBattery only when not
     * loading.
     */
    public boolean readBattery() {
        if (!isConnected()) {
            return false;
        }
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            peripheral.readCharacteristic(Characteristic.BATTERY.uuid());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the keep-alive command to the PASSWORD characteristic. peripheralDidWriteValue has no
     * case for its result code, so the write result is only logged.
     */
    public boolean keepAlive() {
        if (!isConnected()) {
            return false;
        }
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.keepAlive(),
                    Command.KEEP_ALIVE.resultCode
            );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attempt to unlock once, without logging in
     *
     * @param password Needs to match the current password
     */
    public void unlock(String password) {
        // Not part of a flow and does not check isConnected(); it only needs a peripheral. Note
        // that the injected LOCKED readings go through the STATE branch, so they also call
        // flowIterate and can advance or fail a flow that happens to be running.
        final Peripheral peripheral = getPeripheral();

        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "unlock() - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), password);

            // Set locked state when password is invalid
            // Delay is for timeout
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.unlock(password),
                    Command.PASSWORD.resultCode
            );
            // Two fallbacks are scheduled. Any parsed STATE value cancels the 4-second one, but
            // only a LOCKED value cancels the 10-second one. Example: unlock at 0 s and UNLOCKED
            // read at 1 s cancels the 4-second fallback, then at 10 s the lock is set to LOCKED
            // and lockDidLock fires unless a real LOCKED value arrived first.
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);

            // Set locked state if the reauth has any delay
            unauthHandler.postDelayed(new Runnable() {
                public void run() {
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, UNAUTH_TIMEOUT);
        }
    }

    /**
     * Attempt to login with a password
     *
     * @param password Needs to match the current password
     */
    public void authenticate(final String password) {
        // Writes the login command and schedules a LOCKED injection after AUTH_TIMEOUT. In a flow
        // with no answer, the first injection at 4 s moves AUTHENTICATE to flowReauthenticate; if
        // that re-authentication also uses a STATE fallback, the next injection at 8 s finds
        // REAUTHENTICATE and LOCKED and ends the flow with failure. Modes with no
        // re-authentication case fail at 4 s.
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Performs the same write and STATE fallback as authenticate(); only the debug text is shared.
     * It is the login step of the ADD_KEYPAD_PASSCODE flow.
     */
    public void authenticateFirstADDPWD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Sends the raw string, which for ADD_KEYPAD_PASSCODE is the marker plus passcode, through
     * writeCharacteristicADDPWD instead of the login command. Its fallback reports the LOCKED
     * bytes as a PASSWORD value, so it reaches the PASSWORD branch of peripheralDidReadValue, not
     * the STATE branch, and changes neither state nor the flow.
     */
    public void authenticatenew(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicADDPWD(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.PASSWORD.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Like authenticatenew(), but it uses writeCharacteristicNEWRESETLOCK. Its fallback likewise
     * arrives as a PASSWORD value and does not move the flow.
     */
    public void authenticateNewResetLock(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicNEWRESETLOCK(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.PASSWORD.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Same write and STATE fallback as authenticate(); it is the login step of the READ_PASSCODE,
     * READ_ICCARD and READ_LOCK_TIME flows.
     */
    public void authenticateReadPWD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Writes the single byte to the READPASSCODE characteristic. The fallback is delivered as a
     * READPASSCODE value, which peripheralDidReadValue only logs, so a missing answer leaves the
     * flow waiting in REAUTHENTICATE until a real STATE value arrives.
     */
    public void authenticatewriteReadPWD(final byte password) {
        Debug.getInstance().e(TAG, "authenticate() - password:" + password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {

            peripheral.writeCharacteristicREADPWD(
                    Characteristic.READPASSCODE.uuid(),
                    password,
                    Command.READPASSCODE.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.READPASSCODE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Mirror of authenticatewriteReadPWD for the READICCARD characteristic. Its fallback is
     * likewise only logged and does not move the flow.
     */
    public void authenticatewriteReadIcCard(final byte password) {
        Debug.getInstance().e(TAG, "authenticate() - password:" + password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {

            peripheral.writeCharacteristicREADPWD(
                    Characteristic.READICCARD.uuid(),
                    password,
                    Command.READICCARD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.READICCARD.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Writes to the READ_LOCK_TIME characteristic with the READPASSCODE result code. The fallback
     * goes through the READ_LOCK_TIME branch, which calls the listener only when the bytes yield
     * at least ten hex digits; otherwise it is dropped in the catch.
     */
    public void authenticatewriteReadLockTime(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicReadLocktime(
                    Characteristic.READ_LOCK_TIME.uuid(),
                    password,
                    Command.READPASSCODE.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.READ_LOCK_TIME.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Same write and STATE fallback as authenticate(); it is the login step of DELETE_PASSCODE.
     */
    public void authenticateFirstDelPWD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for DELETE_PASSCODE. It sends the marker-prefixed passcode through
     * writeCharacteristicDelPWD, and its STATE fallback ends the flow with failure if the lock
     * stays silent for 4 seconds.
     */
    public void authenticatenewDelPWD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicDelPWD(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }


    /**
     * Same write and STATE fallback as authenticate(); it is the login step of DELETE_ICCARD.
     */
    public void authenticateFirstDelICACRD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() delIc - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for DELETE_ICCARD. It sends the card value through
     * writeCharacteristicDelIC and uses a STATE fallback.
     */
    public void authenticatenewDelICACRAD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() delnewIC- peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), password);
            peripheral.writeCharacteristicDelIC(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Same write and STATE fallback as authenticate(); it is the login step of ADD_IC_CARD.
     */
    public void authenticateFirstADDICCARD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristic(
                    Characteristic.PASSWORD.uuid(),
                    Command.authenticate(password),
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for ADD_IC_CARD, run 4 seconds after flowReauthenticate. It sends the
     * marker string through writeCharacteristicICCARD and uses a STATE fallback.
     */
    public void authenticatenICCARD(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicICCARD(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for CLEAR_LOCK_LOG. It uses the same writer as the IC-card methods,
     * writeCharacteristicICCARD, with the string stored by clearLockLogs().
     */
    public void authenticatenClearLockLogs(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicICCARD(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for RESET_LOCK. It sends the stored marker through
     * writeCharacteristicResetLock with a STATE fallback.
     */
    public void authenticateResetLock(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicResetLock(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Shared re-authentication for PASSCODE_COUNT, ICCARD_COUNT and LOCK_LOG_COUNT. Only the
     * marker passed in distinguishes them.
     */
    public void authenticatentPasscodeCount(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicCount(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Re-authentication for SET_SYS_TIME. It sends the time string through
     * writeCharacteristicSetSysTime with a STATE fallback.
     */
    public void authenticatentSetSysTime(final String password) {
        Debug.getInstance().redact(TAG, "authenticate() - password: %s", new int[]{0}, password);

        final Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            Debug.getInstance().redact(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@authenticate() - peripheral.writeCharacteristic - uuid: %s, password: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.authenticate(password));
            peripheral.writeCharacteristicSetSysTime(
                    Characteristic.PASSWORD.uuid(),
                    password,
                    Command.PASSWORD.resultCode
            );
            authHandler.postDelayed(new Runnable() {
                public void run() {
                    Debug.getInstance().e(TAG, String.format("authenticate() peripheralDidReadValue - uuid: %s", Characteristic.PASSWORD.uuid()));
                    peripheralDidReadValue(
                            peripheral,
                            Characteristic.STATE.uuid(),
                            LockState.LOCKED.getBytes()
                    );
                }
            }, AUTH_TIMEOUT);
        }
    }

    /**
     * Start authentication flow for changing the power save mode
     *
     * @param password The password to login with
     */
    public void powerSave(String password, int powerSave) {
        // The value is stored before the flow starts, because flowAction writes it only after the
        // lock authenticates. Success arrives once the POWER write result comes back and drives
        // flowIterate. A LOCKED answer has no re-authentication case for this mode, so it fails at
        // once.
        this.flowPowerSave = powerSave;
        Debug.getInstance().redact(TAG, "powerSave() - password: %s", new int[]{0}, password);
        flowStart(FlowMode.CHANGE_POWER, password);
    }

    /**
     * Start authentication flow for changing the password
     *
     * @param oldPassword Current password of the lock
     * @param newPassword The new password for the lock
     */
    public void changePassword(String oldPassword, String newPassword) {
        // On a LOCKED answer the flow retries once with the new password, so a lock that already
        // carries the new password still continues. The ACTION step ends on the next parsed STATE
        // value, not on the write result.
        this.flowOldPassword = oldPassword;
        this.flowNewPassword = newPassword;
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStart(FlowMode.CHANGE_PASSWORD, oldPassword);
    }

    /**
     * The passcode is stored behind a marker prefix, and the full string is both written and
     * echoed back to the listener. The outcome comes only through lockDoorLockPasscode with
     * "addPasscode", because flowEnd only logs this mode.
     */
    public void newAddPasscode(String oldPassword, String newPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "_____________ADD_PWD" + newPassword;
        Debug.getInstance().redact(TAG, "newAddPasscode() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartnew(FlowMode.ADD_KEYPAD_PASSCODE, oldPassword);
    }

    /**
     * The byte is used only if the first login answer is LOCKED. The ACTION step writes a fixed
     * string instead.
     */
    public void readPasscode(String oldPassword, byte newPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasspawordbyte = newPassword;
        Debug.getInstance().redact(TAG, "readPasscode() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartReadPasscode(FlowMode.READ_PASSCODE, oldPassword);
    }

    /**
     * Same flow shape as readPasscode(), aimed at the READICCARD characteristic.
     */
    public void readIcCard(String oldPassword, byte newPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasspawordbyte = newPassword;
        Debug.getInstance().redact(TAG, "readIcCard() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartReadPasscode(FlowMode.READ_ICCARD, oldPassword);
    }

    /**
     * The payload itself is not sent: the request is the single byte 0x01.
     */
    public void readLockTime(String oldPassword, String newPassword) {
        // Shares its start method with the passcode and card reads. The lock time itself reaches
        // the listener from the READ_LOCK_TIME branch, not from flowEnd.
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = newPassword;
        Debug.getInstance().redact(TAG, "readLockTime() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartReadPasscode(FlowMode.READ_LOCK_TIME, oldPassword);
    }

    /**
     * The marker-prefixed value is what lockDoorLockPasscode echoes as its third argument with
     * "removePasscode". This starter writes no debug log.
     */
    public void deletePasscode(String oldPassword, String newPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "_____________DEL_PWD" + newPassword;
        flowStartdelPasscode(FlowMode.DELETE_PASSCODE, oldPassword);
    }

    /**
     * Unlike deletePasscode(), the value is stored without a marker prefix.
     */
    public void deleteICCARD(String oldPassword, String newPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = newPassword;
        flowStartdelICCard(FlowMode.DELETE_ICCARD, oldPassword);
    }

    /**
     * Stores only a marker; the card number comes back from the lock in the ADD_IC_CARD case of
     * the PASSWORD branch.
     */
    public void newAddIcCard(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "______________ADD_IC";
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartIcCard(FlowMode.ADD_IC_CARD, oldPassword);
    }

    /**
     * Sends a different marker from clearLockLogs() and newResetLock(). Its ACTION write is
     * delayed by 5 seconds on resetHandler.
     */
    public void resetLock(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "___________RESET_PIN";
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartClearLockLogs(FlowMode.RESET_LOCK, oldPassword);
    }

    /**
     * Stores the same marker as newResetLock(). The two flows differ only in the writer used by
     * flowReauthenticate and flowAction.
     */
    public void clearLockLogs(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "__________RESET_LOCK";
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartClearLockLogs(FlowMode.CLEAR_LOCK_LOG, oldPassword);
    }

    /**
     * Starts with a plain login like the other door-lock flows. Its re-authentication fallback
     * arrives as a PASSWORD value, so a silent lock does not fail it.
     */
    public void newResetLock(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "__________RESET_LOCK";
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);
        flowstartNewResetLock(FlowMode.NEW_RESET_LOCK, oldPassword);
    }

    /**
     * The "yy,MM,dd,HH,mm,ss" string goes to the lock as six bytes after the "_____SET_TIME_" marker.
     */
    public void setSysTime(String oldPassword, String newPassword) {
        // The login uses the old password. The time string is sent only on the REAUTHENTICATE or
        // ACTION step.
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = newPassword;
        Debug.getInstance().redact(TAG, "changePassword() - oldPassword: %s", new int[]{0}, oldPassword);

        flowStartSetSysTime(FlowMode.SET_SYS_TIME, oldPassword);
    }

    /**
     * The count answers are only logged in the PASSWORD branch and flowEnd only logs success, so
     * no listener callback reports the count.
     */
    public void passCodeCount(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "______PASSCODE_COUNT";
        Debug.getInstance().redact(TAG, "passcodeCount() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartPasscodeCount(FlowMode.PASSCODE_COUNT, oldPassword);
    }

    /**
     * Uses the same start, re-authentication and writer as passCodeCount(); only the marker and
     * the result code in flowAction differ.
     */
    public void icCardCount(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "________ICCARD_COUNT";
        Debug.getInstance().redact(TAG, "icCardCount() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartPasscodeCount(FlowMode.ICCARD_COUNT, oldPassword);
    }

    /**
     * A third user of the shared count path, with its own marker and the LOCK_LOG_COUNT result
     * code.
     */
    public void lockLogCount(String oldPassword) {
        this.flowOldPasswordnew = oldPassword;
        this.flowNewPasswordnew = "______LOCK_LOG_COUNT";
        Debug.getInstance().redact(TAG, "lockLogcount() - oldPassword: %s", new int[]{0}, oldPassword);
        flowStartPasscodeCount(FlowMode.LOCK_LOG_COUNT, oldPassword);
    }

    /**
     * Start authentication flow for changing the lock name
     *
     * @param password The lock password to login with
     * @param name The new name of the lock
     */
    public void changeName(String password, String name) {
        // The name is written to the NAME characteristic, not PASSWORD. Success waits for the NAME
        // write result, which calls flowIterate from peripheralDidWriteValue.
        this.flowName = name;
        Debug.getInstance().redact(TAG, "changeName() - password: %s", new int[]{0}, password);
        flowStart(FlowMode.CHANGE_NAME, password);
    }

    /**
     * Start authentication flow for performing OTA.
     *
     * @param password The lock password to login with
     */
    public void otaStart(String password) {
        // Unlike the other flows, the ACTION step ends the flow at once and detaches the
        // peripheral, so the listener receives the device address and name for the next step.
        Debug.getInstance().redact(TAG, "otaStart() - password: %s", new int[]{0}, password);
        flowStart(FlowMode.OTA_START, password);
    }

    /**
     * Start authentication flow for turning on location service
     *
     * @param password The lock password to login with
     */
    public void locationOn(String password) {
        // Ends with success when the LOCATION_ON write result arrives. A LOCKED answer fails it
        // immediately because flowReauthenticate has no case for this mode.
        Debug.getInstance().redact(TAG, "locationOn() - password: %s", new int[]{0}, password);
        flowStart(FlowMode.LOCATION_ON, password);
    }

    /**
     * Start authentication flow for turning off location service
     *
     * @param password The lock password to login with
     */
    public void locationOff(String password) {
        // Mirror of locationOn(), driven by the LOCATION_OFF write result.
        Debug.getInstance().redact(TAG, "locationOff() - password: %s", new int[]{0}, password);
        flowStart(FlowMode.LOCATION_OFF, password);
    }

    /**
     * True only when all six cached fields are non-null. peripheralDidReadValue checks it after
     * each value to end loading.
     */
    public boolean isLoaded()
    {
        return serial != null &&
                firmware != null &&
                battery != null &&
                name != null &&
                state != null &&
                powerSave != null;
    }

    /**
     * False when no peripheral is held or the weak reference has been cleared.
     */
    public boolean isConnected() {
        Peripheral peripheral = getPeripheral();
        if (peripheral != null) {
            return peripheral.connected();
        }
        return false;
    }

    /**
     * ---------------------------------------------
     * Peripheral.CharacteristicListener implementation
     * ---------------------------------------------
     */

    @Override
    public void peripheralDidConnect(Peripheral peripheral) {
    }

    /**
     * Ends loading and forwards the event. Cached values and any running flow are left as they are.
     */
    @Override
    public void peripheralDidDisconnect(final Peripheral peripheral) {
        // Clearing loading here lets a later load() start discovery again, unless all values are
        // already cached, in which case load() returns at once.
        loading = false;
        runOnListener(new ListenerRunnable() {
            public void run(Listener listener, Lock lock) {
                listener.lockDidDisconnect(lock);
            }
        });
    }

    /**
     * Stores the new value before notifying, so the listener and later rssi reads agree.
     */
    @Override
    public void peripheralDidReadRSSI(Peripheral peripheral, final int rssi) {
        this.rssi = rssi;
        runOnListener(new ListenerRunnable() {
            public void run(Listener listener, Lock lock) {
                listener.lockDidUpdateRssi(lock, rssi);
            }
        });
    }

    @Override
    public void peripheralDidDiscoverCharacteristics(Peripheral peripheral, ArrayList<UUID> characteristics) {
        // if lock service not found, try to rediscover characteristics
        if (!characteristics.contains(Characteristic.LOCK_SERVICE.uuid())) {
            // A missing lock service triggers a GATT refresh and a fresh discovery up to two
            // times. On the third miss the lock disconnects, which in turn clears loading through
            // peripheralDidDisconnect.
            if (discoveryTries > 1) {
                Debug.getInstance().e(TAG, "Couldn't find lock service, cancelling");
                disconnect();
            } else {
                Debug.getInstance().e(TAG, "Lock service missing, rediscovering");
                discoveryTries++;
                peripheral.refresh();
                peripheral.discoverCharacteristics();
            }

            return;
        }

        // Requests every readable characteristic and subscribes to every notifying one. Each
        // answer arrives in peripheralDidReadValue, and loading ends when the last of the cached
        // fields there is filled.
        for (Characteristic characteristic : Characteristic.values()) {
            if (characteristic.doRead()) {
                peripheral.readCharacteristic(characteristic.uuid());
            }

            if (characteristic.doNotify()) {
                peripheral.notifyCharacteristic(characteristic.uuid());
            }
        }
    }

    /**
     * Handle a value read or notified from one of the lock characteristics.
     */
    @Override
    public void peripheralDidReadValue(
            final Peripheral peripheral, final UUID characteristicId, final byte[] value
    ) {
        // Unknown characteristics return before the loading check at the end, so they can never
        // finish loading.
        Characteristic characteristic = Characteristic.fromRaw(characteristicId);
        if (characteristic == null) {
            // Characteristic not useful to the SDK
            return;
        }
        switch (characteristic) {
            // power_save
            case POWERSAVE:
                // readInt takes the first two bytes as a signed little-endian short: {0x14, 0x00}
                // gives 20 and {0xFF, 0xFF} gives -1.
                this.powerSave = this.readInt(value);
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - POWERSAVE: %s", this.powerSave));
                break;
            // battery volts
            case BATTERY:
                // BigInteger reads the bytes as a signed big-endian number: {0x01, 0x2C} gives
                // 300, while the single byte 0x9C gives -100. An empty array makes the constructor
                // throw.
                this.battery = new BigInteger(value).intValue();
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - BATTERY: %s", this.battery));
                if (!loading) {
                    runOnListener(new ListenerRunnable() {
                        public void run(Listener listener, Lock lock) {
                            listener.lockDidUpdateBattery(lock);
                        }
                    });
                }
                break;
            case FIRMWARE:
                // Decoded with the platform default charset. The loop re-runs on every firmware
                // read, so repeated reads subscribe to the door-lock characteristics again.
                this.firmware = new String(value);
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - FIRMWARE: %s", this.firmware));
                // The firmware test sits inside the loop, so for firmware such as "XDA1" each
                // characteristic with doNotifyDoorlock is subscribed, and for other firmware none
                // are.
                for(Characteristic characteristic1 : Characteristic.values()){
                    Log.e("firmware","***************"+firmware);
                    // Door lock firmware (DA/DB) gets the extra door lock notifications
                    if((firmware.contains("DA")||firmware.contains("DB"))&&characteristic1.doNotifyDoorlock()){
                        Log.e("firmware","@@@@@@@@@@@@@@@@@"+firmware);
                        peripheral.notifyCharacteristic(characteristic1.uuid());
                    }

                }

                break;
            case NAME:
                this.name = new String(value);
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - NAME: %s", this.name));
                break;
            case READPASSCODE:
                // The READPASSCODE and READICCARD values are only logged as spaced hex and are not
                // passed to the listener.
                StringBuilder sbpwdb = new StringBuilder();
                for (byte b : value) {
                    sbpwdb.append(String.format("%02X ", b));
                }
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - READPASSCODE: %s", sbpwdb.toString()));
                break;
            case READICCARD:
                StringBuilder sbpwdbc = new StringBuilder();
                for (byte b : value) {
                    sbpwdbc.append(String.format("%02X ", b));
                }
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - READICCARD: %s", sbpwdbc.toString()));
                break;
            case READ_LOCK_TIME:
                StringBuilder sbc = new StringBuilder();
                for (byte b : value) {
                    sbc.append(String.format("%02X ", b));
                }
                // The value is rebuilt as spaced hex, then the spaces are removed and the first
                // five bytes are kept: {0x18, 0x05, 0x1F, 0x0C, 0x30} gives "18051F0C30". A value
                // shorter than five bytes makes substring throw, and the catch drops it without a
                // callback.
                if (!sbc.equals("00")) {
                    try {
                        final String locktime = sbc.toString().replace(" ", "").substring(0, 10);
                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - READ_LOCK_TIME: %s", sbc.toString() + "********" + locktime));
                        runOnListener(new ListenerRunnable() {
                            public void run(Listener listener, Lock lock) {

                                listener.lockDoorLockPasscode(lock, "true", "readLockTime", locktime);
                            }
                        });
                    } catch (Exception e) {

                    }

                }
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - READ_LOCK_TIME: %s", sbc.toString()));
                break;
            case PASSWORD:
                // Each byte becomes two hex digits and a space, so any non-empty value passes the
                // length check. For example, {0x01, 0x12, 0x34, 0x56, 0x78} gives "01 12 34 56 78
                // " and chkValue "01". A first byte of 0x00 is treated as no answer. flowMode and
                // flowNewPasswordnew are read when the posted runnable runs, not when the value
                // arrives.
                StringBuilder sb = new StringBuilder();
                for (byte b : value) {
                    sb.append(String.format("%02X ", b));
                }
                System.out.println(sb.toString());
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - STATE PASSWORD: %s", flowMode + "  " + value + "  " + sb.toString()));
                if (sb.toString().length() > 2) {
                    final String chkValue = sb.toString().substring(0, 2);
                    if (chkValue.equalsIgnoreCase("00")) {
                        Log.d("chkValue", "NoValue");
                    } else {
                        Log.d("chkValue", chkValue);
                        runOnListener(new ListenerRunnable() {

                            public void run(Listener listener, Lock lock) {
                                switch (flowMode) {
                                    case ADD_KEYPAD_PASSCODE:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - ADD_KEYPAD_PASSCODE raw: %s", "  " + chkValue));
                                        listener.lockDoorLockPasscode(lock, chkValue, "addPasscode", flowNewPasswordnew);
                                        break;
                                    case DELETE_PASSCODE:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - DELETE_PASSCODE raw: %s", "  " + chkValue));
                                        listener.lockDoorLockPasscode(lock, chkValue, "removePasscode", flowNewPasswordnew);
                                        break;
                                    case DELETE_ICCARD:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - DELETE_ICCARD raw: %s", "  " + chkValue));
                                        listener.lockDoorLockPasscode(lock, chkValue, "removeICCARD", flowNewPasswordnew);
                                        break;
                                    case ADD_IC_CARD:
                                        // With spaces removed, the four bytes after the first are
                                        // returned as eight hex digits. The example above gives
                                        // "12345678". A value shorter than five bytes makes no
                                        // callback.
                                        if (sb.toString().replace(" ", "").length() < 10) {
                                            break;
                                        }
                                        String chkValueic = sb.toString().replace(" ", "").toString().substring(2, 10);

                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - ADD_IC_CARD raw: %s", "  " + chkValue));
                                        listener.lockDoorLockPasscode(lock, chkValue, "addIC", chkValueic);
                                        break;
                                    case SET_SYS_TIME:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - SET_SYS_TIME raw: %s", "  " + chkValue));
                                        break;
                                    case PASSCODE_COUNT:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - PASSCODE_COUNT raw: %s", "  " + chkValue));
                                        break;
                                    case ICCARD_COUNT:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - ICCARD_COUNT raw: %s", "  " + chkValue));
                                        break;
                                    case LOCK_LOG_COUNT:
                                        Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - LOCK_LOG_COUNT raw: %s", "  " + chkValue));
                                        break;
                                }

                            }
                        });
                    }
                }
                break;
            case STATE:
                // value[0] is read without a length check, so an empty STATE value throws. The
                // same byte is offered to both ButtonState.fromRaw and LockState.fromRaw.
                Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - STATE raw: %s", value[0]));
                ButtonState buttonState = ButtonState.fromRaw(value[0]);
                if (buttonState != null) {
                    this.buttonState = buttonState;
                    Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - STATE button: %s", buttonState));

                    // No button click received, set unavailable state
                    buttonHandler.removeCallbacksAndMessages(null);
                    // Callback
                    if (!loading) {
                        // Button changes seen during loading update the field silently; the
                        // listener learns of them only through lockDidFinishLoading.
                        runOnListener(new ListenerRunnable() {
                            public void run(Listener listener, Lock lock) {
                                listener.lockDidUpdateButtonState(lock, buttonState);
                            }
                        });
                    }
                }

                // Check the lock state
                final LockState state = LockState.fromRaw(value[0]);
                // Any value here that parses to a lock state also clears every pending post on
                // authHandler, not only the 4-second LOCKED fallbacks. The delayed ADD_IC_CARD
                // re-authentication shares that handler, so it is dropped too if such a read
                // arrives first.
                if (state != null) {
                    this.state = state;

                    Debug.getInstance().e(TAG, String.format("peripheralDidReadValue - STATE lock: %s", state));
                    // Cancel auth and set unauth handler

                    authHandler.removeCallbacksAndMessages(null);
                    // Only a LOCKED value cancels unlock's 10-second fallback. UNLOCKED or
                    // AUTHENTICATED leaves it to fire later.
                    if (state == LockState.LOCKED) {
                        unauthHandler.removeCallbacksAndMessages(null);
                    }

                    // Check flow
                    flowIterate(FlowMode.LOCATION_ON);
                    // One flowIterate call per mode: only the call that matches flowMode, and only
                    // while flowState is not DONE, does anything. Because it runs once per value,
                    // AUTHENTICATE can move to ACTION on one STATE read and ACTION can end on the
                    // next. Flow callbacks are posted before the lock-state callback below.
                    flowIterate(FlowMode.LOCATION_OFF);
                    flowIterate(FlowMode.OTA_START);
                    flowIterate(FlowMode.CHANGE_PASSWORD);
                    flowIterate(FlowMode.CHANGE_POWER);
                    flowIterate(FlowMode.CHANGE_NAME);
                    flowIterate(FlowMode.ADD_KEYPAD_PASSCODE);
                    flowIterate(FlowMode.READ_PASSCODE);
                    flowIterate(FlowMode.READ_ICCARD);
                    flowIterate(FlowMode.ADD_IC_CARD);
                    flowIterate(FlowMode.RESET_LOCK);
                    flowIterate(FlowMode.CLEAR_LOCK_LOG);
                    flowIterate(FlowMode.NEW_RESET_LOCK);
                    flowIterate(FlowMode.SET_SYS_TIME);
                    flowIterate(FlowMode.READ_LOCK_TIME);
                    flowIterate(FlowMode.PASSCODE_COUNT);
                    flowIterate(FlowMode.ICCARD_COUNT);
                    flowIterate(FlowMode.LOCK_LOG_COUNT);
                    flowIterate(FlowMode.DELETE_PASSCODE);
                    flowIterate(FlowMode.DELETE_ICCARD);

                    // Callback
                    if (!loading) {
                        // Suppressed during loading, like the battery and button callbacks, so the
                        // listener is expected to read the cached state when loading finishes.
                        runOnListener(new ListenerRunnable() {
                            public void run(Listener listener, Lock lock) {
                                switch (state) {
                                    case LOCKED:
                                        listener.lockDidLock(lock);
                                        break;
                                    case UNLOCKED:
                                        listener.lockDidUnlock(lock);
                                        break;
                                    case AUTHENTICATED:
                                        listener.lockDidAuthenticate(lock);
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
        }

        // Runs after every handled characteristic. When the value that fills the last null field
        // arrives, loading ends and lockDidFinishLoading fires once.
        if (isLoaded() && loading) {
            loading = false;
            lockDidFinishLoading();
        }
    }

    @Override
    public void peripheralDidWriteValue(
            Peripheral peripheral, UUID characteristicId, int code
    ) {
        // The characteristic is used only in the log line; the result code alone selects the
        // command.
        Characteristic characteristic = Characteristic.fromRaw(characteristicId);
        Command command = Command.getCommand(code);
        // Only these four commands advance a flow from a write result. The other flows wait in
        // ACTION for the next parsed STATE value before they end.
        if (command != null) {
            switch (command) {
                // Check for flow changes
                case LOCATION_ON:
                    flowIterate(FlowMode.LOCATION_ON);
                    break;
                case LOCATION_OFF:
                    flowIterate(FlowMode.LOCATION_OFF);
                    break;
                case POWER:
                    flowIterate(FlowMode.CHANGE_POWER);
                    break;
                case NAME:
                    flowIterate(FlowMode.CHANGE_NAME);
                    break;
            }
        }

        Debug.getInstance().e(TAG, String.format("peripheralDidWriteValue() - characteristic: %s, result code: %s", characteristic, command));
    }

    /**
     * --------------------
     * Callbacks
     * --------------------
     */

    /**
     * Called when the lock has finished loading
     */
    public void lockDidFinishLoading() {
        // Public so a caller can trigger it too; it only posts the event and does not check
        // isLoaded().
        runOnListener(new ListenerRunnable() {
            public void run(Listener listener, Lock lock) {
                listener.lockDidFinishLoading(lock);
            }
        });
    }

    /**
     * ---------------------------
     * Flow handlers
     * ---------------------------
     */

    private void flowStart(FlowMode flowMode, String password) {
        // Mode and state are set before the login write, so the STATE answer finds the flow in
        // AUTHENTICATE. Any earlier flow is replaced without flowEnd, and its pending fallbacks
        // stay on authHandler.
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, "flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticate(password);
    }

    /**
     * Each flowStart variant sets the same two fields. The first-step login methods they call all
     * write the same authenticate command with a STATE fallback, so the variants differ only in
     * mode and debug text.
     */
    private void flowStartnew(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticateFirstADDPWD(password);
    }

    private void flowStartReadPasscode(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticateReadPWD(password);
    }

    private void flowStartdelPasscode(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticateFirstDelPWD(password);
    }

    private void flowStartdelICCard(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticateFirstDelICACRD(password);
    }

    private void flowStartIcCard(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticateFirstADDICCARD(password);
    }

    private void flowStartClearLockLogs(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticate(password);
    }

    private void flowstartNewResetLock(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticate(password);
    }

    private void flowStartSetSysTime(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticate(password);
    }

    private void flowStartPasscodeCount(FlowMode flowMode, String password) {
        this.flowMode = flowMode;
        this.flowState = FlowState.AUTHENTICATE;
        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowStart() - mode: %d, password: %s", new int[]{1}, flowMode.ordinal(), password);
        authenticate(password);
    }

    /**
     * Logic for flowing between authentication and
     * perfoming an action. When a command execution
     * succeeds, then flowIterate should be called to
     * indicate that it succeeded. When a lock change
     * is executed, then flowState is updated.
     *
     * This is primarily called when a command succeeds
     * or the lock authenticates.
     */
    private void flowIterate(FlowMode flowMode) {
        // Ignore unrelated lock flows and NO-OP
        if (this.flowMode == flowMode
                && this.flowState != FlowState.DONE) {
            // AUTHENTICATE moves to ACTION when the last lock state is anything but LOCKED, and to
            // REAUTHENTICATE when it is LOCKED. REAUTHENTICATE also moves to ACTION on a
            // non-LOCKED state but fails on LOCKED. ACTION succeeds on the next event for this
            // mode once no delayed reset write is pending. A peripheral that has been collected
            // fails the flow from any state.
            Peripheral peripheral = getPeripheral();

            // A collected peripheral fails the flow, so flowEnd reports failure for
            // listener-backed modes instead of leaving the flow waiting.
            if (peripheral == null) {
                Debug.getInstance().e(TAG, "flowIterate() - peripheral == null, flowEnd()");
                flowEnd(false);
            } else if (this.flowState == FlowState.AUTHENTICATE) {
                Debug.getInstance().e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowIterate() - flowState == FlowState.AUTHENTICATE");
                if (this.state == LockState.LOCKED) {
                    Debug.getInstance().e(TAG, "flowIterate() - state == LockState.LOCKED, flowReauthenticate()");
                    flowReauthenticate();
                } else {
                    Debug.getInstance().e(TAG, "flowIterate() - state != LockState.LOCKED, flowAction()");
                    flowAction(peripheral);
                }
            } else if (this.flowState == FlowState.REAUTHENTICATE) {
                Debug.getInstance().e(TAG, "flowIterate() - flowState == FlowState.REAUTHENTICATE");
                if (this.state == LockState.LOCKED) {
                    Debug.getInstance().e(TAG, "flowIterate() - state == LockState.LOCKED, flowEnd()");
                    flowEnd(false);
                } else {
                    Debug.getInstance().e(TAG, "flowIterate() - state != LockState.LOCKED, flowAction()");
                    flowAction(peripheral);
                }
            } else if (this.flowState == FlowState.ACTION && !resetLockPending) {
                Debug.getInstance().e(TAG, "flowIterate() - flowState == FlowState.ACTION, flowEnd()");
                flowEnd(true);
            }
        }
    }

    /**
     * REAUTHENTICATE is set before the write, so the next STATE value is judged by the
     * REAUTHENTICATE rule in flowIterate. Modes without a case here, namely CHANGE_POWER,
     * CHANGE_NAME, OTA_START, LOCATION_ON and LOCATION_OFF, fail immediately through the default
     * branch.
     */
    private void flowReauthenticate() {
        this.flowState = FlowState.REAUTHENTICATE;

        switch (this.flowMode) {
            case ADD_KEYPAD_PASSCODE:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - ADD_PWD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatenew(flowNewPasswordnew);
                break;
            case DELETE_PASSCODE:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - DEL_PWD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatenewDelPWD(flowNewPasswordnew);
                break;
            case READ_PASSCODE:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - READ_PWD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasspawordbyte);
                authenticatewriteReadPWD(flowNewPasspawordbyte);
                break;
            case READ_ICCARD:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - READ_ICCARD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasspawordbyte);
                authenticatewriteReadIcCard(flowNewPasspawordbyte);
                break;
            case READ_LOCK_TIME:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - READ_LOCK_TIME, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatewriteReadLockTime(flowNewPasswordnew);
                break;
            case DELETE_ICCARD:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - DEL_ICACRD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatenewDelICACRAD(flowNewPasswordnew);
                break;

            case RESET_LOCK:
                Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - ADD_ICCARD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticateResetLock(flowNewPasswordnew);
                break;

            case CLEAR_LOCK_LOG:
                Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - CLEAR_LOCK_LOG, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatenClearLockLogs(flowNewPasswordnew);
                break;

            case NEW_RESET_LOCK:
                Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - NEW_RESET_LOCK, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticateNewResetLock(flowNewPasswordnew);
                break;
            case ADD_IC_CARD:
                // The ADD_IC_CARD re-authentication is delayed 4 seconds on authHandler while
                // flowState is already REAUTHENTICATE.
                authHandler.postDelayed(new Runnable() {
                    public void run() {
                        Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - ADD_ICCARD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                        authenticatenICCARD(flowNewPasswordnew);
                    }
                }, 4000);
                break;
            case SET_SYS_TIME:
                Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - SET_SYS_TIME, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatentSetSysTime(flowNewPasswordnew);
                break;
            case PASSCODE_COUNT:
                Debug.getInstance().redact(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>flowReauthenticate() - ADD_ICCARD, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatentPasscodeCount(flowNewPasswordnew);
                break;
            case ICCARD_COUNT:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - ICCARD_COUNT, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                // ICCARD_COUNT and LOCK_LOG_COUNT reuse the passcode-count writer, so only the
                // stored marker tells the lock which count is asked for.
                authenticatentPasscodeCount(flowNewPasswordnew);
                break;
            case LOCK_LOG_COUNT:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - LOCK_LOG_COUNT, authenticate(), flowNewPasswordnew=%s", new int[]{0}, flowNewPasswordnew);
                authenticatentPasscodeCount(flowNewPasswordnew);
                break;
            case CHANGE_PASSWORD:
                Debug.getInstance().redact(TAG, "flowReauthenticate() - CHANGE_PASSWORD, authenticate(), flowNewPassword=%s", new int[]{0}, flowNewPassword);
                // Retries the login with the new password; a second LOCKED answer then fails the
                // flow and reports lockPasswordFailed.
                authenticate(flowNewPassword);
                break;

            default:
                Debug.getInstance().e(TAG, "flowReauthenticate() - default, flowEnd()");
                flowEnd(false);
                break;
        }
    }

    /**
     * ACTION is set before the write, so the flow ends on the next matching event: either a write
     * result handled in peripheralDidWriteValue or a parsed STATE value. OTA_START is the
     * exception and ends inside this method.
     */
    private void flowAction(final Peripheral peripheral) {
        this.flowState = FlowState.ACTION;
        switch (this.flowMode) {
            case ADD_KEYPAD_PASSCODE:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_PWD - uuid: %s, Command.ADD_KEYPAD_PASSCODE: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicADDPWD(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.ADD_KEYPAD_PASSCODE.resultCode
                );
                break;
            case DELETE_PASSCODE:
                Debug.getInstance().redact(TAG, "flowAction() - DEL_PWD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicDelPWD(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.DELETE_PASSCODE.resultCode
                );
                break;
            case DELETE_ICCARD:
                Debug.getInstance().redact(TAG, "flowAction() - DEL_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicDelIC(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.DELETE_ICCARD.resultCode
                );
                break;

            case ADD_IC_CARD:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicICCARD(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.ADD_IC_CARD.resultCode
                );
                break;
            case SET_SYS_TIME:
                Debug.getInstance().redact(TAG, "flowAction() - SET_SYS_TIME - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicSetSysTime(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.SET_SYS_TIME.resultCode
                );
                break;
            case PASSCODE_COUNT:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicCount(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.PASSCODE_COUNT.resultCode
                );
                break;
            case ICCARD_COUNT:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicCount(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.ICCARD_COUNT.resultCode
                );
                break;
            case LOCK_LOG_COUNT:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicCount(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.LOCK_LOG_COUNT.resultCode
                );
                break;
            case CHANGE_PASSWORD:
                Debug.getInstance().redact(TAG, "flowAction() - CHANGE_PASSWORD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), Command.newPassword(flowNewPassword));


                // V2.16.1 only: clear the lock button flag before changing the password
                if (firmware.equals("V2.16.1")) {
                    // firmware must already be loaded here, because equals is called on it.
                    Debug.getInstance().e(TAG, "V2.16.1 detected, clearing lock button flag");
                    peripheral.writeCharacteristic(
                            Characteristic.PASSWORD.uuid(),
                            Command.clearUserData(),
                            Command.CLEAR_USER_DATA.resultCode
                    );
                }

                // Three writes go out in order on the PASSWORD characteristic: the optional clear,
                // a power-save value of 20 with no result code, then the new password. The cached
                // powerSave field is not updated by this write.
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.powerSave(20)
                );

                // Set the new password
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.newPassword(flowNewPassword),
                        Command.PASSWORD.resultCode
                );
                break;
            case READ_PASSCODE:
                Debug.getInstance().e(TAG, String.format("flowAction() - READ_PASSCODE- uuid: %s, index: %s", Characteristic.READPASSCODE.uuid(), "2"));
                // Writes a fixed string; the byte stored by readPasscode() is not part of this
                // step.
                peripheral.writeCharacteristic(
                        Characteristic.READPASSCODE.uuid(),
                        "10",
                        Command.READPASSCODE.resultCode
                );
                break;
            case READ_ICCARD:
                Debug.getInstance().e(TAG, String.format("flowAction() - READ_PASSCODE- uuid: %s, index: %s", Characteristic.READICCARD.uuid(), "2"));
                peripheral.writeCharacteristic(
                        Characteristic.READICCARD.uuid(),
                        "10",
                        Command.READICCARD.resultCode
                );
                break;
            case READ_LOCK_TIME:
                Debug.getInstance().e(TAG, String.format("flowAction() - READ_LOCK_TIME- uuid: %s, index: %s", Characteristic.READ_LOCK_TIME.uuid(), flowNewPasswordnew));
                peripheral.writeCharacteristicReadLocktime(
                        Characteristic.READ_LOCK_TIME.uuid(),
                        flowNewPasswordnew,
                        Command.READPASSCODE.resultCode
                );
                break;
            case RESET_LOCK:
                // Delayed 5000 ms on resetHandler, with flowState already ACTION. The flow does not
                // end until this write has been sent.
                resetLockPending = true;
                // The write uses the peripheral captured at action time, so it is still sent after
                // the delay even if this lock's peripheral reference has changed.
                resetHandler.postDelayed(new Runnable() {
                    public void run() {
                        resetLockPending = false;
                        Debug.getInstance().redact(TAG, "flowAction() - RESETLOCK - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                        peripheral.writeCharacteristicResetLock(
                                Characteristic.PASSWORD.uuid(),
                                flowNewPasswordnew,
                                Command.RESET_LOCK.resultCode
                        );
                    }
                }, 5000);
                break;
            case CLEAR_LOCK_LOG:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                // Uses the IC-card writer with the CLEAR_LOCK_LOG result code.
                peripheral.writeCharacteristicICCARD(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.CLEAR_LOCK_LOG.resultCode
                );
                break;
            case NEW_RESET_LOCK:
                Debug.getInstance().redact(TAG, "flowAction() - ADD_ICCARD - uuid: %s, Command.newPassword: %s", new int[]{1}, Characteristic.PASSWORD.uuid(), flowNewPasswordnew);
                peripheral.writeCharacteristicNEWRESETLOCK(
                        Characteristic.PASSWORD.uuid(),
                        flowNewPasswordnew,
                        Command.NEW_RESET_LOCK.resultCode
                );
                break;
            case CHANGE_POWER:
                Debug.getInstance().e(TAG, String.format("flowAction() - CHANGE_POWER - uuid: %s, Command.powerSave: %s", Characteristic.PASSWORD.uuid(), Command.powerSave(flowPowerSave)));
                // The POWER result code routes the write result to flowIterate(CHANGE_POWER),
                // which ends the flow with success.
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.powerSave(flowPowerSave),
                        Command.POWER.resultCode
                );
                break;
            case CHANGE_NAME:
                Debug.getInstance().e(TAG, String.format("flowAction() - CHANGE_NAME - uuid: %s, Command.newName: %s", Characteristic.NAME.uuid(), Command.powerSave(flowPowerSave)));
                // The NAME result code routes the write result to flowIterate(CHANGE_NAME).
                peripheral.writeCharacteristic(
                        Characteristic.NAME.uuid(),
                        Command.newName(flowName),
                        Command.NAME.resultCode
                );
                break;
            case LOCATION_ON:
                Debug.getInstance().e(TAG, String.format("flowAction() - LOCATION_ON - uuid: %s, Command.locationOn: %s", Characteristic.PASSWORD.uuid(), Command.locationOn()));
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.locationOn(),
                        Command.LOCATION_ON.resultCode
                );
                break;
            case LOCATION_OFF:
                Debug.getInstance().e(TAG, String.format("flowAction() - LOCATION_OFF - uuid: %s, Command.locationOff: %s", Characteristic.PASSWORD.uuid(), Command.locationOff()));
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.locationOff(),
                        Command.LOCATION_OFF.resultCode
                );
                break;
            case OTA_START:
                Debug.getInstance().e(TAG, String.format("flowAction() - OTA_START - uuid: %s, Command.otaStart: %s", Characteristic.PASSWORD.uuid(), Command.otaStart()));
                // The GATT cache is cleared right after the command, and the device address and
                // name are read before unsetPeripheral. After unsetPeripheral getDevice() returns
                // null and this lock receives no more callbacks.
                peripheral.writeCharacteristic(
                        Characteristic.PASSWORD.uuid(),
                        Command.otaStart(),
                        Command.DFU.resultCode
                );

                // Clear the GATT cache
                peripheral.refresh();

                // The flow ends early; the device address and name are
                // passed on to the listener for the DFU process
                this.flowDeviceAddress = getDevice().getAddress();
                this.flowDeviceName = getDevice().getName();

                // Remove the peripheral reference
                this.unsetPeripheral();

                flowEnd(true);
                break;
        }
    }

    /**
     * flowMode is copied into a local because the field is reset to NONE below, before the posted
     * runnable runs. Only CHANGE_PASSWORD, CHANGE_POWER, CHANGE_NAME, LOCATION_ON, LOCATION_OFF
     * and OTA_START reach a listener method; the door-lock modes only log and report through
     * lockDoorLockPasscode. The other flow fields are read when the runnable runs.
     */
    private void flowEnd(final boolean success) {
        flowState = FlowState.DONE;
        final FlowMode flowMode = this.flowMode;
        runOnListener(new ListenerRunnable() {
            public void run(Listener listener, Lock lock) {
                switch (flowMode) {
                    case ADD_KEYPAD_PASSCODE:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() succ- lockPasswordSuccess - flowOldPasswordnew: %s, flowNewPasswordnew: %s", new int[]{0, 1}, flowOldPasswordnew, flowNewPasswordnew);
                        } else {
                            Debug.getInstance().redact(TAG, "flowEnd() Fail- lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPasswordnew, flowNewPasswordnew);
                        }
                        break;
                    case DELETE_PASSCODE:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case DELETE_ICCARD:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case ADD_IC_CARD:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case PASSCODE_COUNT:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case ICCARD_COUNT:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case LOCK_LOG_COUNT:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case CHANGE_PASSWORD:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                            listener.lockPasswordSuccess(lock, flowOldPassword, flowNewPassword);
                        } else {
                            listener.lockPasswordFailed(lock);
                        }
                        break;
                    case READ_PASSCODE:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case RESET_LOCK:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case CLEAR_LOCK_LOG:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case NEW_RESET_LOCK:
                        if (success) {
                            Debug.getInstance().redact(TAG, "flowEnd() - lockPasswordSuccess - flowOldPassword: %s, flowNewPassword: %s", new int[]{0, 1}, flowOldPassword, flowNewPassword);
                        }
                        break;
                    case CHANGE_POWER:
                        if (success) {
                            Debug.getInstance().e(TAG, "flowEnd() - lockPowerSaveSuccess");
                            listener.lockPowerSaveSuccess(lock);
                        } else {
                            listener.lockPowerSaveFailed(lock);
                        }
                        break;
                    case CHANGE_NAME:
                        if (success) {
                            Debug.getInstance().e(TAG, "flowEnd() - lockNameSuccess");
                            listener.lockNameSuccess(lock, flowName);
                        } else {
                            listener.lockNameFailed(lock);
                        }
                        break;
                    case LOCATION_ON:
                        if (success) {
                            listener.lockLocationSuccess(lock, true);
                        } else {
                            listener.lockLocationFailed(lock, true);
                        }
                        break;
                    case LOCATION_OFF:
                        if (success) {
                            listener.lockLocationSuccess(lock, false);
                        } else {
                            listener.lockLocationFailed(lock, false);
                        }
                        break;
                    case OTA_START:
                        if (success) {
                            Debug.getInstance().e(TAG, "flowEnd() - lockOtaStartSuccess");
                            listener.lockOtaStartSuccess(lock, flowDeviceAddress, flowDeviceName);
                        } else {
                            listener.lockOtaStartFailed(lock);
                        }
                        break;
                }
            }
        });

        this.flowMode = FlowMode.NONE;
    }

    /**
     * ------------------
     * Listener helpers
     * ------------------
     */

    private void runOnListener(ListenerRunnable runnable) {
        // Callbacks are posted to the main looper even when called on the main thread, so they
        // arrive after the current callback returns and in posting order. setup holds the listener
        // strongly until the runnable runs.
        if (listener == null) {
            return;
        }

        Listener listener = getListener();
        if (listener != null) {
            runnable.setup(listener, this);

            // Execute callback on the main thread
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * ---------------------
     * Bluetooth utility
     * ---------------------
     */

    private String readString(byte[] value) {
        // Formats each byte as two hex digits without separators: {0x0A, 0xFF} gives "0AFF".
        StringBuilder builder = new StringBuilder(value.length);
        for (byte b : value) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /**
     * Reads only the first two bytes as a signed little-endian short, widened to int. Extra bytes
     * are ignored, and fewer than two make getShort throw.
     */
    private int readInt(byte[] value) {
        ByteBuffer buffer = ByteBuffer.wrap(value);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getShort();
    }

    /**
     * Identity is the serial alone, so a fresh instance filled by inject() equals the old one.
     * serial must be non-null for equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Lock) {
            return this.serial.equals(((Lock)o).serial);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.serial.hashCode();
    }

    /**
     * ---------------------------
     * Nested types
     * ---------------------------
     */
    public interface Listener {
        /**
         * Every method is called through runOnListener on the main thread. Battery, button and
         * lock-state updates are held back while loading.
         */
        void lockDidDisconnect(Lock lock);
        void lockDidUpdateRssi(Lock lock, int rssi);
        void lockDidFinishLoading(Lock lock);
        void lockDidUpdateButtonState(Lock lock, ButtonState state);
        void lockDidAuthenticate(Lock lock);
        void lockDidLock(Lock lock);
        void lockDidUnlock(Lock lock);
        void lockDidUpdateBattery(Lock lock);
        void lockPasswordSuccess(Lock lock, String old_pass, String new_pass);
        /**
         * result is the first response byte in hex from the PASSWORD branch, or "true" for a lock
         * time. func is one of "addPasscode", "removePasscode", "removeICCARD", "addIC" or
         * "readLockTime". param3 carries the stored flow string, the eight-digit card hex or the
         * ten-digit lock time.
         */
        void lockDoorLockPasscode(Lock lock, String result, String func, String param3);
        void lockPasswordFailed(Lock lock);
        void lockPowerSaveSuccess(Lock lock);
        void lockPowerSaveFailed(Lock lock);
        void lockNameSuccess(Lock lock, String name);
        void lockNameFailed(Lock lock);
        void lockLocationSuccess(Lock lock, boolean locationOn);
        void lockLocationFailed(Lock lock, boolean locationOn);
        void lockOtaStartSuccess(Lock lock, String address, String name);
        void lockOtaStartFailed(Lock lock);
    }

    private enum FlowMode {
        /**
         * NONE means no flow is running; flowEnd restores it. Constant order matters only for the
         * ordinal logged by the flowStart variants.
         */
        NONE,
        CHANGE_PASSWORD,
        CHANGE_POWER,
        CHANGE_NAME,
        OTA_START,
        LOCATION_ON,
        LOCATION_OFF,
        ADD_KEYPAD_PASSCODE,
        LOCK_LOG_COUNT,
        CLEAR_LOCK_LOG,
        NEW_RESET_LOCK,
        ICCARD_COUNT,
        PASSCODE_COUNT,
        SET_SYS_TIME,
        READ_LOCK_TIME,
        ADD_IC_CARD,
        RESET_LOCK,
        DELETE_PASSCODE,
        DELETE_ICCARD,
        READ_ICCARD,
        READ_PASSCODE,

    }

    private enum FlowState {
        /**
         * DONE is idle; AUTHENTICATE waits for the answer to the first login; REAUTHENTICATE waits
         * for the second attempt; ACTION waits for confirmation of the command write.
         */
        DONE,
        AUTHENTICATE,
        REAUTHENTICATE,
        ACTION
    }

    /**
     * Inner, non-static, so each instance also refers to its Lock. setup must run before the
     * runnable is posted, or run() passes null arguments.
     */
    private abstract class ListenerRunnable implements Runnable {
        private Listener listener;
        private Lock lock;

        void setup(Listener listener, Lock lock) {
            this.listener = listener;
            this.lock = lock;
        }

        @Override
        public void run() {
            // Bridges Runnable.run() to the two-argument form, so the anonymous callbacks can use
            // the listener and lock bound at setup time.
            this.run(this.listener, this.lock);
        }

        public abstract void run(Listener listener, Lock lock);
    }
}
