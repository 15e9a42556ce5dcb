/*
 * Robolectric tests that drive the app's background paths end to end against a stub server and
 * stub locks. Each test seeds server state through serverCall, signs in through the UI and then
 * sets off a system event: a boot broadcast, a push message, a fired alarm, or taps that open the
 * log or firmware screens. It then waits on what can be observed from outside: stub lock state,
 * database rows, records the server keeps, started intents, posted notifications and files on
 * external storage. The private helpers share the inherited server and context, and the UI helpers
 * only work once the signed-in host activity is on screen.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import app.dralabex.data.Firmware;
import com.minetra.locksmart.dfu.DfuService;
import com.minetra.locksmart.dfu.FirmwareActivity;
import no.nordicsemi.android.dfu.DfuBaseService;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import org.robolectric.shadows.ShadowDialog;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.minetra.locksmart.fragments.LogFragment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.app.AlarmManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minetra.locksmart.customViews.SwitchTitleBody;
import com.minetra.locksmart.fragments.AccountSettingsFragment;
import com.minetra.locksmart.fragments.OptionFragment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import java.util.concurrent.TimeUnit;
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
    /**
     * Serial that already sits in the landlord account's lock list on the stub server; the tests
     * read it locally and from the server without ever creating it.
     */
    private static final String OWNED_DOOR_LOCK = "A1B2C3D4E5F8";

    /** Calls the stand-in server as the user's other device would (its own session). */
    private Backend.Reply serverCall(String email, String password, String endpoint, String... keyValues) {
        // Every call signs in afresh, so its token is separate from the session the app under test
        // holds. The login is handed its own copy of the credentials map, so the token and pairs
        // added later only go to the endpoint call.
        Map<String, String> f = new HashMap<>();
        f.put("apikey", LockConstant.API_KEY);
        f.put("email", email);
        f.put("password", password);
        Backend.Reply login = server.backend().call("users/login.json", new HashMap<>(f), null);
        f.put("token", login.body.get("token").getAsString());
        // keyValues alternates key and value, e.g. ("serial", s, "name", "Back door") adds two
        // fields; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            f.put(keyValues[i], keyValues[i + 1]);
        }
        Backend.Reply reply = server.backend().call(endpoint, f, null);
        // Any status other than 200 fails the test, with the reply body as the message, so callers
        // use the reply without checking it.
        assertEquals(reply.body.toString(), 200, reply.status);
        return reply;
    }

    private void grantLocation() {
        // The shadow application then reports these four permissions as granted to permission
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    private LsiLockTable dbLock(String serial) {
        // Callers poll this for non-null to learn that the lock list has reached the local
        // database.
        return DBHelper.getInstance(context).getOneLock(serial);
    }

    /** Home -> the lock list, which loads the user's locks into the database. */
    private void openLockList(LockSmartActivity home) {
        // Taps the locks card on the current top fragment, then waits until the lock-list fragment
        // is on top.
        click(top(home).requireView().findViewById(R.id.cv_locks));
        awaitTop(home, LockListFragment.class);
    }

    @Test
    public void lockServiceStartsAfterBootAndPushToUnlockOpensAnOwnedPadlock() throws Exception {
        grantLocation();
        // A padlock stub that still has its factory password, set up again under that same
        // password below.
        StubLock padlock = StubLock.install(context, StubLock.PADLOCK_SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.PADLOCK);
        // The landlord set this padlock up earlier with push-to-unlock on (the lock's settings screen).
        serverCall("landlord@example.com", "landlord1", "locks/new.json", "serial", padlock.getSerial(), "currentpassword", StubLock.FACTORY_PASSWORD,
                "newpassword", StubLock.FACTORY_PASSWORD, "lock_type", "1");
        // Push-to-unlock is switched on only on the server; the assert after the list loads proves
        // that the flag came down into the local row.
        serverCall("landlord@example.com", "landlord1", "locks/update.json", "serial", padlock.getSerial(), "push_unlock_enabled", "true");
        openLockList(signIn("landlord@example.com", "landlord1"));
        await("padlock in the lock list", () -> dbLock(padlock.getSerial()) != null);
        assertTrue(dbLock(padlock.getSerial()).isPush_unlock_enabled());

        // Idling the main looper runs the boot receiver, which must start LockService with the
        // SYNCHRONIZE action.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        // peekNextStartedService returns the oldest started-service intent without removing it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertNotNull("boot started no service", started);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        assertEquals(LockService.ACTION_SYNCHRONIZE, started.getAction());

        // Boot delivers SYNCHRONIZE; a screen binds the service and makes the padlock sticky (as the lock screen does).
        idle();
        AndroidHost.makeBindable(LockService.class);
        // STICKY with the padlock's serial asks the bound service to keep that lock connected.
        context.startService(new Intent(context, LockService.class).setAction(LockService.ACTION_STICKY)
                .putExtra(LockService.PARAM_SERIAL, padlock.getSerial()));
        // Loaded: the service stored the battery it read.
        await("sticky padlock loaded", () -> padlock.isConnected()
                && DBHelper.getInstance(context).getLockDevice(padlock.getSerial()) != null);
        // Connected but still locked: the unlock has to come from the button press, not from
        // connecting.
        assertFalse(padlock.isUnlocked());

        // The battery changes just before the press, so the later await can tell that the stored
        // row was rewritten with the unlock's reading.
        padlock.setBattery(37);
        padlock.pressButton();
        await("push-to-unlock", padlock::isUnlocked);
        // the unlock's battery reading updates the stored row in place
        await("new battery stored", () -> DBHelper.getInstance(context).getLockDevice(padlock.getSerial()) != null
                && DBHelper.getInstance(context).getLockDevice(padlock.getSerial()).getBattery() == 37);
    }

    @Test
    public void pushMessagesRefreshTheLocksAndOpenTheRightScreen() throws Exception {
        openLockList(signIn("landlord@example.com", "landlord1"));
        await("door lock in the lock list", () -> dbLock(OWNED_DOOR_LOCK) != null);
        // The rename happens only on the server, so the local name changes only if a push handler
        // reloads the lock list.
        serverCall("landlord@example.com", "landlord1", "locks/update.json", "serial", OWNED_DOOR_LOCK, "name", "Back door");
        // A live instance of the messaging service, so onMessageReceived and onNewToken are called
        // on it directly.
        MyFirebaseMessagingService fcm = AndroidHost.running(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        Intent opened = null;
        // every notification opens the newest one's extras: share_unlock comes last
        for (String type : new String[]{"device_found", "invite_change", "access_change", "rent_renew", "job_detail", "share_unlock"}) {
            // job_detail is keyed by property_id ("P1"); every other type is keyed by the lock
            // serial.
            boolean job = type.equals("job_detail");
            String id = job ? "P1" : OWNED_DOOR_LOCK;
            fcm.onMessageReceived(new RemoteMessage.Builder("locksmart@fcm.googleapis.com")
                    .addData("type", type).addData(job ? "property_id" : "lock_serial", id)
                    .addData("message", "push " + type).build());
            idle();
            // Notifications are looked up by tag (the id) and id 1, so pushes for the same lock
            // replace one another; that is why each one is checked right after it is posted.
            Notification notification = notifications.getNotification(id, 1);
            assertNotNull(type + " posted no notification", notification);
            assertEquals("push " + type, shadowOf(notification).getContentText().toString());
            // Overwritten on each pass, so after the loop it holds share_unlock's intent, the one
            // tapped below.
            opened = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(type, opened.getStringExtra("type"));
            assertEquals(id, opened.getStringExtra(job ? "property_id" : "lock_serial"));
        }
        // The lock-scoped pushes refreshed the lock list from the server.
        await("lock list refreshed", () -> "Back door".equals(dbLock(OWNED_DOOR_LOCK).getName()));

        // Tapping the notification: through the splash screen to the signed-in host, which opens the lock's activity log.
        SplashActivity splash = start(opened);
        LockSmartActivity home = next(splash);
        awaitTop(home, LockTabBarControllerFragment.class);
        LockTabBarControllerFragment lockScreen = (LockTabBarControllerFragment) top(home);
        await("activity-log tab shown", () -> LockScreenTest.shown(lockScreen, 3));
        assertEquals(OWNED_DOOR_LOCK, lockScreen.getLsiLockData().getSerial());

        // Firebase hands the device a new push token, off the main thread: the server keeps it for the user.
        Thread newToken = new Thread(() -> fcm.onNewToken("device-token-1"));
        newToken.start();
        newToken.join();
        // A fresh login reply carries the user record, including the push token the server stored.
        assertEquals("device-token-1", serverCall("landlord@example.com", "landlord1", "users/login.json")
                .body.getAsJsonObject("user").get("android_token").getAsString());
    }

    /** Options -> account settings: the crowd-sourced switch on, saved on the way back. */
    private ShadowAlarmManager turnOnCrowdSourcing(LockSmartActivity home) {
        // Expects the home fragment, so this must run right after sign-in.
        awaitTop(home, FirstNewFragment.class);
        click(bar(home, R.id.action_option));
        awaitTop(home, OptionFragment.class);
        click(top(home).requireView().findViewById(R.id.button_account_settings));
        awaitTop(home, AccountSettingsFragment.class);
        SwitchTitleBody crowd = top(home).requireView().findViewById(R.id.switch_crowd_sourced);
        assertFalse(crowd.isChecked());
        // The click goes to the inner CompoundButton, found by a depth-first search, because
        // SwitchTitleBody wraps the real toggle.
        first(crowd, CompoundButton.class).performClick();
        idle();
        assertTrue(crowd.isChecked());
        // Going back saves the setting; the scheduled alarm checked below is the proof that
        // reporting was turned on.
        click(bar(home, R.id.action_back));
        awaitTop(home, OptionFragment.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNotNull("no location alarm", alarms.peekNextScheduledAlarm());
        return alarms;
    }

    /** The phone has a network location, handed to whoever asks for it. */
    private ShadowLocationManager phoneAt(double lat, double lon) {
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Turns on location and the network provider so requests for network fixes are accepted;
        // the fixes themselves come later from simulateLocation.
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return locations;
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The report test expects the server to return this accuracy as the integer 12.
        location.setAccuracy(12.4f);
        // Stamped with the current time, so each fix made during polling is a new one.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Signs in as the landlord on every call and searches the returned lock array by serial;
     * throws AssertionError if the serial is absent.
     */
    private JsonObject serverLock(String serial) {
        for (JsonElement lock : serverCall("landlord@example.com", "landlord1", "locks/get.json").body.getAsJsonArray("locks")) {
            if (serial.equals(lock.getAsJsonObject().get("serial").getAsString())) {
                return lock.getAsJsonObject();
            }
        }
        throw new AssertionError("no lock " + serial);
    }

    @Test
    public void crowdSourcedReportingSendsANearbyLockWithThePhonesLocation() throws Exception {
        grantLocation();
        ShadowLocationManager locations = phoneAt(-33.86, 151.21);
        // The landlord's door lock is installed as a nearby stub, but the signed-in user is the
        // tenant, so it is reported as a crowd sighting.
        StubLock.install(context, OWNED_DOOR_LOCK, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("tenant@example.com", "tenant1");
        ShadowAlarmManager alarms = turnOnCrowdSourcing(home);

        // The alarm goes off: the service scans, finds the landlord's door lock and reports it with the phone's location.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // A fix is sent again on every poll, so one is there whenever the service begins listening
        // after the alarm.
        await("location reported", () -> {
            locations.simulateLocation(location(-33.86, 151.21));
            return serverLock(OWNED_DOOR_LOCK).has("location_lat");
        });
        JsonObject lock = serverLock(OWNED_DOOR_LOCK);
        // The 1e-9 tolerance lets the coordinates pass unchanged through the server round trip.
        assertEquals(-33.86, lock.get("location_lat").getAsDouble(), 1e-9);
        assertEquals(151.21, lock.get("location_lon").getAsDouble(), 1e-9);
        assertEquals(12, lock.get("location_accuracy").getAsInt());
        assertEquals("crowd", lock.get("location_reported_by").getAsString());
        // The alarm stays scheduled after a successful report, unlike after the refused report in
        // the next test.
        assertFalse(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void refusedLocationReportTurnsReportingOff() throws Exception {
        grantLocation();
        ShadowLocationManager locations = phoneAt(-33.86, 151.21);
        StubLock.install(context, StubLock.PADLOCK_SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.PADLOCK);
        LockSmartActivity home = signIn("trade@example.com", "trade1");
        ShadowAlarmManager alarms = turnOnCrowdSourcing(home);
        // The session ends on the server (signed out elsewhere): the report is refused with 403.
        Map<String, String> logout = new HashMap<>();
        logout.put("apikey", LockConstant.API_KEY);
        // The token the app stored at sign-in; logging it out on the server ends the app's own
        // session.
        logout.put("token", MySharedPreferences.getInstance(context).getToken());
        assertEquals(200, server.backend().call("users/logout.json", logout, null).status);

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await("reporting turned off", () -> {
            locations.simulateLocation(location(-33.86, 151.21));
            // Success is no alarm left scheduled once the refused report has been handled.
            return alarms.getScheduledAlarms().isEmpty();
        });
    }

    @Test
    public void debugLogIsWrittenToAFileAndSharedThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LockSmartActivity home = signIn("tenant@example.com", "tenant1");
        awaitTop(home, FirstNewFragment.class);
        click(bar(home, R.id.action_option));
        awaitTop(home, OptionFragment.class);
        // Seven taps on the action-bar title of the options screen open the log screen.
        for (int i = 0; i < 7; i++) {
            click(bar(home, R.id.action_title));
        }
        awaitTop(home, LogFragment.class);
        // The system answers the storage permission request (already granted).
        top(home).onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        File logFile = new File(Environment.getExternalStorageDirectory(), "locksmart/log.txt");
        TextView shown = top(home).requireView().findViewById(R.id.textLog);
        // Both must be true: the file is written and the on-screen text has filled in, so the
        // comparison below does not race.
        await("log written and shown", () -> logFile.exists() && shown.length() > 0);
        String written = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        // The screen shows exactly what was written to the file.
        assertEquals(written, shown.getText().toString());
        // readLog's header, then the device's log, which holds the sign-in reply the app logged.
        assertTrue(written.startsWith("2.0b189r\nAPI: production\nAndroid: 35\n"));
        assertTrue(written.lines().anyMatch(line -> line.startsWith("E/ApiController: ")
                && line.contains("\"email\":\"tenant@example.com\"")));

        // Cleared so that the next started activity is the one launched by the share tap.
        shadowOf(home).clearNextStartedActivities();
        click(bar(home, R.id.action_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The provider authority must match the one declared for the app's FileProvider.
        assertEquals("tw.com.minetra.locksmart.provider", uri.getAuthority());
        // The read grant lets the app chosen from the chooser open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI names the log file (the provider's external path).
        assertEquals(FileProvider.getUriForFile(context, uri.getAuthority(), logFile), uri);
    }

    @Test
    public void firmwareUpdateDownloadsTheReleaseAndStartsTheDfuService() throws Exception {
        grantLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubLock padlock = StubLock.install(context, StubLock.PADLOCK_SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.PADLOCK);
        // Registers the padlock under the landlord account, keeping the factory password.
        serverCall("landlord@example.com", "landlord1", "locks/new.json", "serial", padlock.getSerial(), "currentpassword",
                StubLock.FACTORY_PASSWORD, "newpassword", StubLock.FACTORY_PASSWORD, "lock_type", "1");
        // The name gives the list row a text that findText can search for.
        serverCall("landlord@example.com", "landlord1", "locks/update.json", "serial", padlock.getSerial(), "name", "Shed");
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        openLockList(home);
        await("lock listed", () -> findText(top(home).requireView(), "Shed") != null);
        View row = findText(top(home).requireView(), "Shed");
        // The text view itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one; it relies on such an ancestor existing in the tree.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        click(row);
        awaitTop(home, LockTabBarControllerFragment.class);
        LockTabBarControllerFragment lockScreen = (LockTabBarControllerFragment) top(home);
        // The lock screen's connection (the service bound, as the update screen binds it).
        AndroidHost.makeBindable(LockService.class);
        idle();
        await("padlock loaded", () -> padlock.isConnected()
                && DBHelper.getInstance(context).getLockDevice(padlock.getSerial()) != null);
        // Older firmware than the release the server lists: the lock screen offers the update.
        await("update offered", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Accepting the update dialog; the permission result that follows lets the lock screen go
        // on to the firmware activity.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        lockScreen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(FirmwareActivity.class.getName(), update.getComponent().getClassName());
        // Started by hand from the recorded intent, since Robolectric does not launch it.
        FirmwareActivity firmware = start(update);

        // Downloaded from the release's URL, SHA-1 checked, stored; then the lock is told to enter OTA mode.
        await("lock in OTA mode", padlock::isOtaRequested);
        // Firmware.latest is static state the firmware screen fills in, describing the downloaded
        // release.
        File stored = new File(Firmware.latest.getPath());
        assertTrue(stored.exists());
        assertTrue(Firmware.latest.compareHash(Files.readAllBytes(stored.toPath())));

        // The lock comes back as its firmware loader: DfuServiceInitiator starts the DFU service with the file.
        // (Watched without handing it to the service: the transfer needs a real bootloader.)
        Intent dfu = null;
        // A real-time deadline of 15 seconds. Each pass advances the main looper 50 ms and sleeps
        // 10 ms, so background work can post back before the started services are scanned again.
        long end = System.currentTimeMillis() + 15000;
        while (dfu == null) {
            assertTrue("DFU service not started", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Scans every service started so far, because the DFU intent may not be the next one
            // queued.
            for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (DfuService.class.getName().equals(started.getComponent().getClassName())) {
                    dfu = started;
                }
            }
            Thread.sleep(10);
        }
        // The DFU intent must target the padlock's address and the stored file's absolute path.
        assertEquals(padlock.getAddress(), dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(stored.getAbsolutePath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals(context.getString(R.string.now_loading),
                ((TextView) firmware.findViewById(R.id.firmwareProgressText)).getText().toString());
    }

    private static View bar(LockSmartActivity activity, int id) {
        // Action items live in the custom action-bar view; a missing id fails at once with that
        // id, not later with a null.
        View view = activity.getSupportActionBar().getCustomView().findViewById(id);
        assertNotNull("no action bar view " + id, view);
        return view;
    }

    /**
     * Pre-order depth-first search that checks the root itself first and returns the first match,
     * or null when the subtree holds none.
     */
    private static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
