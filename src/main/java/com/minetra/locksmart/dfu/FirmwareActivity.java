/*
 * Updates a lock's firmware by stepping through the stages in ProgressFlow. It obtains the latest
 * firmware file, reusing a cached copy whose hash matches or else downloading and caching it. It
 * then tells the connected lock to enter DFU mode, scans for the lock as a DFU device and hands
 * the file to the Nordic DFU service. Each stage's callback moves on by calling firmwareExecute:
 * the download task's completion, the OTA-start event, the scanner's discovery callback and the
 * DFU progress listener. firmwareStop tears down earlier stages before later ones begin. The
 * static lock must be supplied through setLock before launch, and any failure, disconnect,
 * Bluetooth state change or pause ends the screen.
 */
package com.minetra.locksmart.dfu;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Lock;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.data.Firmware;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.OtaStartWrittenEvent;

import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.AppBaseActivity;
import com.minetra.locksmart.bluetooth.DfuManager;
import com.minetra.locksmart.bluetooth.Manager;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class FirmwareActivity extends AppBaseActivity implements Manager.ScanningListener, DfuManager.Listener {

    private static final String TAG = "DFU";
    private static final String MANIFEST = "manifest.json";
    /**
     * Static so the caller can hand the lock in through setLock before starting the activity;
     * onDestroy clears it and onLockRefreshInstance replaces it with a refreshed equal instance.
     */
    public static Lock lock;
    RelativeLayout rl_firmware;
    private String password;
    private DfuManager dfuManager;
    private DownloadFileAsync download = null;
    private ProgressBar progressBar;
    private TextView progressText;
    private Manifest manifest;
    private String filePath;
    private BluetoothDevice dfu;
    /**
     * Current stage: firmwareExecute sets it on each transition, and firmwareStop(null) forces
     * DONE; onResume and managerDidStopScanning read it to decide whether to close.
     */
    private ProgressFlow progress = ProgressFlow.DOWNLOAD;
    /**
     * Written by the download task on its worker thread and read by startService when the firmware
     * is sent as a zip package.
     */
    private Uri mFileStreamUri;
    /**
     * Registered in onResume and unregistered in onPause, so only DFU progress reported while this
     * screen is in front reaches the views.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            progressText.setText(R.string.searchingLock);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Log.d("firmwareFlow", "*********Connected with " + deviceAddress);
            progressText.setText(R.string.connected);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            progressText.setText(R.string.success);
            // Completed, aborted and error all end the same way: after 200 ms, cancel the DFU
            // service's notification and move to DONE, which closes the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    firmwareExecute(ProgressFlow.DONE);
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // Ends the same way as completion, only without showing the success text first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    firmwareExecute(ProgressFlow.DONE);
                }
            }, 200);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // The first percentage switches the bar out of the indeterminate mode that
            // onProgressUpdate set during the download.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
            progressText.setText(getString(R.string.uploadedPercent, percent));
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // The service's error message is shown as a toast, then the same delayed shutdown as
            // on completion follows.
            AppUtils.getInstance().showToastMessage(FirmwareActivity.this, message);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) manager.cancel(DfuBaseService.NOTIFICATION_ID);
                    firmwareExecute(ProgressFlow.DONE);
                }
            }, 200);
        }
    };
    private LockService lockService;
    private boolean lockServiceBound = false;
    /**
     * Holds the LockService bound in onResume; the reference is cleared if the service disconnects
     * unexpectedly.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            LockService.LocalBinder binder = (LockService.LocalBinder) service;
            lockService = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            lockService = null;
        }
    };

    /**
     * Must be called before the activity starts, because onCreate closes the screen when no lock
     * is set.
     */
    public static void setLock(Lock lock) {
        FirmwareActivity.lock = lock;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The password from the saved lock data is later passed to otaStart in the LOCK stage.
        password = MySharedPreferences.getInstance(this).getLockData().getPassword();
        setContentView(R.layout.activity_firmware);
        rl_firmware = findViewById(R.id.rl_firmware);

        progressBar = findViewById(R.id.firmwareProgressBar);
        progressText = findViewById(R.id.firmwareProgressText);

        dfuManager = new DfuManager(this);
        // An AsyncTask can execute only once, so this single instance lets the DOWNLOAD stage run
        // at most once per activity instance.
        download = new DownloadFileAsync();

        if (lock == null) {
            this.finish();
            return;
        }

        // The firmware is read from and cached to a file path, so both storage permissions are
        // required; without them the screen closes before anything starts.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            firmwareExecute(ProgressFlow.DOWNLOAD);
        } else {
            FirmwareActivity.this.finish();

        }
    }

    /**
     * Left empty so the back button cannot interrupt an update midway.
     */
    @Override
    public void onBackPressed() {

    }

    public void onResume() {
        super.onResume();

        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

        // In the LOCK stage the otaStart result depends on the lock connection, so a lock that is
        // no longer connected on return closes the screen.
        if (progress == ProgressFlow.LOCK && !lock.isConnected()) {
            this.finish();
        }
        // Every pause calls firmwareStop(null), which sets DONE, so returning to this screen after
        // any pause closes it.
        if (progress == ProgressFlow.DONE) {
            this.finish();
        }

        // The service is started as well as bound, so it keeps running after onPause unbinds;
        // lockServiceBound prevents a second bind on repeated resumes.
        Intent service = new Intent(this, LockService.class);
        startService(service);
        if (!lockServiceBound) {
            bindService(service, mConnection, Context.BIND_AUTO_CREATE);
            lockServiceBound = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the download, disconnects the lock and stops scanning; a DFU upload already
        // started in UPDATING is not stopped here.
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        firmwareStop(null);
        if (lockServiceBound) {
            unbindService(mConnection);
            lockServiceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the next launch needs a fresh setLock call.
        lock = null;

        dfuManager.destroy();
    }

    @Override
    protected void updateAppThemeColor() {

    }

    /**
     * The stage is recorded before its work starts, because callbacks fired by that work read
     * progress.
     */
    private void firmwareExecute(final ProgressFlow flow) {
        progress = flow;
        switch (flow) {
            case DOWNLOAD:
                Debug.getInstance().e(TAG, "Downloading firmware");
                // Runs on a background thread; onPostExecute then moves to LOCK on success or to
                // DONE on failure.
                download.execute(Firmware.latest);
                break;

            case LOCK:
                Debug.getInstance().e(TAG, "Telling lock to enter DFU mode");
                // The outcome arrives as onOtaStartWritten, which moves to DFU on success.
                lock.otaStart(password);
                break;

            case DFU:
                // Detaches the listener and drops the normal lock connection before scanning for
                // the device in DFU mode.
                firmwareStop(ProgressFlow.LOCK);
                Debug.getInstance().e(TAG, "Scanning for DFU device");
                dfuManager.setScanningListener(this);
                // The limit of 60 is passed to DfuManager along with the lock's serial and
                // firmware. A match calls managerDidDiscoverDfu, and the end of the scan calls
                // managerDidStopScanning.
                dfuManager.startScanning(60, lock.serial, lock.firmware);
                break;

            case UPDATING:
                // Stops the scan once the target is found, so no further scan callbacks arrive
                // while the upload runs.
                firmwareStop(ProgressFlow.DFU);
                Debug.getInstance().e(TAG, "Updating DFU device with new firmware");
                startService(filePath, dfu.getAddress(), dfu.getName());
                break;

            case DONE:
                Debug.getInstance().e(TAG, "Done!");
                finish();
                break;
        }
    }

    /**
     * A null flow means stop everything: progress becomes DONE first, then each stage is stopped
     * in enum order, and UPDATING and DONE have no cleanup case.
     */
    private void firmwareStop(ProgressFlow flow) {
        if (flow == null) {
            progress = ProgressFlow.DONE;
            for (ProgressFlow p : ProgressFlow.values()) {
                firmwareStop(p);
            }
        } else {
            switch (flow) {
                case DOWNLOAD:
                    Debug.getInstance().e(TAG, "Cancelling download");
                    download.cancel(true);
                    break;

                case LOCK:
                    Debug.getInstance().e(TAG, "Cancelling Lock connection");
                    lock.setListener(null);
                    lock.disconnect();
                    break;

                case DFU:
                    Debug.getInstance().e(TAG, "Cancelling DFU scanning");
                    dfuManager.setScanningListener(null);
                    dfuManager.stopScanning();
                    break;
            }
        }
    }

    /**
     * Builds a DfuServiceInitiator for the discovered device and starts DfuService, whose progress
     * comes back through mDfuProgressListener.
     */
    private void startService(final String path, final String deviceAddress, final String deviceName) {
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
                .setDeviceName(deviceName);
        Log.d("zipfilepath", "*******" + path + "    " + mFileStreamUri);

        // A firmware string containing "DA" or "DB" sends the cached file as a zip package through
        // its URI; any other string sends it as a plain application bin or hex file.
        if (lock.firmware.contains("DA") || lock.firmware.contains("DB"))
            starter.setZip(mFileStreamUri,path);
        else
            starter.setBinOrHex(DfuBaseService.TYPE_APPLICATION,path);
        starter.start(this, DfuService.class);

    }

    @Override
    public void managerDidStartScanning(Manager manager) {

    }

    @Override
    public void managerDidStopScanning(Manager manager) {
        // If the scan ends while still in the DFU stage, no DFU device was found. After a
        // discovery, progress is already UPDATING and firmwareStop(DFU) detaches this listener
        // before stopping, so the screen is not closed.
        if (progress == ProgressFlow.DFU) {
            Debug.getInstance().e(TAG, "DFU not found");
            finish();
        }
    }

    @Override
    public void managerDidBluetoothStateChanged(Manager manager, boolean isOn) {
        // Any Bluetooth state change, whether on or off, ends the update.
        finish();
    }

    @Override
    public void managerDidDiscover(Peripheral peripheral) {

    }

    @Override
    public void managerDidDiscoverDfu(final BluetoothDevice dfu) {
        // Kept for startService, which needs the device's address and name.
        this.dfu = dfu;
        firmwareExecute(ProgressFlow.UPDATING);
    }

    @Override
    public void managerDidValidateServices(Peripheral peripheral) {

    }

    @Override
    public void onOtaStartWritten(OtaStartWrittenEvent event) {
        // Events for a different lock are ignored.
        if (!lock.equals(event.getLock())) return;

        if (event.success) {
            firmwareExecute(ProgressFlow.DFU);
        } else {
            Debug.getInstance().e(TAG, "Unable to enter DFU mode");
            finish();
        }
    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {
        if (!lock.equals(event.getLock())) return;

        // A disconnect event for this lock closes the screen.
        if (!event.isConnected) {
            finish();
        }
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        if (!lock.equals(event.getLock())) return;

        // Swaps in the refreshed object so that later otaStart and disconnect calls go to it.
        lock = event.getLock();
    }

    /**
     * Stages in the order firmwareExecute runs them.
     */
    private enum ProgressFlow {
        DOWNLOAD,
        LOCK,
        DFU,
        UPDATING,
        DONE
    }

    /**
     * Resolves the firmware to a local file and returns its absolute path, or null on any failure.
     */
    class DownloadFileAsync extends AsyncTask<Firmware, String, String> {
        @Override
        protected String doInBackground(Firmware... firmwares) {

            try {
                // onProgressUpdate runs on the main thread and puts the bar into indeterminate
                // loading mode.
                publishProgress(getString(R.string.now_loading));

                Firmware firmware = firmwares[0];
                String path = firmware.getPath();
                Log.d("firmwarepath", "*******" + path);
                File file = new File(path);

                // A cached file whose hash does not match falls through to a fresh download, which
                // overwrites it only if the new bytes verify.
                if (file.exists()) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    DataInputStream in = new DataInputStream(fileInputStream);
                    byte[] buffer;
                    try {
                        // available() is used as the file's length, so the whole file is read in
                        // one call.
                        buffer = new byte[in.available()];
                        in.readFully(buffer);
                    } finally {
                        in.close();
                    }

                    // Set before the hash check; if the check fails, a verified download sets it
                    // again, or the task returns null.
                    mFileStreamUri = Uri.fromFile(new File(path));
                    if (firmware.compareHash(buffer)) {
                        return file.getAbsolutePath();
                    }
                }

                // The whole image is buffered in memory, so the hash is checked before anything
                // touches the cached file.
                URL url = new URL(firmware.getUrl());

                URLConnection connection = url.openConnection();
                connection.connect();
                Log.d("firmwarepath", "*******" + path);
                Debug.getInstance().e(TAG, "Downloading firmware from remote");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataInputStream in = new DataInputStream(url.openStream());
                try {
                    // Copies 8192-byte chunks until read returns -1 at the end of the stream.
                    byte[] chunk = new byte[8192];
                    int read;
                    while ((read = in.read(chunk)) != -1) {
                        out.write(chunk, 0, read);
                    }
                } finally {
                    in.close();
                }
                byte[] buffer = out.toByteArray();

                if (firmware.compareHash(buffer)) {
                    Debug.getInstance().e(TAG, "Writing firmware to %s", path);

                    // Creates any missing parent directories; FileOutputStream then truncates an
                    // existing stale copy before writing.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(buffer, 0, buffer.length);
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    Debug.getInstance().e(TAG, "Done writing firmware to %s", path);

                    mFileStreamUri = Uri.fromFile(new File(path));
                    return file.getAbsolutePath();
                } else {
                    Debug.getInstance().e(TAG, "Downloaded file hex doesn't match hash");
                    return null;
                }
            } catch (Exception e) {
                Debug.getInstance().e(TAG, e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            progressBar.setIndeterminate(true);
            progressText.setText(values[0]);
        }

        @Override
        protected void onPostExecute(String filePath) {
            // A null result closes the screen through DONE; otherwise the path is saved for
            // startService and the LOCK stage begins.
            if (filePath == null) {
                firmwareExecute(ProgressFlow.DONE);
                return;
            }
            FirmwareActivity.this.filePath = filePath;
            firmwareExecute(ProgressFlow.LOCK);
        }

    }

}
