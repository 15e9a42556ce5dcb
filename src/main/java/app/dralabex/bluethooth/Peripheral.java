/*
 * Wraps one Bluetooth LE device found by a scan: it parses the advertising scan record for service
 * UUIDs and manufacturer data, and drives a GATT connection through connect, service discovery,
 * and characteristic reads, writes and notification subscriptions. Connection work, timeouts and
 * state-change dispatch are all posted to a Handler on the main looper, and a token tags
 * state-change runnables so that a newer change cancels one still pending. Characteristic
 * operations go through a FIFO queue so that only one GATT request is in flight; each completion
 * callback removes the head item and starts the next. Results go to two weakly held listeners.
 * Reads, writes and notifies work only after discoverCharacteristics has filled the UUID map, and
 * that needs the gatt created by connect.
 */
package app.dralabex.bluethooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.dralabex.Debug;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Extends BluetoothGattCallback so this same object is handed to connectGatt and receives every
 * GATT callback for its own connection.
 */
public class Peripheral extends BluetoothGattCallback {
    private static final String TAG = Peripheral.class.getSimpleName();
    /**
     * Milliseconds the connection gets before connectionTimeout forces a disconnect. It is used
     * when the timer is re-armed on a retry, while connect and discoverCharacteristics pass the
     * literal 11000 themselves.
     */
    private final int CONNECT_TIMEOUT = 11000;
    /**
     * Status value that triggers one more gatt.connect() attempt in onConnectionStateChange
     * instead of a disconnect report, when it comes with a drop to disconnected while the state is
     * still connecting.
     */
    private final int GATT_ERROR = 133;
    /**
     * Signal strength from the scan, replaced by each successful onReadRemoteRssi.
     */
    private int rssi;
    /**
     * Holds one of the BluetoothProfile STATE_ constants: connect sets it to CONNECTING, and the
     * dispatch runnable in onConnectionStateChange sets it to the reported newState.
     */
    private int state;
    private BluetoothDevice device;
    /**
     * Listeners are held weakly, so the caller must keep its own strong reference; once a listener
     * is collected, callbacks are skipped and only logged.
     */
    private WeakReference<ConnectionListener> connectionListener;
    private WeakReference<CharacteristicListener> characteristicListener;
    private byte[] scanRecord;
/**
 * Set by the runnable that connect posts, and null until that runnable has run. readRSSI, refresh,
 * discoverCharacteristics and queued operations therefore need connect first.
 */
private BluetoothGatt gatt;
/**
 * Filled by onServicesDiscovered and keyed by characteristic UUID. Every read, write and notify
 * request looks its characteristic up here and is dropped with a log entry when it is absent.
 */
private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
/**
 * Pending GATT operations in FIFO order. The head item is the one in flight, so its completion
 * callback ends it and starts the next.
 */
private ArrayList<CharacteristicQueue> queue;
/**
 * Bound to the main looper, so connectGatt, close, both timeouts and the state-change dispatch all
 * run on the main thread.
 */
private Handler connectionHandler;
/**
 * Identity token attached to state-change runnables so that removeCallbacksAndMessages can drop
 * only those when a newer change arrives.
 */
private Object connectionCallbackToken;
private Runnable connectionTimeout;
private Runnable serviceDiscoveryTimeout;
/**
 * Parsed lazily from scanRecord by services() and the manufacturer getters. An empty list or null
 * means nothing has been parsed or nothing was found, so parsing repeats on the next call.
 */
private  ArrayList<UUID> advertisedServices;
private  String manufacturerId;
private  String manufacturerData;

    /**
     * Only stores the scan results and builds empty state; no Bluetooth work starts until connect
     * is called.
     */
    public Peripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        connectionListener = new WeakReference<ConnectionListener>(null);
        characteristicListener = new WeakReference<CharacteristicListener>(null);
        characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
        state = BluetoothProfile.STATE_DISCONNECTED;
        queue = new ArrayList<CharacteristicQueue>();
        connectionHandler = new Handler(Looper.getMainLooper());
        connectionCallbackToken = new Object();
        // Fires when no state change arrives in time; disconnect then reports a disconnected state
        // to the listeners.
        connectionTimeout = new Runnable() {
            @Override
            public void run() {
                Debug.getInstance().e(TAG, String.format("getDevice().connectGatt timed out - address: %s", getAddress()));
                disconnect();
            }

        };
        // Armed by discoverCharacteristics and cancelled in onServicesDiscovered. If discovery
        // never reports back, the link is torn down the same way as on a connect timeout.
        serviceDiscoveryTimeout = new Runnable() {
            @Override
            public void run() {
                Debug.getInstance().e(TAG, "gatt.discoverServices timed out - address: %s", getAddress());
                disconnect();
            }
        };
        advertisedServices = new ArrayList<UUID>();
        manufacturerId = null;
        manufacturerData = null;

        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /*
     Default Android functions
     */

    /**
     * Returns whether we have paired with this device or not.
     *
     * @return True if paired, false otherwise
     */
    public boolean isPaired() {
        // Reads the bond state from the device on every call rather than caching it, so it
        // reflects bonding started by pair() or by the system.
        return (device.getBondState() == BluetoothDevice.BOND_BONDED);
    }

    /*
     Connection delegate
     */

    /**
     * Returns the connection listener
     *
     * @return Connection listener
     */
    private ConnectionListener getConnectionListener() {
        // The null check covers the field itself; get() then yields null once the listener has
        // been garbage-collected, and callers treat that the same as no listener.
        return this.connectionListener != null ? this.connectionListener.get() : null;
    }

    /**
     * Sets the connection listener
     *
     * @param listener Connection listener
     */
    public void setConnectionListener(ConnectionListener listener) {
        Debug.getInstance().e(TAG, "setConnectionListener");

        // Replaces any earlier listener; passing null clears it.
        this.connectionListener = new WeakReference<ConnectionListener>(listener);
    }

    /**
     * Returns the characteristic listener
     *
     * @return Characteristic listener
     */
    private CharacteristicListener getCharacteristicListener() {
        return this.characteristicListener != null ? this.characteristicListener.get() : null;
    }

    /**
     * Sets the characteristic listener
     *
     * @param listener Characteristic listener
     */
    public void setCharacteristicListener(CharacteristicListener listener) {
        Debug.getInstance().e(TAG, "setCharacteristicListener");

        this.characteristicListener = new WeakReference<CharacteristicListener>(listener);
    }

    /**
     * Returns the Bluetooth device
     *
     * @return Bluetooth device
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Returns the scan record data
     *
     * @return Scan record data
     */
    public byte[] getScanRecord() {
        return this.scanRecord;
    }

    /**
     * Returns the cached id and parses the scan record only on first use. When no manufacturer
     * field was found, the id stays null and every call parses again.
     */
    public String getManufacturerId() {
        if (manufacturerId != null)
            return manufacturerId;

        parseManufacturerSpecificData();

        return manufacturerId;
    }

    /**
     * manufacturerData is set only when the payload after the id has at least two bytes. A
     * one-byte payload therefore keeps it null and causes a reparse on every call.
     */
    public String getManufacturerData() {
        if (manufacturerData != null)
            return manufacturerData;

        parseManufacturerSpecificData();

        return manufacturerData;
    }

    /**
     * Walks the scan record as a sequence of advertising structures, each a length byte, a type
     * byte and length-1 data bytes. It stops at the end of the array or at a zero length.
     */
    private void parseManufacturerSpecificData() {
        try{
            int currentPos = 0;
            while (currentPos < scanRecord.length) {
                // The length byte counts the type byte plus the data; the & 0xFF reads it as
                // unsigned.
                int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    break;
                }
                // Removes the type byte from the count, so length becomes the data size that the
                // skip at the bottom of the loop moves past.
                length--;

                int fieldType = scanRecord[currentPos++] & 0xFF;
                // Type 0xFF is manufacturer-specific data: a two-byte little-endian id followed by
                // the payload.
                if(fieldType == 255) {
                    byte[] manufacturerDataBytes = new byte[length-2];

                    // Example: data bytes 0x34 0x12 give (0x12 << 8) + 0x34 = 0x1234, which %02X
                    // prints as "1234"; an id of 5 prints as "05".
                    int maufacturerDataId = (scanRecord[currentPos + 1] & 0xff) << 8;
                    maufacturerDataId += (scanRecord[currentPos] & 0xff);

                    // Copies the payload after the id. A structure with fewer than two data bytes
                    // gives a negative array size, and the catch below absorbs that exception.
                    System.arraycopy(scanRecord, currentPos + 2, manufacturerDataBytes, 0, length -2);

                    // Each byte becomes two uppercase hex digits, so {0x01, 0xAB} gives "01AB".
                    StringBuilder sb = new StringBuilder(manufacturerDataBytes.length);
                    for (byte byteChar : manufacturerDataBytes)
                        sb.append(String.format("%02X", byteChar));

                    manufacturerId = String.format("%02X", maufacturerDataId);
                    // Keeps only a payload of two or more bytes. A single byte yields a
                    // two-character string and leaves manufacturerData unchanged.
                    if (sb.toString().length() > 2){
                        manufacturerData = sb.toString();
                    }
                    Log.d("checkManufactureData", "******"+manufacturerData);

                }
                // Moves past the data of every structure, including the one just parsed, so a
                // later 0xFF structure overwrites the id found earlier.
                currentPos += length;
            }
            return;
        }catch (Exception ex) {
            Debug.getInstance().e(TAG, "Could not parse manufacturer data: %s", ex.getMessage());

        }
    }

    /*
     Advertised services
     */

    /**
     * Parse the advertised services.
     */
    private void parseUUIDs() {
        // Starts from an empty list so that a repeated parse does not duplicate entries.
        this.advertisedServices.clear();

        // Little-endian order matches how UUIDs are laid out in advertising data, so getShort and
        // getLong read them directly.
        final ByteBuffer buffer = ByteBuffer.wrap(this.scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        // Requires more than two bytes left, which is room for a length, a type and some data.
        while (buffer.remaining() > 2) {
            // Length of the current field.
            byte length = buffer.get();
            // The length is a signed byte and includes the type byte; zero marks the end of the
            // used part of the record.
            if (length == 0) break;

            byte type = buffer.get();
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // length still includes the type byte, so each UUID consumes two and the loop
                    // ends with 1 left: a length of 5 yields two UUIDs.
                    while (length >= 2) {
                        // Places the 16-bit value into the Bluetooth base UUID: bytes 0x0D 0x18
                        // read as 0x180D and become 0000180d-0000-1000-8000-00805f9b34fb.
                        this.advertisedServices.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;

                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                    // A length of 17, the type byte plus 16 bytes, yields one UUID and leaves 1.
                    while (length >= 16) {
                        // The least significant half comes first in little-endian order, so the
                        // first long read is lsb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        this.advertisedServices.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;

                default: // skip
                    // The type byte has already been read, so the skip covers only the data size,
                    // length - 1.
                    buffer.position(buffer.position() + length - 1);
                    break;
            }
        }
    }

    /**
     * Returns the advertised services
     *
     * @return UUIDs
     */
    public ArrayList<UUID> services() {
        // Parses lazily on the first call. When the record advertises no service UUIDs, the list
        // stays empty and is parsed again each time. The returned list is the internal one, which
        // any later parse clears and refills.
        if (this.advertisedServices.isEmpty()) this.parseUUIDs();

        return this.advertisedServices;
    }

    /*
     Connectivity related functions
     */

    /**
     * Returns the MAC address
     *
     * @return MAC address
     */
    public String getAddress() {
        // Uppercased so that equals and hashCode compare addresses without regard to case.
        return this.device.getAddress().toUpperCase();
    }

    /**
     * Returns the RSSI
     *
     * @return RSSI
     */
    public int getRssi() {
        return this.rssi;
    }

    /**
     * @return True if connected, false otherwise
     */
    public boolean connected() {
        // True only after the dispatch runnable has recorded STATE_CONNECTED; connect by itself
        // only sets CONNECTING.
        return this.state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Connects to the peripheral
     */
    public void connect(final Context context) {
        // Marks the attempt as CONNECTING before anything is posted. onConnectionStateChange
        // relies on this state to decide whether a status-133 drop is retried.
        this.state = BluetoothProfile.STATE_CONNECTING;
        // The timeout is armed before connectGatt is queued. Any state change cancels it;
        // otherwise disconnect runs after 11 seconds.
        connectionHandler.postDelayed(connectionTimeout, 11000);
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.getInstance().e(TAG, "getDevice().connectGatt starting - address: %s", getAddress());
                // autoConnect is false, so this is a direct connection attempt. This object is the
                // callback, and the returned gatt is kept for all later operations.
                gatt = ((Peripheral.this).getDevice().connectGatt(context, false, Peripheral.this));
                Debug.getInstance().e(TAG, "getDevice().connectGatt done - address: %s", getAddress());
            }
        });
        Debug.getInstance().e(TAG, "getDevice().connectGatt queued - address: %s", getAddress());
    }




    /**
     * Disconnects from the peripheral
     */
    public void disconnect() {
        Debug.getInstance().e(TAG, "disconnect() queued - address: %s", getAddress());
        // Drops every pending runnable on the handler, including both timeouts, a queued
        // connectGatt or discovery and a pending state-change dispatch, so none of them runs after
        // the teardown.
        connectionHandler.removeCallbacksAndMessages(null);
               connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.getInstance().e(TAG, "disconnect() starting - address: %s", getAddress());
                queueClear();
                if (Peripheral.this.gatt != null) Peripheral.this.gatt.close();
                // Reports the disconnect locally with a null gatt. Passing GATT_SUCCESS keeps the
                // retry branch from running, and that branch is the only place that uses the gatt
                // argument.
                Peripheral.this.onConnectionStateChange(null, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /**
     * Discover the attached characteristics
     */
    public void discoverCharacteristics() {
        Debug.getInstance().e(TAG, "discoverCharacteristics() queued - address: %s", getAddress());
        // The timeout is posted before the discovery request, so a request that returns false and
        // never calls back still ends in a disconnect.
        connectionHandler.postDelayed(serviceDiscoveryTimeout, 11000);
        connectionHandler.post(new Runnable() {

            @Override
            public void run() {
                Debug.getInstance().e(TAG, "discoverCharacteristics() starting - address: %s", getAddress());
                // The result arrives in onServicesDiscovered. The boolean return is not checked,
                // so a refused request is caught only by the timeout.
                Peripheral.this.gatt.discoverServices();
            }
        });
    }


    /**
     * Pairs the peripheral
     */
    public void pair() {
        try {
            Debug.getInstance().e(TAG, "pair() - address: %s", getAddress());
            // Invokes the BluetoothDevice method by reflection. Any failure, including a missing
            // method, is logged and swallowed, so the caller gets no error signal and sees the
            // outcome only in the bond state.
            Method method = this.device.getClass().getMethod("createBond");
            method.invoke(this.device);
        }
        catch (Exception ex) {
            Debug.getInstance().e(TAG, ex.getMessage());
        }
    }

    /**
     * Removes the pairing
     */
    public void unpair() {
        try {
            Debug.getInstance().e(TAG, "unpair() - address: %s", getAddress());
            // Reflective call like pair(); failures are only logged.
            Method method = this.device.getClass().getMethod("removeBond");
            method.invoke(this.device);
        }
        catch (Exception ex) {
            Debug.getInstance().e(TAG, ex.getMessage());
        }
    }

    /**
     * Cancel pairing
     */
    public void cancelPair() {
        try {
            Debug.getInstance().e(TAG, "cancelPair() - address: %s", getAddress());
            // Reflective call like pair(); failures are only logged.
            Method method = this.device.getClass().getMethod("cancelBondProcess");
            method.invoke(this.device);
        }
        catch (Exception ex) {
            Debug.getInstance().e(TAG, ex.getMessage());
        }
    }

    /**
     * Refreshes cached data like services and characteristics
     */
    public void refresh() {
        try {
            Debug.getInstance().e(TAG, "refresh() - address: %s", getAddress());
            // Looks up a method named refresh on the gatt object at run time. A missing method, or
            // a null gatt before connect, throws into the catch and is only logged.
            Method method = this.gatt.getClass().getMethod("refresh");
            method.invoke(this.gatt);
        }
        catch (Exception ex) {
            Debug.getInstance().e(TAG, ex.getMessage());
        }
    }

    /**
     * Reads the RSSI from a device. After it is read, onReadRemoteRssi is called
     *
     * @return true if RSSI read is initiated successfully
     */
    public boolean readRSSI() {
        Debug.getInstance().e(TAG, "Requesting RSSI");
        // Needs the gatt created by connect. The value arrives in onReadRemoteRssi and does not
        // pass through the operation queue.
        return this.gatt.readRemoteRssi();
    }

    /**
     * Read the value of the characteristic, when done; it is propagated in the peripheralDidReadValue callback.
     *
     * @param id The UUID of the characteristic
     */
    public void readCharacteristic(UUID id) {
        // Only characteristics found by onServicesDiscovered can be read. The value comes back
        // through onCharacteristicRead and then peripheralDidReadValue.
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "readCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().e(TAG, "readCharacteristic() - characteristic: %s", id);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_READ));
    }


    /**
     * Write the value to the characteristic, when done; it is propagated in the peripheralDidWrite callback.
     *
     * @param id    The UUID of the characteristic
     * @param value The value to write
     */
    public void writeCharacteristicICCARD(UUID id, byte[] value, int resultCode) {
        // Queues the whole value as one write with no 20-byte splitting. resultCode is passed back
        // in peripheralDidWriteValue when the write succeeds.
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().redact(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }

    /**
     * Same as writeCharacteristicICCARD: one unsplit write of the whole value.
     */
    public void writeCharacteristicNEWRESETLOCK(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().redact(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }
    /**
     * Same as writeCharacteristicICCARD: one unsplit write of the whole value.
     */
    public void writeCharacteristicResetLock(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().redact(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }

    /**
     * Same as writeCharacteristicICCARD: one unsplit write of the whole value.
     */
    public void writeCharacteristicCount(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().redact(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }

    /**
     * Same as writeCharacteristicICCARD: one unsplit write of the whole value.
     */
    public void writeCharacteristicSetSysTime(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().redact(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }


    /**
     * Splits the value into writes of at most 20 bytes and queues them in order; 45 bytes, for
     * example, become pieces of 20, 20 and 5. Each piece carries the same resultCode, so the
     * listener gets one peripheralDidWriteValue for each successful piece. An empty value queues
     * nothing.
     */
    public void writeCharacteristic(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        final int chunkSize = 20;
        for (int i = 0; i < value.length; i += chunkSize) {
            byte[] chunk = Arrays.copyOfRange(value, i, Math.min(i + chunkSize, value.length));

            Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, chunk);
            this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, chunk, resultCode));
        }
    }


    /**
     * Uses the same 20-byte splitting as writeCharacteristic.
     */
    public void writeCharacteristicADDPWD(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }
        Log.e("Pheriheral","***************READPWD***********"+value);

        final int chunkSize = 20;
        for (int i = 0; i < value.length; i += chunkSize) {
            byte[] chunk = Arrays.copyOfRange(value, i, Math.min(i + chunkSize, value.length));

            Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, chunk);
            this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, chunk, resultCode));
        }
    }


    /**
     * Queues the value as a single write.
     */
    public void writeCharacteristicREADPWD(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }
        Log.e("Pheriheral","***************READPWD***********"+value);


        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, value, resultCode));
    }


    public void writeCharacteristicReadLocktime(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }
        Log.e("Pheriheral","***************READLOCKTIME***********"+value);

        // The value argument is only logged; the queued write is always the single byte 0x01.
        final byte[] data = { (byte) (0x1) };

        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, data, resultCode));
    }


    /**
     * Uses the same 20-byte splitting as writeCharacteristic.
     */
    public void writeCharacteristicDelPWD(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }

        final int chunkSize = 20;
        for (int i = 0; i < value.length; i += chunkSize) {
            byte[] chunk = Arrays.copyOfRange(value, i, Math.min(i + chunkSize, value.length));

            Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, chunk);
            this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, chunk, resultCode));
        }
    }


    /**
     * Logs the full value, then splits it into 20-byte writes like writeCharacteristic.
     */
    public void writeCharacteristicDelIC(UUID id, byte[] value, int resultCode) {
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "writeCharacteristic() - missing characteristic: %s", id);
            return;
        }
        Debug.getInstance().redact(TAG, "writeCharacteristicDelIC() - data: %s", new int[]{0}, value);
        final int chunkSize = 20;
        for (int i = 0; i < value.length; i += chunkSize) {
            byte[] chunk = Arrays.copyOfRange(value, i, Math.min(i + chunkSize, value.length));

            Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, chunk);
            this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_WRITE, chunk, resultCode));
        }
    }
    /**
     * The string must be hex digits of even length. It is decoded to bytes and then split into
     * 20-byte writes.
     */
    public void writeCharacteristic(UUID id, String value, int resultCode) {
        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristic(id, this.hexStringToByteArray(value), resultCode);
    }

    /**
     * Sends the string's characters as their own bytes, not hex-decoded, then splits them into
     * 20-byte writes.
     */
    public void writeCharacteristicADDPWD(UUID id, String value, int resultCode) {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicADDPWD(id, this.hexStringToByteArrayADDPWD(value), resultCode);
    }


    /**
     * Sends the given byte as a one-byte write.
     */
    public void writeCharacteristicREADPWD(UUID id, byte value, int resultCode)
    {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicREADPWD(id, this.hexStringToByteArrayReadPasscode(value), resultCode);

    }

    /**
     * The string is converted, but the byte[] overload ignores the result and writes 0x01.
     */
    public void writeCharacteristicReadLocktime(UUID id, String value, int resultCode)
    {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicReadLocktime(id, this.hexStringToByteArrayADDPWD(value), resultCode);

    }


    /**
     * Sends the string's characters as raw bytes, split into 20-byte writes.
     */
    public void writeCharacteristicDelPWD(UUID id, String value, int resultCode) {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicDelPWD(id, this.hexStringToByteArrayADDPWD(value), resultCode);
    }


    /**
     * Decodes the hex string and prefixes it with a fixed ASCII tag in hexStringToByteArrayDELIC,
     * then applies the 20-byte split.
     */
    public void writeCharacteristicDelIC(UUID id, String value, int resultCode) {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicDelIC(id, this.hexStringToByteArrayDELIC(value), resultCode);
    }

    /**
     * Sends the string's raw bytes as one unsplit write.
     */
    public void writeCharacteristicICCARD(UUID id, String value, int resultCode) {
        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicICCARD(id, this.hexStringToByteArrayFORIC(value), resultCode);
    }


    /**
     * Sends the string's raw bytes as one unsplit write.
     */
    public void writeCharacteristicNEWRESETLOCK(UUID id, String value, int resultCode) {
        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicNEWRESETLOCK(id, this.hexStringToByteArrayFORNEWRESETLOCK(value), resultCode);
    }
    /**
     * Unlike writeCharacteristicNEWRESETLOCK, this overload hex-decodes the string; the result is
     * then written unsplit.
     */
    public void writeCharacteristicResetLock(UUID id, String value, int resultCode) {
        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicResetLock(id, this.hexStringToByteArray(value), resultCode);

    }



    /**
     * Sends the string's raw bytes as one unsplit write.
     */
    public void writeCharacteristicCount(UUID id, String value, int resultCode) {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicCount(id, this.hexStringToByteArrayFORIC(value), resultCode);

    }

    /**
     * Packs the comma-separated numbers after a fixed tag in hexStringToByteArraySetSysTime, then
     * sends them as one unsplit write.
     */
    public void writeCharacteristicSetSysTime(UUID id, String value, int resultCode) {

        Debug.getInstance().redact(TAG, "writeCharacteristic() - characteristic: %s, data: %s", new int[]{1}, id, value);
        this.writeCharacteristicSetSysTime(id, this.hexStringToByteArraySetSysTime(value), resultCode);

    }



    public void writeCharacteristic(UUID id, String value) {
        // A resultCode of -1 matches the default of queue items that carry no code.
        this.writeCharacteristic(id, value, -1);
    }

    /**
     * Subscribe to a characteristic value
     *
     * @param id The UUID of the characteristic
     */
    public void notifyCharacteristic(UUID id) {
        // The subscription completes in onDescriptorWrite. After that, value changes arrive
        // through onCharacteristicChanged as peripheralDidReadValue calls.
        BluetoothGattCharacteristic characteristic = this.characteristics.get(id);
        if (characteristic == null) {
            Debug.getInstance().e(TAG, "notifyCharacteristic() - missing characteristic: %s", id);
            return;
        }

        Debug.getInstance().e(TAG, "notifyCharacteristic() - characteristic: %s", id);
        this.queueCharacteristic(new CharacteristicQueue(characteristic, CharacteristicQueue.ACTION_NOTIFY));
    }

    /**
     * Converts a hex string to byte array
     *
     * @param value Input in the following format (without whitespaces): 010203
     * @return Byte array of the input
     */
    private byte[] hexStringToByteArray(String value) {
        // Turns each pair of hex digits into one byte, high digit first, so "0A1f" gives {0x0A,
        // 0x1F}. An odd length makes charAt read past the end and throw.
        String lowerC = value.toLowerCase();
        int len = lowerC.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] =
                    (byte) ((Character.digit(lowerC.charAt(i), 16) << 4) + Character.digit(lowerC.charAt(i + 1), 16));
        }

        return data;
    }


    private byte[] hexStringToByteArrayFORIC(String value) {
        // No hex decoding happens here: the string's characters are encoded with the platform
        // default charset, so "12" gives {0x31, 0x32}.
        byte[] byteMaxScoreArray = value.getBytes();
        Debug.getInstance().redact(TAG, "String to byte array: %s", new int[]{0}, byteMaxScoreArray);
        return byteMaxScoreArray;
    }


    private byte[] hexStringToByteArrayFORNEWRESETLOCK(String value) {
        // Uses the same raw character encoding as hexStringToByteArrayFORIC.
        byte[] byteMaxScoreArray = value.getBytes();
        Debug.getInstance().redact(TAG, "String to byte array: %s", new int[]{0}, byteMaxScoreArray);
        return byteMaxScoreArray;
    }

    private byte[] hexStringToByteArrayADDPWD(String value) {
        // Uses the same raw character encoding as hexStringToByteArrayFORIC; only the resulting
        // length is logged.
        byte[] byteArray = value.getBytes();
        Log.d("String to byte array: ", "************"+byteArray.length);
        return byteArray;

    }


    private byte[] hexStringToByteArrayReadPasscode(byte value) {

        // Wraps the single byte in a one-element array.
        final byte[] byteArray0  = {value};
        return byteArray0;

    }
    private byte[] hexStringToByteArrayDELIC(String value) {
        // The result is this fixed ASCII tag followed by the hex-decoded value, so "0A0B" appends
        // 0x0A 0x0B after the tag. The input is not lowercased, and Character.digit accepts both
        // cases. An odd length throws.
        byte[] byteArray1 = "______________DEL_IC".getBytes();


        Log.d("String to byte array: ", "************"+Arrays.toString(byteArray1));
        int len = value.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] =
                    (byte) ((Character.digit(value.charAt(i), 16) << 4) + Character.digit(value.charAt(i + 1), 16));
        }

        ByteBuffer buff = ByteBuffer.allocate(byteArray1.length + data.length);
        buff.put(byteArray1);
        buff.put(data);


        // The buffer is sized to exactly the tag plus the data, so array() returns the full
        // content with no trailing bytes.
        byte[] output = ByteBuffer.allocate(byteArray1.length + data.length)
                .put(byteArray1)
                .put(data)
                .array();

        Log.d("String to byte array: ", "************"+output);
        return output;

    }

    /**
     * Parses each comma-separated part as a decimal int and narrows it to a byte, keeping the low
     * 8 bits. "23,5,200" gives 0x17, 0x05 and 0xC8 after the fixed tag. A part that is not a plain
     * integer, including one with spaces, throws NumberFormatException to the caller.
     */
    private byte[] hexStringToByteArraySetSysTime(String value) {
        byte[] byteArray1 = "_____SET_TIME_".getBytes();

        Log.d("String to byte array: ", "************"+Arrays.toString(byteArray1));
        String[] parts = value.split(",");

        byte[] data1 = new byte[parts.length];  // <----- allocate memory for storing array of primitive type
        for (int i = 0; i < parts.length; i++)
        {
            System.out.println(parts[i]);

             int tmp = Integer.parseInt(parts[i]);
             byte byt = (byte) tmp;
             Log.d("chkkkkkk", "*******"+byt);
             data1[i]=byt;

        }

        Log.d("chkkkkkk", "#########"+Arrays.toString(data1));

        byte[] output = ByteBuffer.allocate(byteArray1.length + data1.length)
                .put(byteArray1)
                .put(data1)
                .array();

        Log.d("String to byte array: ", "************"+output);
        return output;

    }

    /*
     Queue commands
     */

    /**
     * Class representing the action and data related to the characteristic that will be queued
     */
    private class CharacteristicQueue {
        public static final String ACTION_READ = "read";
        public static final String ACTION_WRITE = "write";
        public static final String ACTION_NOTIFY = "notify";

        BluetoothGattCharacteristic characteristic;
        String type = CharacteristicQueue.ACTION_READ;
        byte[] data = new byte[0];
        int resultCode = -1;

        public CharacteristicQueue(BluetoothGattCharacteristic characteristic, String type) {
            this.characteristic = characteristic;
            this.type = type;
        }

        public CharacteristicQueue(BluetoothGattCharacteristic characteristic, String type, byte[] data, int resultCode) {
            this(characteristic, type);
            this.data = data;
            this.resultCode = resultCode;
        }

        /**
         * Overwrite the equals operator to only check for UUID
         *
         * @param o The other object that has to be checked against this one
         * @return True when UUID is the same, false otherwise
         */
        @Override
        public boolean equals(Object o) {
            // Action and data are ignored, so a read and a write on the same characteristic
            // compare equal.
            if (o instanceof Peripheral.CharacteristicQueue) {
                CharacteristicQueue other = (CharacteristicQueue) o;

                return other.characteristic.getUuid().equals(this.characteristic.getUuid());
            }
            else {
                return false;
            }
        }
    }

    /**
     * Adds an item to the queue and starts it when it is the only one
     */
    private void queueCharacteristic(CharacteristicQueue queue) {
        // A size of one after adding means nothing was in flight, so this item starts now;
        // otherwise it waits until the items ahead of it complete.
        this.queue.add(queue);

        if (this.queue.size() == 1) queueStartCharacteristic();
    }

    /**
     * Start the first queue item
     */
    private void queueStartCharacteristic() {
        // Reached from queueEndCharacteristic after the last item has been removed.
        if (this.queue.isEmpty()) return;

        CharacteristicQueue item = this.queue.get(0);
        switch (item.type) {
            case CharacteristicQueue.ACTION_READ:
                // A false return means no callback will come, so the item is ended here to keep
                // the queue moving. This can recurse through later items that also fail.
                if (!this.gatt.readCharacteristic(item.characteristic)) this.queueEndCharacteristic();
                break;

            case CharacteristicQueue.ACTION_WRITE:

                // Sets the bytes on the shared characteristic object just before writing, so each
                // queued write carries its own data.
                item.characteristic.setValue(item.data);

                Log.d("checkWritedata", "*********"+String.valueOf(item.data).getBytes());
                if (!this.gatt.writeCharacteristic(item.characteristic)) this.queueEndCharacteristic();

                break;

            case CharacteristicQueue.ACTION_NOTIFY:
                // Enables local delivery of notifications, then writes the enable value to each
                // descriptor whose UUID contains 2902. That is the client characteristic
                // configuration descriptor, which turns notifications on at the peripheral.
                this.gatt.setCharacteristicNotification(item.characteristic, true);
                boolean written = false;
                for (BluetoothGattDescriptor descriptor : item.characteristic.getDescriptors()) {
                    if (!descriptor.getUuid().toString().contains("2902")) continue;

                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (this.gatt.writeDescriptor(descriptor)) written = true;
                }
                // Without a descriptor write, no onDescriptorWrite will end the item, so it is
                // ended here.
                if (!written) this.queueEndCharacteristic();
                break;
        }
    }

    /**
     * Gets the result code of the first queue item
     */
    private int queueResultCode() {
        // Returns -1 when nothing is queued, the same value as an item without a code.
        if (this.queue.isEmpty()) return -1;

        return this.queue.get(0).resultCode;
    }

    /**
     * Finish the current queue item and start the next one
     */
    private void queueEndCharacteristic() {
        // This guard stops a late callback that arrives after queueClear from removing anything.
        if (this.queue.isEmpty()) return;

        this.queue.remove(0);
        this.queueStartCharacteristic();
    }

    /**
     * Clears the queue during a disconnect
     */
    private void queueClear() {
        // Drops items without any callback, so their callers never get a write or read result.
        this.queue.clear();
    }

    /*
     Callback Android functions
     */

    /**
     * Calls peripheralDidConnect on the listeners of the Peripheral
     *
     * @param p This peripheral
     */
    protected void peripheralDidConnect(Peripheral p) {
        // Notifies the connection listener first, then the characteristic listener. A missing or
        // collected listener is logged and skipped.
        ConnectionListener cbConn = this.getConnectionListener();
        if (cbConn != null) {
            cbConn.peripheralDidConnect(p);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidConnect() connectionListener == null, won't call peripheralDidConnect()");
        }

        CharacteristicListener cbChar = this.getCharacteristicListener();
        if (cbChar != null) {
            cbChar.peripheralDidConnect(p);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidConnect() characteristicListener == null, won't call peripheralDidConnect()");
        }
    }

    /**
     * Calls peripheralDidDisconnect on the listeners of the Peripheral
     *
     * @param p This peripheral
     */
    protected void peripheralDidDisconnect(Peripheral p) {
        // Clears pending operations and closes the gatt before any listener runs, so a listener
        // that reconnects starts with an empty queue.
        queueClear();
        if (gatt != null) gatt.close();

        ConnectionListener cbConn = this.getConnectionListener();
        if (cbConn != null) {
            cbConn.peripheralDidDisconnect(p);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidDisconnect() connectionListener == null, won't call peripheralDidDisconnect()");
        }

        CharacteristicListener cbChar = this.getCharacteristicListener();
        if (cbChar != null) {
            cbChar.peripheralDidDisconnect(p);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidDisconnect() characteristicListener == null, won't call peripheralDidDisconnect()");
        }
    }

    /**
     * Calls peripheralDidReadValue on the characteristicListener from the Peripheral
     *
     * @param characteristic Characteristic that is being read
     */
    protected void peripheralDidRead(BluetoothGattCharacteristic characteristic) {
        // Takes the value from the characteristic at callback time. Reads and notifications share
        // this path, so the listener cannot tell them apart.
        byte[] data = characteristic.getValue();

        CharacteristicListener cb = this.getCharacteristicListener();
        if (cb != null) {
            cb.peripheralDidReadValue(this, characteristic.getUuid(), data);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidRead() - listener == null, won't call peripheralDidReadValue()");
        }
    }

    /**
     * Calls peripheralDidWriteValue on the characteristicListener from the Peripheral
     *
     * @param characteristic Characteristic that has been written
     */
    protected void peripheralDidWrite(BluetoothGattCharacteristic characteristic, int resultCode) {
        // resultCode is the head item's code, which onCharacteristicWrite reads before the item is
        // removed.
        CharacteristicListener cb = this.getCharacteristicListener();
        if (cb != null) {
            cb.peripheralDidWriteValue(this, characteristic.getUuid(), resultCode);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidWrite() - listener == null, won't call peripheralDidWriteValue()");
        }
    }

    /**
     * Calls peripheralDidDiscoverCharacteristics on the characteristicListener from the Peripheral.
     *
     * @param characteristics UUIDs of the services that were found
     */
    protected void peripheralDidDiscoverCharacteristics(ArrayList<UUID> characteristics) {
        // The list holds service UUIDs, not characteristic UUIDs.
        CharacteristicListener cb = this.getCharacteristicListener();
        if (cb != null) {
            cb.peripheralDidDiscoverCharacteristics(this, characteristics);
        } else {
            Debug.getInstance().e(TAG, "peripheralDidDiscoverCharacteristics() - listener == null, won't call peripheralDidDiscoverCharacteristics()");
        }
    }

    /**
     * Get the connect state of the peripheral
     *
     * @return byte array
     */
    public byte[] getState() {
        // Returns the BluetoothProfile constant narrowed to one byte; STATE_CONNECTED, which is 2,
        // gives {2}.
        return new byte[]{(byte) this.state};
    }



    /*
     Gatt callbacks
     */

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Debug.getInstance().e(TAG, String.format("onCharacteristicChanged() - characteristic: %s", characteristic.getUuid()));
        // Notifications do not touch the queue; they are reported the same way as reads.
        this.peripheralDidRead(characteristic);

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        // Failed reads are not reported, but the head item is always ended so that later
        // operations still run.
        if (status == BluetoothGatt.GATT_SUCCESS) this.peripheralDidRead(characteristic);
        this.queueEndCharacteristic();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Debug.getInstance().e(TAG, "onCharacteristicWrite() - characteristic: %s, status: %d", characteristic.getUuid(), status);

        // The result code has to be read here, before queueEndCharacteristic removes the head item
        // it comes from.
        if (status == BluetoothGatt.GATT_SUCCESS) this.peripheralDidWrite(characteristic, this.queueResultCode());
        this.queueEndCharacteristic();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Debug.getInstance().e(TAG, "onDescriptorWrite() - status: %d", status);
        // Ends the notify item whatever the status; no listener is told the result of the
        // subscription.
        this.queueEndCharacteristic();
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        // Any state change shows that the connect attempt got an answer, so the connect timeout is
        // cancelled.
        connectionHandler.removeCallbacks(connectionTimeout);
        // Drops a dispatch still waiting from an earlier change, so when several changes arrive
        // within the delay only the latest is acted on.
        connectionHandler.removeCallbacksAndMessages(connectionCallbackToken);
        // The dispatch runs on the main looper about 10 ms later and is tagged with the token, so
        // a newer state change can cancel it.
        connectionHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Debug.getInstance().e(TAG, "onConnectionStateChange() - callback running, status=%d, newState=%d", status, newState);
                // A status-133 drop while still connecting is retried on the same gatt with a
                // fresh timeout. The state stays CONNECTING, so a repeat failure retries again
                // until connect() refuses or the timeout disconnects.
                if ((Peripheral.this.state == BluetoothProfile.STATE_CONNECTING) && (newState == BluetoothProfile.STATE_DISCONNECTED) && (status == GATT_ERROR)) {
                    connectionHandler.postDelayed(connectionTimeout, CONNECT_TIMEOUT);
                    if (gatt.connect()) {
                        Debug.getInstance().e(TAG, "onConnectionStateChange() - connection failed for no reason, retrying, address: %s", getAddress());
                        return;
                    } else {
                        // connect() refused, so the timer is cancelled and the drop falls through
                        // to the normal disconnect report.
                        connectionHandler.removeCallbacks(connectionTimeout);
                    }
                }
                // Stores every state, including CONNECTING, but only CONNECTED and DISCONNECTED
                // reach the listeners.
                Peripheral.this.state = newState;
                final Peripheral p = Peripheral.this;

                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Debug.getInstance().e(TAG, "onConnectionStateChange() - STATE_CONNECTED, status=%d, newState=%d", status, newState);
                        p.peripheralDidConnect(Peripheral.this);
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        Debug.getInstance().e(TAG, "onConnectionStateChange() - STATE_DISCONNECTED, status=%d, newState=%d", status, newState);
                        p.peripheralDidDisconnect(Peripheral.this);
                        break;
                }

            }

        }, connectionCallbackToken, SystemClock.uptimeMillis() + 10);
        Debug.getInstance().e(TAG, "onConnectionStateChange() - callback queued, status=%d, newState=%d", status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Any answer, success or failure, stops the discovery timeout.
        connectionHandler.removeCallbacks(serviceDiscoveryTimeout);
        // A failed discovery tears the connection down rather than leaving a link with no known
        // characteristics.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Debug.getInstance().e(TAG, "onServicesDiscovered() failed, status=%d", status);
            disconnect();
            return;
        }
        ArrayList<UUID> found = new ArrayList<UUID>();

        for (BluetoothGattService service : gatt.getServices()) {
            found.add(service.getUuid());

            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Keys characteristics by UUID alone across all services, so when two services
                // share a characteristic UUID the last one found is kept. Entries from an earlier
                // discovery stay unless they are replaced.
                Peripheral.this.characteristics.put(characteristic.getUuid(), characteristic);

            }
        }
        Peripheral.this.peripheralDidDiscoverCharacteristics(found);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // A failed read leaves the stored rssi unchanged and tells no listener.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Debug.getInstance().e(TAG, "New RSSI: %d", rssi);
            this.rssi = rssi;
            CharacteristicListener cb = this.getCharacteristicListener();
            if (cb != null) {
                cb.peripheralDidReadRSSI(this, rssi);
            }
        }
        else {
            Debug.getInstance().e(TAG, "RSSI read failed");
        }
    }

    /*
     Overrides
     */

    /**
     * Peripherals are equal when their addresses are equal
     *
     * @param o Compare this
     * @return Result of comparison
     */
    @Override
    public boolean equals(Object o) {
        // Peripherals with the same uppercased address are equal, so a device seen in several
        // scans is deduplicated in sets and maps; hashCode uses the same address to stay
        // consistent.
        if (o instanceof Peripheral) {
            Peripheral other = (Peripheral) o;
            return this.getAddress().equals(other.getAddress());
        }
        else {
            return false;
        }
    }

    /**
     * Hashcode based on the address
     *
     * @return Hashcode of the address
     */
    @Override
    public int hashCode() {
        return this.getAddress().hashCode();
    }

    /*
     Connection delegate
     */

    /**
     * Connection callbacks called by the peripheral
     */
    public interface ConnectionListener {
        /**
         * Called when connected to the peripheral
         *
         * @param p Peripheral
         */
        void peripheralDidConnect(Peripheral p);

        /**
         * Called when disconnected from a peripheral
         *
         * @param p Peripheral
         */
        void peripheralDidDisconnect(Peripheral p);
    }

    /*
     Characteristic delegate
     */

    /**
     * Characteristic callbacks called by the peripheral
     */
    public interface CharacteristicListener {
        /**
         * Called when connected to the peripheral
         *
         * @param p Peripheral
         */
        void peripheralDidConnect(Peripheral p);

        /**
         * Called when disconnected from a peripheral
         *
         * @param p Peripheral
         */
        void peripheralDidDisconnect(Peripheral p);

        /**
         * Called when the value of a characteristic has been read
         *
         * @param p    Peripheral
         * @param guid UUID of the characteristic
         * @param data The data in the characteristic
         */
        void peripheralDidReadValue(Peripheral p, UUID guid, byte[] data);

        /**
         * Called when the value of a characteristic has been written
         *
         * @param p          Peripheral
         * @param guid       UUID of the characteristic
         * @param resultCode Result code of the queued write
         */
        void peripheralDidWriteValue(Peripheral p, UUID guid, int resultCode);

        /**
         * Called when the characteristics has been discovered
         *
         * @param p               Peripheral
         * @param characteristics UUIDs of the discovered services
         */
        void peripheralDidDiscoverCharacteristics(Peripheral p, ArrayList<UUID> characteristics);

        /**
         * Called when the RSSI has updated
         *
         * @param p Peripheral
         */
        void peripheralDidReadRSSI(Peripheral p, int rssi);
    }

}
