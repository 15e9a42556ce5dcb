package com.minetra.locksmart.stubs;

import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.minetra.locksmart.stubs.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the parts of the Android device that Robolectric leaves out and the app relies on:
 * it creates the content providers the manifest declares (Android does so as the app starts; the
 * Facebook SDK initialises from its provider), switches Bluetooth on, and starts the stand-in
 * backend server with the locksmart.server setting pointing at it.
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

    /** What the device does around the started application: providers created, Bluetooth on. */
    public static void boot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
}
