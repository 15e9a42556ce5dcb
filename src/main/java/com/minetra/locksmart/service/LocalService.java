/*
 * Runs each posted BackendTask in two phases: first on a private HandlerThread, then on the main
 * thread. Clients bind to the service, get it through LocalBinder and call postTask. A
 * ServiceWorker runs execInBackground on the worker looper, then reposts itself to the main
 * Handler to run execInForeground. Both handlers exist only between onCreate and onDestroy.
 */
package com.minetra.locksmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import app.dralabex.network.BackendTask;

import com.minetra.locksmart.interfaces.BackendService;

public class LocalService extends Service implements BackendService {

    private final IBinder mBinder = new LocalBinder();
    private Handler handler;
    /**
     * This field is volatile because the worker thread reads it while onDestroy clears it on the
     * main thread.
     */
    private volatile Handler mainHandler;

    private enum TASK_STATE {
        BACKGROUND, FOREGROUND
    }

    public class LocalBinder extends Binder {
        public LocalService getService() {
            // Return this instance of LocalService so clients can call public methods
            return LocalService.this;
        }
    }

    private final class ServiceWorker implements Runnable {
        private final BackendTask backendTask;
        /**
         * The worker starts as BACKGROUND, and run flips it so one object carries both phases.
         */
        private TASK_STATE taskState = TASK_STATE.BACKGROUND;

        private ServiceWorker(BackendTask backendTask) {
            this.backendTask = backendTask;
        }

        @Override
        public void run() {
            switch (taskState) {
                case BACKGROUND:
                    try {
                        backendTask.execInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An exception from execInBackground is only printed, and the foreground phase
                    // still runs. Copying mainHandler into a local keeps the null check and the
                    // post on the same reference. If onDestroy has already cleared it, the
                    // foreground phase is skipped.
                    this.taskState = TASK_STATE.FOREGROUND;
                    Handler main = mainHandler;
                    if (main != null)
                        main.post(this);
                    break;

                case FOREGROUND:
                    try {
                        backendTask.execInForeground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        mainHandler = new Handler(getMainLooper());
        HandlerThread thread = new HandlerThread(LocalService.class.getName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public void onDestroy() {
        // Workers still queued are dropped first. quitSafely exists only from API 18, so older
        // versions fall back to quit.
        handler.removeCallbacksAndMessages(null);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handler.getLooper().quitSafely();
        } else {
            handler.getLooper().quit();
        }
        handler = null;
        mainHandler = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** method for clients */
    public String loopbackTest(String s) {
        return s.toLowerCase();
    }

    @Override
    public void postTask(BackendTask task) {
        // This needs onCreate to have run and onDestroy not yet, because handler is null outside
        // that span.
        handler.post(new ServiceWorker(task));
    }
}
