/*
 * Scans for Bluetooth LE advertisements, keeps only peripherals that pass a name or record check
 * and advertise every required service UUID, then takes each new one through connect and pair
 * steps until the subclass's peripheralDidConnectAndPair is called. Scan starts, retries and
 * restarts run on scanningHandler, while ScanningListener callbacks are posted on a separate
 * callbackHandler. Only one peripheral pairs at a time and the rest wait in pairingQueue; pending
 * holds connections in progress and connected holds established ones. A broadcast receiver
 * registered in the constructor turns bond results into peripheralDidPair calls and reacts to
 * adapter on/off, so destroy must be called to stop scanning and unregister it.
 */
package com.minetra.locksmart.bluetooth;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Peripheral;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconType;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils;

/**
 * Receives raw scan results through the legacy LeScanCallback, and connection events because it
 * installs itself as the ConnectionListener of every peripheral it connects or pairs.
 */
public abstract class Manager implements BluetoothAdapter.LeScanCallback, Peripheral.ConnectionListener {
    protected final String TAG = Manager.class.getSimpleName();

    /**
     * Delay before tryScan runs again after a failed start or an onScanFailed report.
     */
    private final int SCAN_RETRY_MS = 1000;
    /**
     * Delay after a successful start before restartScan runs, used only when isLG is true.
     */
    private final int SCAN_RESTART_MS = 2500;

    private BluetoothAdapter adapter;
    /**
     * Both handlers use the main looper, so scan state and listener callbacks run on one thread;
     * they are separate so that clearing every message on scanningHandler never drops queued
     * listener callbacks.
     */
    private Handler scanningHandler = new Handler(Looper.getMainLooper());
    private Handler callbackHandler = new Handler(Looper.getMainLooper());
    /**
     * Peripherals already reported in the current session; membership relies on Peripheral's
     * equals and hashCode because onLeScan builds a new Peripheral for each advertisement.
     */
    private HashSet<Peripheral> discovered = new HashSet<>();
    /**
     * Holds at most one entry, keyed by address, because pair only adds to it when it is empty.
     */
    private HashMap<String, Peripheral> pairing = new HashMap<>();
    private LinkedList<Peripheral> pairingQueue = new LinkedList<>();
    private HashSet<Peripheral> pending = new HashSet<>();
    private HashSet<Peripheral> connected = new HashSet<>();
    /**
     * Required service UUIDs set by startScanning; a peripheral must advertise all of them to be
     * reported.
     */
    private ArrayList<UUID> services;

    /**
     * Held weakly so this manager never keeps the listener alive.
     */
    private WeakReference<ScanningListener> listener = new WeakReference<>(null);
    /**
     * Created only on API 21 and above; on older releases it stays null and the legacy startLeScan
     * path is used instead.
     */
    private MyScanCallback scanCallback = null;

    private Context context;

    /**
     * Registers mReceiver for bond and adapter state broadcasts; destroy unregisters it. The
     * adapter may be null on hardware without Bluetooth, which startScan checks.
     */
    public Manager(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(mReceiver, filter);
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();

        if (Build.VERSION.SDK_INT >= 21) {
            scanCallback = new MyScanCallback();
        }
    }

    public void destroy() {
        stopScanning();
        this.context.unregisterReceiver(mReceiver);
    }

    protected ScanningListener getScanningListener() {
        return listener != null ? listener.get() : null;
    }

    public interface ScanningListener {
        void managerDidStartScanning(Manager manager);
        void managerDidStopScanning(Manager manager);
        void managerDidDiscover(Peripheral peripheral);
        void managerDidValidateServices(Peripheral peripheral);
        void managerDidBluetoothStateChanged(Manager manager, boolean enabled);
    }

    /**
     * Only a weak reference is stored, so the caller must keep its own strong reference or
     * callbacks stop silently.
     */
    public void setScanningListener(ScanningListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Session flag: true from startScanning until stopScanning, including while a start is being
     * retried or scanning is paused.
     */
    private boolean scanning = false;

    /**
     * scanAutoStopTime is in seconds: 10 posts stopScanning after 10000 ms, and 0 or less keeps
     * scanning until stopScanning is called. The early stopScanning runs while scanning is still
     * false, so it clears discovered, queued runnables and pending pair or connect attempts
     * without sending a stop notification.
     */
    public void startScanning(int scanAutoStopTime,
                                 ArrayList<UUID> services) {
        if (scanning)
            return;
        Debug.getInstance().e(TAG, "Start scanning");
        stopScanning();

        scanning = true;

        this.services = services;

        // Posted rather than run inline, so the radio scan starts on a later turn of the main
        // loop.
        initScan(true);
        if (scanAutoStopTime > 0) {
            scanningHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScanning();
                }
            }, scanAutoStopTime * 1000);
        }

        runOnListener(new ListenerRunnable() {
            @Override
            public void run(ScanningListener listener) {
                listener.managerDidStartScanning(Manager.this);
            }
        });
    }

    /**
     * If a start fails, tryScan reschedules itself through initScan(false) every 1000 ms until a
     * start succeeds or stopScanning clears the handler. On a successful start it queues
     * restartScan when isLG is true.
     */
    private final Runnable tryScan = new Runnable() {
        @Override
        public void run() {
            if (!startScan()) {
                initScan(false);
            } else if (isLG()) {
                Debug.getInstance().e(TAG, "Queuing scan restart for LG special handling");
                scanningHandler.postDelayed(restartScan, SCAN_RESTART_MS);
            }
        }
    };

    private void initScan(boolean runNow) {
        // Removing any queued tryScan first keeps at most one attempt scheduled.
        scanningHandler.removeCallbacks(tryScan);

        if (runNow) {
            Debug.getInstance().e(TAG, "Scheduling scan now");
            scanningHandler.post(tryScan);
        } else {
            Debug.getInstance().e(TAG, String.format("Scheduling scan retry in %dms", SCAN_RETRY_MS));
            scanningHandler.postDelayed(tryScan, SCAN_RETRY_MS);
        }
    }

    /**
     * Returns false when neither location permission is granted (a result of -1 means denied),
     * when there is no adapter, or when getBluetoothLeScanner returns null. The scan uses an empty
     * filter list, so every advertisement arrives and filtering happens in onLeScan. A report
     * delay of 0 delivers results one at a time instead of in batches.
     */
    private boolean startScan() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == -1 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            Debug.getInstance().e(TAG, "Scanner doesn't have permission to start");
            return false;
        }

        if (this.adapter == null) {
            Debug.getInstance().e(TAG, "Start scanning failed, ble not supported");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                Debug.getInstance().e(TAG, "Start scanning failed, scanner is null");
                return false;
            }
            Debug.getInstance().e(TAG, "Start scanning with new API");
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0L).build();
            scanner.startScan(new ArrayList<ScanFilter>(), settings, this.scanCallback);
            return true;
        } else {
            Debug.getInstance().e(TAG, "Start scanning with old API");
            return adapter.startLeScan(this);
        }
    }

    private void stopScan() {
        // Without either location permission it returns before touching the handler or the radio.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == -1 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            Debug.getInstance().e(TAG, "Scanner doesn't have permission to stop");
            return;
        }

        // Clears every runnable queued on scanningHandler, including tryScan, restartScan and the
        // auto-stop timer posted by startScanning.
        scanningHandler.removeCallbacksAndMessages(null);

        if (this.adapter == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                Debug.getInstance().e(TAG, "Stop scanning with new API");
                scanner.stopScan(scanCallback);
            } else {
                Debug.getInstance().e(TAG, "Failed stop scanning with new API, scanner is null");
            }
        } else {
            Debug.getInstance().e(TAG, "Stop scanning with old API");
            adapter.stopLeScan(this);
        }
    }

    /**
     * Runs only while the session is active. It stops the radio scan and posts a fresh tryScan,
     * which queues restartScan again on a successful start, so scanning restarts every 2500 ms for
     * as long as the session lasts.
     */
    final private Runnable restartScan = new Runnable() {
        @Override
        public void run() {
            if (isScanning()) {
                Debug.getInstance().e(TAG, "Restarting scanning to solve some issues");
                stopScan();
                initScan(true);
            }
        }
    };

    public void stopScanning() {
        // Cancels pair and connect attempts still in progress first; established connections are
        // kept.
        cancelPending();

        // Clearing discovered lets the same peripheral be reported again in the next session.
        discovered.clear();

        scanningHandler.removeCallbacksAndMessages(null);

        // The stop notification is sent only when a session was active, so repeated calls are
        // quiet.
        if (scanning) {
            scanning = false;
            stopScan();
            runOnListener(new ListenerRunnable() {
                @Override
                public void run(ScanningListener listener) {
                    listener.managerDidStopScanning(Manager.this);
                }
            });
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isBluetoothOn() {
        return this.adapter != null && this.adapter.isEnabled();
    }

    protected void pauseScanning() {
        // Scanning is only paused on devices older than Android 5.0
        if (!isScanning() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return;
        // The scanning flag stays true, which lets unPauseScanning resume the session.
        Debug.getInstance().e(TAG, "Pausing scanning for older device");
        stopScan();
    }

    protected void unPauseScanning() {
        if (!isScanning() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return;
        Debug.getInstance().e(TAG, "Unpause scanning");
        // Resumes through initScan, so a failed start is retried like any other.
        initScan(true);
    }

    /**
     * Called once a peripheral is both connected and paired.
     */
    protected abstract void peripheralDidConnectAndPair(Peripheral peripheral);

    protected void connect(Peripheral peripheral) {
        // Added to pending before connecting, so peripheralDidConnect and peripheralDidDisconnect
        // find it there.
        pending.add(peripheral);
        peripheral.setConnectionListener(this);
        peripheral.connect(context);
    }

    protected void pair(Peripheral peripheral) {
        // Pairs one peripheral at a time: while one is pairing, later ones wait in FIFO order
        // until peripheralDidPair or peripheralDidDisconnect frees the slot.
        if (pairing.isEmpty()) {
            pairing.put(peripheral.getAddress(), peripheral);
            peripheral.setConnectionListener(this);
            peripheral.pair();
        } else
            pairingQueue.add(peripheral);
    }

    /**
     * Adapts the API 21 scanner to onLeScan, so both API levels share one filtering path.
     */
    @TargetApi(21)
    private class MyScanCallback extends ScanCallback {

        public MyScanCallback() {
            super();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Only CALLBACK_TYPE_ALL_MATCHES results are forwarded, and results without a scan
            // record are skipped.
            if (callbackType != android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                return;

            ScanRecord record = result.getScanRecord();
            if (record == null)
                return;

            Manager.this.onLeScan(result.getDevice(), result.getRssi(), record.getBytes());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Each batched result is forwarded as a single all-matches result.
            for (ScanResult result : results)
                onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Schedules a retry in 1000 ms, but only while the session is active.
            if (isScanning())
                initScan(false);
        }
    };

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Wrapping the result in BluetoothLeDevice parses its advertising records for the beacon
        // check and the record lookup below.
        BluetoothLeDevice deviceLe = new BluetoothLeDevice( device, rssi, scanRecord, System.currentTimeMillis());

        // Results that arrive after stopScanning are ignored.
        if (!isScanning())
            return;
        if(BeaconUtils.getBeaconType(deviceLe) == BeaconType.IBEACON ) {
            return;
        }

        // A peripheral is accepted if its name equals "DfuLockSmart" ignoring case, or if its
        // advertisement has a record of type 7. Service validation runs before the duplicate
        // check.
        if ((device.getName() != null && device.getName().equalsIgnoreCase("DfuLockSmart")) || deviceLe.getAdRecordStore().getRecord(7)!=null) {
            final Peripheral peripheral = new Peripheral(device, rssi, scanRecord);

            if (!managerDidValidateServices(peripheral)) {
                return;
            }
            if (discovered.contains(peripheral)) {
                Debug.getInstance().e(TAG, String.format("onLeScan() already discovered - address: %s", device.getAddress()));
                return;
            }
            Debug.getInstance().e(TAG, String.format("onLeScan() discovered - address: %s", device.getAddress()));
                    // Order of events: the validate notification is posted, then
                    // managerDidDiscover runs right away and starts connecting or pairing, then
                    // the discover notification is posted.
                    runOnListener(new ListenerRunnable() {
                        @Override
                        public void run(ScanningListener listener) {
                            listener.managerDidValidateServices(peripheral);
                        }
                    });
                    Manager.this.managerDidDiscover(peripheral);
                    runOnListener(new ListenerRunnable() {
                        @Override
                        public void run(ScanningListener listener) {
                            listener.managerDidDiscover(peripheral);
                        }
                    });

        }
    }

    protected boolean managerDidValidateServices(Peripheral peripheral) {
        // Every UUID in services must appear in the peripheral's advertised services. An empty
        // list accepts any peripheral.
        for (UUID service : services) {
            Log.d("checkdfu", "@@@@@@@@@@@@@@managerDidValidateServices" +services);
            if (!peripheral.services().contains(service))
                return false;
        }
        Log.d("checkdfu","@@@@@@@@@@@@@@managerDidValidateServicesTrueeee" +services);
        return true;
    }

    protected void managerDidDiscover(Peripheral peripheral) {
        // Marking the peripheral as discovered before connecting means repeated advertisements
        // during the connection are ignored. Peripherals that are already paired, or any
        // peripheral when connectBeforePairing is true, connect first; otherwise they pair first
        // and connect in peripheralDidPair.
        discover(peripheral);
        if (peripheral.isPaired() || connectBeforePairing())
            connect(peripheral);
        else
            pair(peripheral);
    }

    /**
     * Invoked when a pairing request has succeeded.
     */
    public void peripheralDidPair(Peripheral peripheral) {
        // The pairing slot is freed and the next queued peripheral starts pairing before this one
        // moves on to connect or to finish.
        pairing.remove(peripheral.getAddress());
        if (!pairingQueue.isEmpty())
            pair(pairingQueue.removeFirst());
        if (!peripheral.connected())
            connect(peripheral);
        else
            peripheralDidConnectAndPair(peripheral);
    }

    @Override
    public void peripheralDidConnect(Peripheral peripheral) {
        // Moves the peripheral from pending to connected, then pairs it if needed; otherwise it is
        // finished.
        connected.add(peripheral);
        pending.remove(peripheral);
        if (!peripheral.isPaired())
            pair(peripheral);
        else
            peripheralDidConnectAndPair(peripheral);
    }

    @Override
    public void peripheralDidDisconnect(Peripheral peripheral) {
        Debug.getInstance().e(TAG, String.format("peripheralDidDisconnect() - address: %s", peripheral.getAddress()));
        // Removing it from discovered lets a later advertisement report it again. If it held the
        // pairing slot, the next queued peripheral starts pairing.
        discovered.remove(peripheral);
        pairingQueue.remove(peripheral);
        if (pairing.remove(peripheral.getAddress()) != null && !pairingQueue.isEmpty())
            pair(pairingQueue.removeFirst());
        pending.remove(peripheral);
        connected.remove(peripheral);
    }

    protected void cancelPending() {
        // Connected peripherals are left alone. Only in-progress and queued pair and connect
        // attempts are cancelled.
        for (Peripheral peripheral : this.pairing.values()) {
            // Cancels the single active pair attempt, since pairing holds at most one entry.
            peripheral.cancelPair();
        }
        this.pairing.clear();
        this.pairingQueue.clear();
        for (Peripheral peripheral : pending)
            peripheral.disconnect();
        this.pending.clear();
    }

    /**
     * Whether unpaired peripherals are connected before pairing.
     * HTC handsets pair first instead.
     */
    protected boolean connectBeforePairing() {
        // Logs the manufacturer each time it is called.
        Debug.getInstance().e(TAG, String.format("Manufacturer: %s", Build.MANUFACTURER));
        return !isHTC();
    }

    protected void discover(Peripheral peripheral) {
        discovered.add(peripheral);
    }

    private boolean isHTC() {
        // Case-insensitive equality with Build.MANUFACTURER; isLG below works the same way.
        return Build.MANUFACTURER.compareToIgnoreCase("htc") == 0;
    }

    private boolean isLG() {
        return Build.MANUFACTURER.compareToIgnoreCase("lge") == 0;
    }

    /**
     * The listener is captured by setup when the runnable is posted, so the runnable holds a
     * strong reference to it until it runs, even if the weak reference is cleared in between.
     */
    private abstract class ListenerRunnable implements Runnable {
        private ScanningListener listener;
        public void setup(ScanningListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            run(listener);
        }

        public abstract void run(ScanningListener listener);
    }

    protected void runOnListener(ListenerRunnable runnable) {
        // Events are dropped when no listener is set. Otherwise they are posted, so a callback
        // always runs on the main looper after the current method returns.
        if (listener == null)
            return;
        ScanningListener l = getScanningListener();
        if (l != null) {
            runnable.setup(l);
            callbackHandler.post(runnable);
        }
    }

    /**
     * Tracks the bond state of peripherals and the state of the
     * Bluetooth adapter.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);
                final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                Debug.getInstance().e(TAG, String.format("BluetoothDevice.ACTION_BOND_STATE_CHANGED - address: %s, state: %s, previous: %s", device.getAddress(), bondState, previousBondState));

                // Only bond changes for the address now in the pairing slot are acted on, and only
                // when leaving BOND_BONDING.
                Peripheral peripheral = pairing.get(device.getAddress());

                // Bonding of a pairing peripheral has just finished
                if (previousBondState == BluetoothDevice.BOND_BONDING && peripheral != null) {
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        Debug.getInstance().e(TAG, String.format("BluetoothDevice.ACTION_BOND_STATE_CHANGED - success, address: %s", device.getAddress()));
                        peripheralDidPair(peripheral);
                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                        // Bonding failed, disconnect the peripheral
                        Debug.getInstance().e(TAG, String.format("BluetoothDevice.ACTION_BOND_STATE_CHANGED - failed, disconnecting - address: %s", device.getAddress()));
                        // The pairing entry is not removed here; peripheralDidDisconnect removes
                        // it and starts the next queued pair when it is called.
                        peripheral.disconnect();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default of Integer.MIN_VALUE, like the turning-on and turning-off states,
                // matches neither branch below, so no listener method is called for it.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                // An active session is restarted once the adapter reports STATE_ON and is not
                // running classic discovery.
                if (isScanning() && Manager.this.adapter.getState() == BluetoothAdapter.STATE_ON && !Manager.this.adapter.isDiscovering()) {
                    initScan(true);
                }
                runOnListener(new ListenerRunnable() {
                    @Override
                    public void run(ScanningListener listener) {
                        if (state == BluetoothAdapter.STATE_ON) {
                            listener.managerDidBluetoothStateChanged(Manager.this, true);
                        }else if (state == BluetoothAdapter.STATE_OFF) {
                            listener.managerDidBluetoothStateChanged(Manager.this, false);
                        }
                    }
                });
            }
        }
    };
}
