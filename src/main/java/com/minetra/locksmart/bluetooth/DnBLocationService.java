package com.minetra.locksmart.bluetooth;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.bluethooth.enums.Characteristic;
import app.dralabex.db.DBHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.minetra.locksmart.R;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * This service handles running the scan and pushing data in the background
 */
public class DnBLocationService extends Service implements
        Manager.ScanningListener,
        Response.Listener<JSONObject>,
        Response.ErrorListener,
        LocationListener {

    /* Tag for logs */
    protected static final String TAG = "DnBLocationService";
    /* This is the URL of the API */
    private final String URL = LockConstant.serverUrl("https://api.tracker.example/api/location/report.json");
    /* Crowd locations for *other* devices into the past this many minutes */
    private static final int CROWD_DEVICE_CUTOFF_MINUTES = 30;
    /**
     * Must stay below CROWD_DEVICE_CUTOFF_MINUTES, because onCreate steps back by their difference
     * to reach the crowd cutoff.
     */
    private final int MY_DEVICE_CUTOFF_MINUTES = 5;
    /* Intent actions */
    private static final String ACTION_SCAN = "com.minetra.locksmart.bluetooth.dnblocationservice.action.SCAN";
    /**
     * LOCATE intents carry "serial" and "rssi" extras.
     */
    private static final String ACTION_LOCATE = "com.minetra.locksmart.bluetooth.dnblocationservice.action.LOCATE";
    /* How long the scan lasts */
    private static final int SCAN_TIME_SECONDS = 35;
    /* How long to try for location *total*, in ms */
    private static final int LOCATION_TIME_MS = 10000;
    /* Network location provider */
    private static final String PROVIDER = LocationManager.NETWORK_PROVIDER;
    /* Number of outstanding API requests */
    private int requestPending = 0;
    /* Items waiting for a location before being sent */
    private LinkedList<QueueItem> itemQueue = new LinkedList<>();
    /* Time the service was created, stored with each crowd location */
    private long time = Calendar.getInstance().getTimeInMillis() / 1000L;
    /* location manager for all location related goodness */
    private LocationManager locationManager;
    /* Main thread handler for the location timeout */
    private Handler handler = new Handler(Looper.getMainLooper());
    /* Volley request queue */
    private RequestQueue requestQueue;

    /* Serials that are (locally) prohibited from new location updates while app active */
    private HashSet<String> ignoreSerials;
    /* BLE manager */
    private DnBLocationManager manager;
    /* Location task we are stopped after */
    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            // A timeout goes through the same path as a null fix, which stops the service.
            DnBLocationService.this.onLocationChanged((Location) null);
        }
    };
    /* Cached location */
    private Location location;
    /* Fast access for our serials */
    private ArrayList<String> mySerials;
    /* True if we did a location request at some point */
    private boolean tryLocation = false;
    /* True if we have already fired up BLE */
    private boolean alreadyScanned = false;
    /* Set to prevent us from disabling twice */
    private boolean stopping = false;

    /**
     * Check for appropriate settings and set dialog to make them set
     *
     * @param context Contex to use
     */
    public static void checkLocationEnabled(final Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Only the network provider is checked, the same one the service requests updates from.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        // Ask the user to turn on location
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.locationOffMessage);
        builder.setPositiveButton(R.string.locationSettings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.Cancel, null);
        builder.show();

    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        manager = new DnBLocationManager(this);
        manager.setScanningListener(this);

        requestQueue = Volley.newRequestQueue(this);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        Calendar cal = Calendar.getInstance();

        // Our own most recent location
        cal.add(Calendar.MINUTE, -MY_DEVICE_CUTOFF_MINUTES);
        // Cutoffs are in epoch seconds. With 5 and 30 minutes, myDeviceCutoff is now minus 5
        // minutes. The calendar then moves back 25 more minutes, so crowdDeviceCutoff is now minus
        // 30 minutes.
        long myDeviceCutoff = cal.getTimeInMillis() / 1000L;

        // Other people's most recent location
        cal.add(Calendar.MINUTE, -(CROWD_DEVICE_CUTOFF_MINUTES - MY_DEVICE_CUTOFF_MINUTES));
        long crowdDeviceCutoff = cal.getTimeInMillis() / 1000L;

        // Clean up old ones
        DBHelper db = DBHelper.getInstance(this);
        db.crowdLocationModel().deleteOldCrowdLocations(crowdDeviceCutoff);

        // These are the useful ones
        ignoreSerials = db.getInvalidCrowdLocations(crowdDeviceCutoff, myDeviceCutoff);

        // All serials
        mySerials = db.getMySerials();

        // These checks come after the database setup, so ignoreSerials and mySerials are already
        // set even when the service stops here.
        if (!MySharedPreferences.getInstance(this).isLogin()) {
            Debug.getInstance().i("Cancelling and disabling as user is not logged in");

            AppUtils.getInstance().setAlarm(getApplicationContext(), false);
            this.stopSelf();
            return;
        }

        if (!AppUtils.getInstance().hasLocationPermissions(this)) {
            Debug.getInstance().i("Cancelling and disabling as user doesn't have permission");

            AppUtils.getInstance().setAlarm(getApplicationContext(), false);
            this.stopSelf();
            return;
        }

        Debug.getInstance().i(String.format("Serials ineligible for location: %s", TextUtils.join(",", ignoreSerials.toArray())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending location timeout so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException sec) {
            //For Devices without permission
        }
        requestQueue.stop();
        manager.destroy();

        Debug.getInstance().i("Destroyed");
    }

    @Override
    public void onLocationChanged(@Nullable Location loc) {
        this.location = loc;

        // Only the first fix is used. The timeout and further updates are cancelled.
        handler.removeCallbacks(locationTimeout);
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException sec) {
            //For Devices without permission
        }

        // Null comes from the timeout or a failed request. Queued items are not sent.
        if (loc == null) {
            Debug.getInstance().i("Finding location timed out, stopping service");
            stopSelf();
            return;
        }

        Debug.getInstance().i(String.format("Found location: %s", loc));

        processQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Debug.getInstance().i("startCommand with no intent");
            // START_NOT_STICKY: the system does not recreate the service after killing it.
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        Debug.getInstance().i(String.format("startCommand: %s", action));

        LocationManager systemLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checked on every start command. Without the provider no location could be sent.
        if (!systemLocationManager.isProviderEnabled(PROVIDER)) {
            // Abort without sending an update
            Debug.getInstance().i("Location not enabled, shutting down");
            this.stopSelf();
            return START_NOT_STICKY;
        }

        if (ACTION_LOCATE.equals(action)) {
            // rssi falls back to 0 when the extra is missing. If the serial is rejected, the
            // service stops once nothing else is pending.
            if (!addItem(intent.getStringExtra("serial"), intent.getIntExtra("rssi", 0))) {
                // Nothing was added, exit if idle
                tryExit();
            }
        } else if (ACTION_SCAN.equals(action) && !alreadyScanned) {
            Debug.getInstance().i("Scanning requested, starting");
            manager.startScanning(SCAN_TIME_SECONDS);

            alreadyScanned = true;
        }

        return START_NOT_STICKY;
    }

    @Override
    public void managerDidStartScanning(Manager manager) {
        Debug.getInstance().log(manager.toString());
    }

    @Override
    public void managerDidBluetoothStateChanged(Manager manager, boolean enabled) {
        // No action
    }

    @Override
    public void managerDidValidateServices(Peripheral peripheral) {
        //No action on this part
    }

    @Override
    public void managerDidDiscover(Peripheral peripheral) {
        // We have a lock service device in range
        addItem(peripheral.getManufacturerData(), peripheral.getRssi());
    }

    @Override
    public void managerDidStopScanning(Manager manager) {
        Debug.getInstance().i("Scanning finished");
        tryExit();
    }

    /**
     * Add an item to the item queue
     *
     * @param serial Serial number to add
     * @param rssi   RSSI for the serial number
     */
    private boolean addItem(String serial, int rssi) {
        // With crowd sourcing off, only our own serials are handled
        if (!MySharedPreferences.getInstance(this).getCrowdSourcedLocations() && !mySerials.contains(serial)) {
            // Crowd source management: do not accept actions for *other* devices
            Debug.getInstance().i(String.format("Skipping %s, crowd source disabled", serial));
            return false;
        }

        if (ignoreSerials.contains(serial)) {
            // local cache management: do not accept more than a single action for a device
            Debug.getInstance().i(String.format("Skipping %s, already found recently", serial));
            return false;
        }

        // Mark as handled as soon as it is accepted
        ignoreSerials.add(serial);

        if (location != null) {
            Debug.getInstance().i(String.format("Directly processing %s", serial));
            newLocationRequest(serial, rssi);
        } else {
            Debug.getInstance().i(String.format("Pushing %s on to the queue", serial));
            itemQueue.add(new QueueItem(serial, rssi));

            // Only the first queued item starts a location request. Later items wait on the same
            // request.
            if (!tryLocation) {
                Debug.getInstance().i("At least one device, find location");
                // Give up on location after LOCATION_TIME_MS
                handler.postDelayed(locationTimeout, LOCATION_TIME_MS);

                try {
                    // Zero minimum time and distance, so the first available fix is delivered.
                    locationManager.requestLocationUpdates(PROVIDER, 0, 0, this);
                } catch (SecurityException sex) {
                    Debug.getInstance().i(String.format("Location failed: %s", sex.getMessage()));

                    // Treat a failed request like a timeout
                    onLocationChanged((Location) null);
                }

                tryLocation = true;
            }
        }

        return true;
    }

    /**
     * Actually process the queue
     */
    private void processQueue() {
        // Every queued item is sent with the now-cached location, and the queue is emptied
        // afterwards.
        for (QueueItem item : itemQueue) {
            Debug.getInstance().i(String.format("Shifting %s off the queue", item.serial));
            newLocationRequest(item.serial, item.rssi);
        }

        itemQueue.clear();
    }

    @Override
    public void onResponse(JSONObject response) {
        Debug.getInstance().i("API accepted location");

        // Another one done
        requestPending--;

        tryExit();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Debug.getInstance().i("API refused location");

        // Another one done
        requestPending--;

        // A 403 disables the alarm only once. The stopping flag prevents repeated disabling when
        // several requests fail.
        if (error.networkResponse != null && error.networkResponse.statusCode == 403 && !stopping) {
            stopping = true;
            Debug.getInstance().i("403 error, disabling alarm");

            AppUtils.getInstance().setAlarm(getApplicationContext(), false);
        }

        tryExit();
    }

    /**
     * Serial and RSSI waiting for a location
     */
    private class QueueItem {
        public String serial;
        public int rssi;

        public QueueItem(String serial, int rssi) {
            this.serial = serial;
            this.rssi = rssi;
        }
    }

    /**
     * Send a new location update to the API
     */
    private void newLocationRequest(String serial, int rssi) {
        String token = MySharedPreferences.getInstance(this).getToken();
        // Without a token nothing can be sent, so the service stops.
        if (token == null) {
            // Not logged in, can't do anything
            Debug.getInstance().i("No API token");
            stopSelf();
            return;
        }

        // Record it in the cache before sending
        DBHelper.getInstance(this).insertCrowdLocation(serial, time);

        String lat = Double.toString(location.getLatitude());
        String lon = Double.toString(location.getLongitude());
        String rssiString = Integer.toString(rssi);
        // Accuracy is rounded to a whole number, e.g. 12.5 becomes 13.
        String accuracy = Integer.toString(Math.round(location.getAccuracy()));

        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", LockConstant.API_KEY);
        params.put("token", token);
        params.put("serial", serial);
        params.put("identity", Characteristic.LOCK_SERVICE.toString());
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("signal_strength", rssiString);
        params.put("accuracy", accuracy);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                URL,
                new JSONObject(params),
                this,
                this);
        // Counted before queueing, so tryExit cannot see zero while this request is outstanding.
        requestPending++;
        requestQueue.add(jsObjRequest);
    }

    /**
     * Potentially exit the service if all requests complete
     *
     * @return true if closed, false if still doing things
     */
    private boolean tryExit() {
        // Finished with everything
        if (itemQueue.isEmpty() && !manager.isScanning() && requestPending <= 0) {
            stopSelf();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Boot receiver: set off the location service if enabled
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MySharedPreferences.getInstance(context);
            // After boot the alarm is set on or off according to isLocationServiceNeeded.
            AppUtils.getInstance().setAlarm(context, AppUtils.getInstance().isLocationServiceNeeded(context));
        }
    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
