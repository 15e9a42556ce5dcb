/*
 * Filters scanned Bluetooth devices down to locks, decides which ones the base Manager should go
 * on with, wraps each connected peripheral in a Lock, and hands each fully loaded lock to an
 * outside listener. A scan result must pass managerDidValidateServices and then
 * managerDidDiscover. That step passes sticky serials straight to the base class, or in any-serial
 * mode gathers candidates for a short window and passes on only the strongest. The connect, pair
 * and disconnect callbacks keep the connected map and loading list current, and scanning is paused
 * while any lock is loading. heartbeat uses the sticky set, tracked serials and any-serial mode to
 * start or stop scanning and to drop connections.
 */
package com.minetra.locksmart.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Lock;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.bluethooth.enums.ButtonState;
import app.dralabex.bluethooth.enums.Characteristic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LockManager extends Manager implements Lock.Listener {

    protected final static String TAG = LockManager.class.getSimpleName();

    /**
     * A device is accepted only if its manufacturer ID equals one of these two values.
     */
    private final static String MANUFACTURER_ID = "DB19";
    private final static String MANUFACTURER_ID_NEW = "DC19";
    /**
     * Milliseconds to gather candidates in any-serial mode before the strongest one is picked.
     */
    private final static int FOUND_INTERVAL = 2000;

    /**
     * Locks supplied by the caller through setSticky, keyed by serial; they are discovered without
     * the any-serial window and survive heartbeat.
     */
    private final HashMap<String, Lock> sticky = new HashMap<>();
    /**
     * Keyed by the serial a peripheral advertised; an entry is added on connect and removed on
     * disconnect.
     */
    private final HashMap<String, Lock> connected = new HashMap<>();
    /**
     * Held weakly so this manager does not keep the listener alive; get() may return null once it
     * has been collected.
     */
    private WeakReference<Lock.Listener> lockListener = new WeakReference<>(null);
    /**
     * Locks that have paired and are running load(); while the list is not empty, scanning stays
     * paused.
     */
    private ArrayList<Lock> loading = new ArrayList<>();
    /**
     * A single serial that is accepted when it offers only the location service, like the tracked
     * serials.
     */
    private String find = null;
    /**
     * True only after allowAnySerialBut is given a non-null list.
     */
    private boolean allowAnySerial = false;
    private ArrayList<String> trackSerials = new ArrayList<>();
    private ArrayList<String> ignoreSerials = new ArrayList<>();
    /**
     * Candidates gathered during the current window; discoverClosest empties it.
     */
    private ArrayList<Peripheral> found = new ArrayList<>();
    /**
     * Runs on the main looper so the window callback goes to the main thread; stopScanning cancels
     * it.
     */
    private Handler foundTimer = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unused")
    public LockManager(Context context) {
        super(context);
    }

    /**
     * Callback the lock listener may also implement to be told each time a tracked serial is
     * discovered.
     */
    public interface TrackingListener {
        void managerDidTrackLock(String serial);
    }

    private Lock.Listener getLockListener() {
        if (lockListener != null) {
            return lockListener.get();
        }
        return null;
    }

    public void setLockListener(Lock.Listener listener) {
        lockListener = new WeakReference<>(listener);
    }

    @SuppressWarnings("unused")
    public Lock getLock(String serial) {
        return connected.get(serial);
    }

    /**
     * Returns a copy, so the caller can iterate it while locks connect and disconnect.
     */
    public HashSet<String> getConnectedSerials() {
        return new HashSet<>(connected.keySet());
    }

    /**
     * Picks the strongest signal from the window, e.g. of -80 and -60 dBm it passes on -60. On a
     * tie the earlier entry wins, because the comparison is strict.
     */
    private void discoverClosest() {
        Peripheral closest = null;
        for (Peripheral peripheral : found) {
            if ((closest == null) || (peripheral.getRssi() > closest.getRssi())) {
                closest = peripheral;
            }
        }
        // Cleared before the hand-off, so the next candidate to arrive opens a new window.
        found.clear();
        if (closest != null) {
            super.managerDidDiscover(closest);
        }
    }

    /**
     * Replaces the sticky set: entries missing from the new list are removed by Lock equality, and
     * the rest are put in by serial. A null list clears it.
     */
    public void setSticky(ArrayList<Lock> locks) {
        if (locks == null) {
            locks = new ArrayList<>();
        }
        for (Lock old : new ArrayList<>(sticky.values())) {
            if (!locks.contains(old)) {
                sticky.remove(old.serial);
            }
        }
        for (Lock lock : locks) {
            sticky.put(lock.serial, lock);
        }
    }

    public void setTrackSerials(ArrayList<String> serials) {
        trackSerials.clear();
        if (serials != null) {
            trackSerials.addAll(serials);
        }
    }

    @SuppressWarnings("unused")
    public void setFind(String serial) {
        find = serial;
    }

    public boolean hasSticky() {
        return !sticky.isEmpty();
    }

    @SuppressWarnings("unused")
    public boolean hasTrackSerials() {
        return !trackSerials.isEmpty();
    }

    public boolean stickyAllConnected() {
        for (Lock lock : sticky.values()) {
            if (!lock.isConnected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null list turns any-serial mode off. Any non-null list, even an empty one, turns it on and
     * blocks the given serials.
     */
    public void allowAnySerialBut(ArrayList<String> ignoreThese) {
        ignoreSerials.clear();
        if (ignoreThese != null) {
            allowAnySerial = true;
            ignoreSerials.addAll(ignoreThese);
        } else {
            allowAnySerial = false;
        }
    }

    /**
     * Scanning continues while any-serial mode is on, while any tracked serial is set, or while
     * some sticky lock is not connected. With no sticky locks and nothing else set, it stops.
     */
    public void heartbeat() {
        boolean doScan = allowAnySerial || hasTrackSerials() || !stickyAllConnected();
        // Outside any-serial mode, only sticky locks may stay connected, so every other connection
        // is closed here.
        if (!allowAnySerial) {
            for (Lock lock : connected.values()) {
                if (!sticky.containsKey(lock.serial)) {
                    lock.disconnect();
                }
            }
        }
        if (doScan) {
            startScanning();
        } else {
            stopScanning();
        }
    }

    public void startScanning() {
        // Returns early so a scan that is already running is not restarted; -1 and the service
        // list go unchanged to the base class.
        if (isScanning()) { return; }
        super.startScanning(-1, Characteristic.services());
    }

    @Override
    public void stopScanning() {
        // Locks still loading are cut loose from this listener and disconnected, but only while a
        // scan is running.
        if (isScanning()) {
            for (Lock lock : loading) {
                lock.setListener(null);
                lock.disconnect();
            }
            loading.clear();
        }
        // Cancels a pending window, so discoverClosest cannot fire after the scan has stopped.
        foundTimer.removeCallbacksAndMessages(null);
        found.clear();
        super.stopScanning();
    }

    @Override
    protected boolean managerDidValidateServices(Peripheral peripheral) {
        // The device must offer the lock or the location service; the checks below then narrow the
        // choice further.
        if (!peripheral.services().contains(Characteristic.LOCK_SERVICE.uuid()) && !peripheral.services().contains(Characteristic.LOCATION_SERVICE.uuid())) {
            return false;
        }
        String manufacturerId = peripheral.getManufacturerId();
        if (!MANUFACTURER_ID.equals(manufacturerId) && !MANUFACTURER_ID_NEW.equals(manufacturerId)) {
            Debug.getInstance().e(TAG, String.format("%s has wrong manufacturer: %s", peripheral.getAddress(), manufacturerId));
            return false;
        }
        String manufacturerData = peripheral.getManufacturerData();
        String address = peripheral.getAddress();
        // The advertised serial must exist and equal the serial derived from the address, or the
        // device is rejected.
        if(manufacturerData==null){ return false; }
        String expectedManufacturerData = Lock.addressToSerial(address);
        if(!expectedManufacturerData.equals(manufacturerData)){
            Debug.getInstance().e(TAG, String.format("Detected bluetooth cache bug - address: %s, expected serial: %s, got: %s", address, expectedManufacturerData, manufacturerData));
            // The advertised serial must match the serial derived from the address
            return false;
        }
        Debug.getInstance().e(TAG, String.format("Detected bluetooth device - address: %s, expected serial: %s, got: %s", address, expectedManufacturerData, manufacturerData));
        // The find serial and tracked serials pass with the location service alone. For example, a
        // tracked device offering only the location service passes here, while an untracked one
        // falls through and is rejected.
        if (manufacturerData.equals(find) || trackSerials.contains(manufacturerData)) {
            if (peripheral.services().contains(Characteristic.LOCATION_SERVICE.uuid())) {
                return true;
            }
        }
        // Otherwise only devices offering the lock service are accepted
        return peripheral.services().contains(Characteristic.LOCK_SERVICE.uuid());
    }

    @Override
    protected void managerDidDiscover(Peripheral peripheral) {
        String manufacturerData = peripheral.getManufacturerData();
        Debug.getInstance().e(TAG, String.format("Discovered: %s", manufacturerData));
        // Tracked serials are reported on every discovery, before the connect decision, and only
        // if the listener also implements TrackingListener.
        if (trackSerials.contains(manufacturerData)) {
            Lock.Listener listener = getLockListener();
            if ((listener != null) && (listener instanceof TrackingListener)) {
                ((TrackingListener) listener).managerDidTrackLock(manufacturerData);
            }
        }
        // Sticky serials go straight to the base class. Other serials go further only in
        // any-serial mode and only if they are not ignored.
        if (sticky.containsKey(manufacturerData)) {
            super.managerDidDiscover(peripheral);
        } else {
            if (allowAnySerial) {
                if (!ignoreSerials.contains(manufacturerData)) {
                    // The first candidate opens the window; later ones within 2000 ms join the
                    // same batch. A peripheral seen more than once is added each time.
                    if (found.isEmpty()) {
                        foundTimer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                discoverClosest();
                            }
                        }, FOUND_INTERVAL);
                    }
                    found.add(peripheral);
                }
            }
        }
    }

    @Override
    public void peripheralDidConnect(Peripheral peripheral) {
        // A new Lock is built from the advertised serial and this manager listens to it, so
        // lockDidFinishLoading comes back here first.
        String serial = peripheral.getManufacturerData();
        Lock lock = new Lock(serial);
        lock.setPeripheral(peripheral);
        lock.setListener(this);
        // Stored before the base call, so peripheralDidConnectAndPair can find the lock by serial.
        connected.put(serial, lock);
        super.peripheralDidConnect(peripheral);
    }

    @Override
    protected void peripheralDidConnectAndPair(Peripheral peripheral) {
        String serial = peripheral.getManufacturerData();
        Lock lock = connected.get(serial);
        if (lock != null) {
            loading.add(lock);
            // Scanning pauses while a lock loads; it resumes in peripheralDidDisconnect or
            // lockDidFinishLoading once loading is empty.
            pauseScanning();
            lock.load();
        }
    }

    @Override
    public void peripheralDidDisconnect(Peripheral peripheral) {
        String serial = peripheral.getManufacturerData();
        connected.remove(serial);
        // Removes by equality with a fresh Lock built from the same serial, since the stored
        // instance is not at hand here.
        loading.remove(new Lock(serial));
        if (loading.isEmpty()) {
            unPauseScanning();
        }
        super.peripheralDidDisconnect(peripheral);
    }

    @Override
    public void lockDidFinishLoading(Lock lock) {
        // For a sticky serial, inject is called with the sticky instance, and from then on the
        // sticky instance, not the new one, is the lock passed on.
        Lock stickyLock = sticky.get(lock.serial);
        if (stickyLock != null) {
            lock.inject(stickyLock);
            loading.remove(lock);
            lock = stickyLock;
        } else {
            loading.remove(lock);
        }
        if (loading.isEmpty()) {
            unPauseScanning();
        }
        // With no listener, the lock keeps this manager as its listener and no finish callback is
        // sent.
        Lock.Listener listener = getLockListener();
        if (listener != null) {
            lock.setListener(listener);
            lock.lockDidFinishLoading();
        }
    }

    /**
     * This and most callbacks below only log the event and change no state.
     */
    @Override
    public void lockDidDisconnect(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockDidDisconnect() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockDidAuthenticate(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockDidAuthenticate() - lock.serial: %s", lock.serial));
    }

    /**
     * Left empty, so button state updates do nothing here.
     */
    @Override
    public void lockDidUpdateButtonState(Lock lock, ButtonState state) {
    }

    @Override
    public void lockDidUnlock(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockDidUnlock() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockDidLock(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockDidLock() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockDidUpdateBattery(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockDidUpdateBattery() - lock.serial: %s, lock.battery: %d", lock.serial, lock.battery));
    }

    @Override
    public void lockPasswordSuccess(Lock lock, String oldPassword, String newPassword) {
        Debug.getInstance().e(TAG, String.format("lockPasswordSuccess() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockDoorLockPasscode(Lock lock, String currentPasswordOrPasscode, String passcode, String newPasscode) {
        Debug.getInstance().e(TAG, String.format("lockDOorLockPasswordSuccess() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockPasswordFailed(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockPasswordFailed() - lock.serial: %s", lock.serial));
    }

    @Override
    public void lockPowerSaveSuccess(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockPowerSaveSuccess() - lock.serial: %s, lock.powerSave: %d", lock.serial, lock.powerSave));
    }

    @Override
    public void lockPowerSaveFailed(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockPowerSaveFailed() - lock.serial: %s", lock.serial));
    }

    /**
     * The location and RSSI callbacks are also left empty.
     */
    @Override
    public void lockLocationFailed(Lock lock, boolean didAutoLock) {
    }

    @Override
    public void lockLocationSuccess(Lock lock, boolean didAutoLock) {
    }

    @Override
    public void lockDidUpdateRssi(Lock lock, int rssi) {
    }

    @Override
    public void lockNameSuccess(Lock lock, String name) {
        Debug.getInstance().e(TAG, String.format("lockNameSuccess() - lock.serial: %s, newName: %s", lock.serial, name));
    }

    @Override
    public void lockNameFailed(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockNameFailed() - lock.serial: %s", lock.serial));
    }

    /**
     * Logs the serial only; both firmware versions are ignored.
     */
    @Override
    public void lockOtaStartSuccess(Lock nonStickyLock, String currentFirmware, String newFirmware) {
        Debug.getInstance().e(TAG, String.format("lockOtaStartSuccess() - lock.serial: %s", nonStickyLock.serial));
    }

    @Override
    public void lockOtaStartFailed(Lock lock) {
        Debug.getInstance().e(TAG, String.format("lockOtaStartFailed() - lock.serial: %s", lock.serial));
    }

}
