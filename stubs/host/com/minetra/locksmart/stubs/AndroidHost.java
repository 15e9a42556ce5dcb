package com.minetra.locksmart.stubs;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import app.dralabex.LockConstant;
import app.dralabex.db.DBHelper;
import app.dralabex.events.BusProvider;

import com.minetra.locksmart.service.LocalService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.NotificationUtils;
import com.minetra.locksmart.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the parts of the Android device that Robolectric leaves out and the app relies on:
 * it creates the content providers the manifest declares (Android does so as the app starts; the
 * Facebook SDK initialises from its provider), runs the services the app starts or binds (Robolectric
 * only records those calls), switches Bluetooth on, and starts the stand-in backend server with the
 * locksmart.server setting pointing at it. It also keeps the device's log: what the app logs goes to
 * the file named by LOCKSMART_LOGCAT, which the stand-in logcat (stubs/bin) prints.
 */
public final class AndroidHost {
    private AndroidHost() {
    }

    /** Starts the stand-in server from a seed file and points the app at it. Call before the app starts. */
    public static StubServer startServer(File seed) throws IOException {
        StubServer server = StubServer.start(seed, 0);
        System.setProperty("locksmart.server", server.baseUrl());
        return server;
    }

    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static PrintStream log;

    /** What the device does around the started application: providers created, Bluetooth on. */
    public static void boot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The phone has been on for a while when the app starts: its clock since boot is past the app's tap interval.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Each test is a new app process: the app's static singletons start empty, as they would.
        ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(BusProvider.class, "sBusProvider", null);
        ReflectionHelpers.setStaticField(MySharedPreferences.class, "sMySharedPreferences", null);
        ReflectionHelpers.setStaticField(NotificationUtils.class, "sNotificationUtils", null);
        ReflectionHelpers.setStaticField(AppUtils.class, "sAppUtils", null);
        // androidx keeps the process's Application for view models; without this they would open the first test's database
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        LockConstant.CHKClassForLock = null;
        AppConstant.RENTId = "";
        AppConstant.JOBID = "";
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // As on a device, public directories sit under external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        services.clear();
        String logFile = System.getenv("LOCKSMART_LOGCAT");
        if (logFile != null) {
            log = new PrintStream(new FileOutputStream(logFile), true);
            ShadowLog.stream = log;
        }
        makeBindable(LocalService.class);
        ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            if (context.getContentResolver().acquireContentProviderClient(info.authority) == null) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
                Robolectric.buildContentProvider(type).create(info);
            }
        }
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    /** The app's process ends: its services are destroyed and its database closed, so none of its work outlives the test. */
    public static void shutdown() {
        for (Service service : services.values()) {
            android.os.Handler worker = service instanceof LocalService ? ReflectionHelpers.getField(service, "handler") : null;
            service.onDestroy();
            if (worker != null) {
                try {
                    // a backend call under way finishes before the next process starts
                    worker.getLooper().getThread().join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        services.clear();
        DBHelper db = ReflectionHelpers.getStaticField(DBHelper.class, "dbHelper");
        if (db != null) {
            db.close();
        }
        if (log != null) {
            ShadowLog.stream = null;
            log.close();
            log = null;
        }
    }

    /** Creates the service (if not running) and lets the app's bindService reach its binder, as Android would. */
    public static <S extends Service> S makeBindable(Class<S> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        S service = running(type);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Hands every service intent the app started since the last call to its (running) service. */
    public static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                running(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
                        .onStartCommand(intent, 0, services.size());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The running instance of a service, created on first use. */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S running(Class<S> type) {
        S service = (S) services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            services.put(type, service);
        }
        return service;
    }
}
