/*
 * Sets up the app process at startup and sends backend tasks to a bound LocalService, holding the
 * tasks back until the binding connects. onCreate starts the SDKs and the TTLock API, then
 * registers activity lifecycle callbacks. postTask sends a task straight to the service if it is
 * connected; otherwise it adds the task to a queue and binds if no bind has been requested.
 * onServiceConnected posts the queued tasks in order, empties the queue and runs the optional
 * callback once. The TTLock API and the context are kept in static fields so that other classes
 * can reach them.
 */
package com.minetra.locksmart;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dralabex.Debug;
import app.dralabex.DralaBex;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.network.BackendTask;

import com.minetra.locksmart.interfaces.BackendService;
import com.minetra.locksmart.service.LocalService;
import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.bl.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import lib.module.AppApplication;

import net.danlew.android.joda.JodaTimeAndroid;

public class LockSmartApplication extends AppApplication {
    private static final String TAG = LockSmartApplication.class.getSimpleName();
    /**
     * Passed as the flag argument to the LogUtil calls in the lifecycle callbacks.
     */
    private static boolean DBG = true;

    /**
     * TTLock api.
     */
    public static TTLockAPI mTTLockAPI;

    /**
     * Application context.
     */
    public static Context mContext;

    /**
     * A callback that runs once, after the next service connection; doBindService stores it and
     * onServiceConnected clears it.
     */
    public interface OnServiceConnect {
        void onServiceConnect();
    };

    private Handler mHandler = new Handler();
    private Handler handler = new Handler();

    // Tasks posted while the background service is not yet connected
    private final ArrayList<BackendTask> tasks = new ArrayList<BackendTask>();

    /**
     * Holds a value only between onServiceConnected and onServiceDisconnected; postTask reads it
     * to choose between posting directly and queueing.
     */
    private LocalService localService = null;
    /**
     * Set to true as soon as the bind is requested, not when it connects, so postTask calls made
     * before the connection queue their tasks without binding again.
     */
    private boolean isBound = false;

    private OnServiceConnect onServiceConnect = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocalService.LocalBinder, so the service must run in this
            // process and return that binder type.
            localService = ((LocalService.LocalBinder) service).getService();

            // Tasks are posted in the order they were queued.
            for (BackendTask task : tasks) {
                Debug.getInstance().log(TAG, "Executing queued Task %s", task.getName());
                localService.postTask(task);
            }
            // The queue is emptied after posting, so these tasks are not posted a second time on a
            // later connection.
            tasks.clear();

            if (onServiceConnect != null) {
                onServiceConnect.onServiceConnect();
                // The callback is cleared after it runs, so it fires at most once for each
                // doBindService call.
                onServiceConnect = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isBound stays true here, so postTask keeps queueing without binding again; the queue
            // is emptied when onServiceConnected fires on a later reconnect.
            localService = null;
            Log.e(getClass().getSimpleName(), "Service Diconnected");
        }
    };

    private List<LsiLockTable> mList;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the SDK before executing any other operations.
        DralaBex.initSdk(this);
        // The old and new API base addresses are set to the same value.
        DralaBex.setApiUrl("https://api.locksmartcentral.com/api/v4/");
        DralaBex.setNewApiUrl("https://api.locksmartcentral.com/api/v4/");

        // JodaTimeAndroid.init(this) must be called once to initialize the library.
        // Call it in your Application.onCreate().
        JodaTimeAndroid.init(this);

        // Built on the application context and kept static; AppBaseActivity uses it to start
        // Bluetooth scans once a permission is granted.
        mTTLockAPI = new TTLockAPI(this);

        // Runs after the SDKs are ready, so mContext and the lifecycle callbacks are set only once
        // those calls have returned.
        init();
    }

    private void init(){
        mContext = this;

        registerActivityLifecycleCallbacks(callbacks);
    }

    public void postTask(BackendTask task) {
        // Reads the service through the BackendService interface, which is the only type postTask
        // needs.
        BackendService localService = getLocalService();

        if (localService != null) {
            Debug.getInstance().log(TAG, "Background service running, executing Task %s", task.getName());
            localService.postTask(task);
        } else {
            Debug.getInstance().log(TAG, "Background service not running, queueing Task %s", task.getName());
            tasks.add(task);
            if (!isBound()) {
                // Binds with no callback; the queued task runs when onServiceConnected empties the
                // queue.
                doBindService(null);
            }
        }
    }

    private LocalService getLocalService() {
        return localService;
    }

    private void doBindService(OnServiceConnect onServiceConnect) {
        // The callback is stored before bindService because the connection arrives later, through
        // serviceConnection.
        this.onServiceConnect = onServiceConnect;
        bindService(new Intent(getApplicationContext(), LocalService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    private void doUnbindService() {
        // The guard means unbindService is only called for a bind this class requested; Android
        // throws IllegalArgumentException when asked to unbind a connection that is not
        // registered.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    private boolean isBound() {
        return isBound;
    }

    /**
     * With a null key the intent is sent with no extras; any other key is cast to String, so a key
     * of another type throws ClassCastException.
     */
    private <K, V extends Parcelable> void broadcastUpdate(String intent, K key, V value) {
        Intent intentObj = new Intent(intent);

        if (key != null) {
            Bundle extras = new Bundle();
            extras.putParcelable((String) key, value);
            intentObj.putExtras(extras);
        }

        sendBroadcast(intentObj);
    }

    private Activity curActivity;

    private Fragment curFragment;

    /**
     * Only the resumed and destroyed callbacks act: resuming records the activity and logs its
     * class, and destroying logs its class.
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Keeps the last activity that was resumed; it is not cleared on pause or destroy.
            curActivity = activity;
            LogUtil.d("activity:" + activity.getClass(), DBG);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.d("activity:" + activity.getClass(), DBG);
        }
    };

    private boolean alreadyExecuted;

    /**
     * Posts through a Handler made on the thread that built this Application, so it can be called
     * from any thread; it relies on mContext, which init sets.
     */
    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
