package com.minetra.locksmart;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.fcm.MyFirebaseMessagingService;
import com.minetra.locksmart.fragments.FirstNewFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.Backend;
import com.minetra.locksmart.util.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import app.dralabex.LockConstant;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's background jobs: lock service, push messages, location reports, firmware update, help and log. */
public class ServicesTest extends AppTestBase {
    private static final String OWNED_DOOR_LOCK = "A1B2C3D4E5F8";

    /** Calls the stand-in server as the user's other device would (its own session). */
    private Backend.Reply serverCall(String email, String password, String endpoint, String... keyValues) {
        Map<String, String> f = new HashMap<>();
        f.put("apikey", LockConstant.API_KEY);
        f.put("email", email);
        f.put("password", password);
        Backend.Reply login = server.backend().call("users/login.json", new HashMap<>(f), null);
        f.put("token", login.body.get("token").getAsString());
        for (int i = 0; i < keyValues.length; i += 2) {
            f.put(keyValues[i], keyValues[i + 1]);
        }
        Backend.Reply reply = server.backend().call(endpoint, f, null);
        assertEquals(reply.body.toString(), 200, reply.status);
        return reply;
    }

    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    private LsiLockTable dbLock(String serial) {
        return DBHelper.getInstance(context).getOneLock(serial);
    }

    /** Home -> the lock list, which loads the user's locks into the database. */
    private void openLockList(LockSmartActivity home) {
        click(top(home).requireView().findViewById(R.id.cv_locks));
        awaitTop(home, LockListFragment.class);
    }

    @Test
    public void lockServiceStartsAfterBootAndPushToUnlockOpensAnOwnedPadlock() throws Exception {
        grantLocation();
        StubLock padlock = StubLock.install(context, StubLock.PADLOCK_SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.PADLOCK);
        // The landlord set this padlock up earlier with push-to-unlock on (the lock's settings screen).
        serverCall("landlord@example.com", "landlord1", "locks/new.json", "serial", padlock.getSerial(), "currentpassword", StubLock.FACTORY_PASSWORD,
                "newpassword", StubLock.FACTORY_PASSWORD, "lock_type", "1");
        serverCall("landlord@example.com", "landlord1", "locks/update.json", "serial", padlock.getSerial(), "push_unlock_enabled", "true");
        openLockList(signIn("landlord@example.com", "landlord1"));
        await("padlock in the lock list", () -> dbLock(padlock.getSerial()) != null);
        assertTrue(dbLock(padlock.getSerial()).isPush_unlock_enabled());

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertNotNull("boot started no service", started);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(LockService.ACTION_SYNCHRONIZE, started.getAction());

        // Boot delivers SYNCHRONIZE; a screen binds the service and makes the padlock sticky (as the lock screen does).
        idle();
        AndroidHost.makeBindable(LockService.class);
        context.startService(new Intent(context, LockService.class).setAction(LockService.ACTION_STICKY)
                .putExtra(LockService.PARAM_SERIAL, padlock.getSerial()));
        await("sticky padlock connected", () -> padlock.isAuthenticated());
        assertFalse(padlock.isUnlocked());

        padlock.pressButton();
        await("push-to-unlock", padlock::isUnlocked);
    }

    @Test
    public void pushMessagesRefreshTheLocksAndOpenTheRightScreen() throws Exception {
        openLockList(signIn("landlord@example.com", "landlord1"));
        await("door lock in the lock list", () -> dbLock(OWNED_DOOR_LOCK) != null);
        serverCall("landlord@example.com", "landlord1", "locks/update.json", "serial", OWNED_DOOR_LOCK, "name", "Back door");
        MyFirebaseMessagingService fcm = AndroidHost.running(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        Intent opened = null;
        for (String type : new String[]{"device_found", "share_unlock", "invite_change", "access_change", "rent_renew", "job_detail"}) {
            boolean job = type.equals("job_detail");
            String id = job ? "P1" : OWNED_DOOR_LOCK;
            fcm.onMessageReceived(new RemoteMessage.Builder("locksmart@fcm.googleapis.com")
                    .addData("type", type).addData(job ? "property_id" : "lock_serial", id)
                    .addData("message", "push " + type).build());
            idle();
            Notification notification = notifications.getNotification(id, 1);
            assertNotNull(type + " posted no notification", notification);
            assertEquals("push " + type, shadowOf(notification).getContentText().toString());
            opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(type, opened.getStringExtra("type"));
            assertEquals(id, opened.getStringExtra(job ? "property_id" : "lock_serial"));
        }
        // The lock-scoped pushes refreshed the lock list from the server.
        await("lock list refreshed", () -> "Back door".equals(dbLock(OWNED_DOOR_LOCK).getName()));

        // Tapping the notification: the splash screen passes the extras on to the signed-in home screen.
        SplashActivity splash = start(opened);
        LockSmartActivity home = next(splash);
        FirstNewFragment first = (FirstNewFragment) top(home);
        assertEquals("job_detail", first.requireArguments().getString("type"));
        assertEquals("P1", first.requireArguments().getString("property_id"));
    }
}
