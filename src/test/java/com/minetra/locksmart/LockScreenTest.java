/*
 * Tests the lock screen end to end: signing in as the landlord or the tenant, opening a lock from
 * the list, and working through its tabs, gates and settings, while a stub lock and the stub
 * server record the results. Server state is set and read directly through the static api helper,
 * which adds the API key, drops null fields, posts the form and fails the test on any status other
 * than 200. token, share, setAccess, ownedLock and lockOnServer build on api, and
 * LockScreenMoreTest imports them along with tab, shown and OWNED_DOOR. Tab indices used are 0 for
 * unlock, 2 for share and 4 for settings.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.view.View;
import android.widget.TextView;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.Backend;

import app.dralabex.db.DBHelper;


import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;

import com.minetra.locksmart.fingerprint.FingerprintFragment;
import com.minetra.locksmart.fragments.PasscodeFragment;
import com.minetra.locksmart.util.HashText;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minetra.locksmart.activity.TemporaryLockActivity;
import com.minetra.locksmart.activity.UrlActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen: opened from the lock list, unlocking owned and shared locks, its gates and settings. */
public class LockScreenTest extends LockScreenTestBase {
    /**
     * The serial of the door lock named "Front door"; no test registers it first, so the landlord
     * already owns it on the server.
     */
    static final String OWNED_DOOR = "A1B2C3D4E5F8";

    /**
     * The owner opens the door lock over Bluetooth; the lock relocks by itself, and the server
     * logs one entry.
     */
    @Test
    public void ownerUnlocksDoorLockOverBluetoothAndItIsLogged() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        // The owner walks up to the lock with its screen open.
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // A battery level of 42 must show on the unlock tab as "42%".
        door.setBattery(42);
        View unlockTab = tab(screen, 0);
        for (int id : new int[]{R.id.ll_tab_location, R.id.ll_tab_share, R.id.ll_tab_activitylog, R.id.ll_tab_settings}) {
            // Every other tab must be tappable for the owner; the message carries the tab's
            // resource name and the share state so a failure shows which one and why.
            assertTrue(context.getResources().getResourceEntryName(id) + " " + screen.getLsiLockData().isShared() + " " + screen.getLsiLockData().getAccess_type(), screen.requireView().findViewById(id).hasOnClickListeners());
        }
        await("connected and battery shown", () -> screen.lock.isConnected()
                && "42%".contentEquals(((TextView) unlockTab.findViewById(R.id.textView_battery)).getText()));
        // Once connected, the searching view hides and the unlock label shows.
        assertEquals(View.GONE, unlockTab.findViewById(R.id.ll_searching).getVisibility());
        assertEquals(View.VISIBLE, unlockTab.findViewById(R.id.textView_unlock).getVisibility());

        click(unlockTab.findViewById(R.id.imageView_unlock));
        await("lock opened", door::isUnlocked);
        await("open state shown", () -> unlockTab.findViewById(R.id.imageView_unlock_big_bg).getVisibility() == View.VISIBLE);
        // Passes only after the stub lock has relocked and the open-state background has hidden
        // again.
        await("lock closed again", () -> !door.isUnlocked()
                && unlockTab.findViewById(R.id.imageView_unlock_big_bg).getVisibility() == View.GONE);
        JsonArray logs = api("logs/get.json", "token", token("landlord@example.com", "landlord1"), "serial", OWNED_DOOR)
                .getAsJsonArray("logs");
        // A single unlock gives exactly one log entry on the server.
        assertEquals(1, logs.size());
    }

    /**
     * The tenant unlocks with the password the server hands out, until a limit of two runs out.
     */
    @Test
    public void sharedUserUnlocksWithPasswordFromServerUntilLimitedUnlocksRunOut() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // Shares the door lock with access type "limit" and two unlocks.
        share("limit", "2");
        LockSmartActivity home = signIn("tenant@example.com", "tenant1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        View unlockTab = tab(screen, 0);
        // A shared user gets no listeners on the location, share, activity log or settings tabs.
        for (int id : new int[]{R.id.ll_tab_location, R.id.ll_tab_share, R.id.ll_tab_activitylog, R.id.ll_tab_settings}) {
            assertFalse(screen.requireView().findViewById(id).hasOnClickListeners());
        }
        TextView remaining = unlockTab.findViewById(R.id.textView_limited_unlocks);
        // The remaining count is read from the share before any unlock: two.
        assertEquals(context.getString(R.string.accessLimitedUnlocks, 2), remaining.getText().toString());
        await("connected", () -> screen.lock.isConnected());

        click(unlockTab.findViewById(R.id.imageView_unlock));
        await("lock opened", door::isUnlocked);
        // After one unlock the singular text replaces the counted one.
        await("one unlock left", () -> context.getString(R.string.accessLimitedUnlock).contentEquals(remaining.getText()));
        await("lock closed again", () -> !door.isUnlocked()
                && unlockTab.findViewById(R.id.imageView_unlock_big_bg).getVisibility() == View.GONE);

        // The second unlock still opens the lock, and after it the count is zero, so the
        // unavailable panel appears.
        click(unlockTab.findViewById(R.id.imageView_unlock));
        await("lock opened again", door::isUnlocked);
        View unavailable = unlockTab.findViewById(R.id.frameLayout_shared_lock_unavailable);
        await("unavailable shown", () -> unavailable.getVisibility() == View.VISIBLE);
        // Both unlocks reach the lock and both are logged on the server.
        assertEquals(2, door.getUnlockCount());
        assertEquals(2, api("logs/get.json", "token", token("landlord@example.com", "landlord1"), "serial", OWNED_DOOR)
                .getAsJsonArray("logs").size());
    }

    /**
     * Once the owner deletes the share, an unlock tap is refused by the server and the lock never
     * opens.
     */
    @Test
    public void sharedUnlockRefusedOnceTheOwnerRemovedTheShare() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        String shareId = share("always", null);
        LockSmartActivity home = signIn("tenant@example.com", "tenant1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        View unlockTab = tab(screen, 0);
        await("connected", () -> screen.lock.isConnected());
        // The share is deleted after the screen has connected, so the tap uses the screen's state
        // from before the deletion.
        api("share/delete.json", "token", token("landlord@example.com", "landlord1"), "id", shareId);

        click(unlockTab.findViewById(R.id.imageView_unlock));
        // The toast text is the string named "errorCode" plus Backend.NOT_LOCK_OWNER; if no such
        // string exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        awaitToast(context.getString(context.getResources().getIdentifier("errorCode" + Backend.NOT_LOCK_OWNER, "string",
                context.getPackageName())));
        assertFalse(door.isUnlocked());
        assertEquals(0, door.getUnlockCount());
    }

    /**
     * With access "code" the settings tab needs the passcode; a second gated tab opened straight
     * after does not ask again.
     */
    @Test
    public void passcodeGatesSettingsThenFiveMinutesOfGrace() throws Exception {
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // Sets the lock's access to "code" with passcode 1234 on the server before sign-in.
        setAccess("code", "1234");
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");

        tapTab(screen, R.id.ll_tab_settings);
        awaitTop(home, PasscodeFragment.class);
        // While the prompt is up the settings tab must stay hidden.
        assertFalse(shown(screen, 4));
        typeCode(home, "1234");
        await("settings tab shown", () -> top(home) == screen && shown(screen, 4));

        tapTab(screen, R.id.ll_tab_share);
        // The share tab opens at once and the prompt does not come back on top.
        await("share tab shown without asking again", () -> shown(screen, 2));
        assertTrue(top(home) == screen);
    }

    /**
     * Three wrong passcodes each fail with a toast; the fourth attempt shows a locked-out dialog
     * instead of the keypad.
     */
    @Test
    public void passcodeLocksOutAfterThreeWrongEntries() throws Exception {
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        setAccess("code", "1234");
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        // Each round shows the mismatch toast and closes the prompt; ShadowToast.reset clears it
        // so the next round waits for a new toast.
        for (int i = 0; i < 3; i++) {
            tapTab(screen, R.id.ll_tab_settings);
            awaitTop(home, PasscodeFragment.class);
            typeCode(home, "9999");
            awaitToast(context.getString(R.string.PasscodeLockMismatchDescription));
            await("prompt closed", () -> top(home) == screen);
            ShadowToast.reset();
        }
        tapTab(screen, R.id.ll_tab_settings);
        awaitTop(home, PasscodeFragment.class);
        // On the fourth try the latest dialog must be a showing AlertDialog.
        AlertDialog lockedOut = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(lockedOut);
        assertTrue(lockedOut.isShowing());
        assertFalse(shown(screen, 4));
        // Dismissing with the positive button returns to the lock screen with settings still
        // hidden.
        click(lockedOut.getButton(AlertDialog.BUTTON_POSITIVE));
        await("locked-out prompt closed", () -> top(home) == screen);
        assertFalse(shown(screen, 4));
    }

    /**
     * With access "touch" the settings tab waits for a fingerprint; cancelling ends the scan, and
     * a match opens settings.
     */
    @Test
    public void fingerprintGatesSettings() throws Exception {
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        setAccess("touch", null);
        // The permission and a shadow sensor with hardware and one enrolled fingerprint let the
        // fingerprint prompt run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(home.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockTabBarControllerFragment screen = openLock(home, "Front door");

        tapTab(screen, R.id.ll_tab_settings);
        awaitTop(home, FingerprintFragment.class);
        assertFalse(shown(screen, 4));
        // Cancel ends the scan with the prompt, so the sensor no longer listens
        click(top(home).requireView().findViewById(R.id.button_cancel));
        await("prompt closed", () -> top(home) == screen);
        // With no scan in progress, the shadow's authenticationSucceeds throws
        // IllegalStateException, showing that cancel stopped the scan.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);

        tapTab(screen, R.id.ll_tab_settings);
        awaitTop(home, FingerprintFragment.class);
        // A successful match on the second try closes the prompt and shows settings.
        sensor.authenticationSucceeds();
        await("settings tab shown", () -> top(home) == screen && shown(screen, 4));
    }

    /**
     * A one-time invite link opens the lock once through the temporary lock screen, with no
     * sign-in, and cannot be used again.
     */
    @Test
    public void oneTimeLinkOpensTheLockOnceWithoutAnAccount() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // An invite with access_type "time" yields the link that is opened below.
        String link = api("share/invite.json", "token", token("landlord@example.com", "landlord1"),
                "serial", OWNED_DOOR, "first_name", "Gus", "last_name", "Guest", "mobile_number", "+15550199",
                "access_type", "time").get("invite_url").getAsString();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(context, UrlActivity.class);
        // The view intent goes to UrlActivity, which leads to a splash activity and then to
        // TemporaryLockActivity.
        Activity splash = next(start(view));
        TemporaryLockActivity temporary = next(splash);
        // The unlock label becomes visible once the temporary screen is connected.
        await("connected", () -> temporary.findViewById(R.id.textView_unlock).getVisibility() == View.VISIBLE);

        click(temporary.findViewById(R.id.imageView_unlock));
        await("lock opened", door::isUnlocked);
        assertEquals(1, door.getUnlockCount());
        await("access used up", () -> api("logs/get.json", "token", token("landlord@example.com", "landlord1"),
                "serial", OWNED_DOOR).getAsJsonArray("logs").size() == 1);
        // The backend is called directly rather than through api, which would fail the test on its
        // non-200 reply; the invite token is the link's last path segment.
        Map<String, String> again = new HashMap<>();
        again.put("apikey", "locksmart-dev-key");
        again.put("invite_token", Uri.parse(link).getLastPathSegment());
        // A second request for the one-time password must get status 418.
        assertEquals(418, server.backend().call("share/onetime_lock_password.json", again, Collections.emptyMap()).status);
    }

    /**
     * The owner sets a passcode from settings, and afterwards the lock is still available and its
     * unlock asks for that passcode.
     */
    @Test
    public void settingsSetAPasscodeAndTheLockStaysUsable() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        await("connected", () -> screen.lock.isConnected());
        tapTab(screen, R.id.ll_tab_settings);
        await("settings tab shown", () -> shown(screen, 4));

        click(tab(screen, 4).findViewById(R.id.imageView_access_passcode));
        awaitTop(home, PasscodeFragment.class);
        // The code is typed twice: once to set it, then again on the confirmation title.
        typeCode(home, "2580");
        await("asked to confirm", () -> context.getString(R.string.PasscodeLockConfirmTitle).contentEquals(
                ((TextView) top(home).requireView().findViewById(R.id.textView_title)).getText()));
        typeCode(home, "2580");
        await("back on the lock screen", () -> top(home) == screen);
        JsonObject saved = ownedLock();
        await("saved on the server", () -> "code".equals(ownedLock().get("access").getAsString()));
        // The server holds the upper-cased SHA-256 of the code, the same form setAccess sends.
        assertEquals(HashText.getInstance().sha256("2580").toUpperCase(), ownedLock().get("passcode").getAsString());

        // Setting a passcode must not mark the lock unavailable, on the screen or in the local
        // database.
        assertFalse(screen.getLsiLockData().isUnavailable());
        assertFalse(DBHelper.getInstance(home).getOneLock(OWNED_DOOR).isUnavailable());
        tapTab(screen, R.id.ll_tab_unlock);
        await("unlock tab shown", () -> shown(screen, 0));
        // Unlocking is now gated, so the passcode prompt comes up before the lock opens.
        click(tab(screen, 0).findViewById(R.id.imageView_unlock));
        awaitTop(home, PasscodeFragment.class);
        typeCode(home, "2580");
        await("lock opened", door::isUnlocked);
    }

    /**
     * A new name typed in settings is saved to the server and the local database when the back
     * button is pressed.
     */
    @Test
    public void renameIsSavedOnBack() throws Exception {
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        tapTab(screen, R.id.ll_tab_settings);
        await("settings tab shown", () -> shown(screen, 4));
        ((TextView) tab(screen, 4).findViewById(R.id.editText_lock_name)).setText("Back door");

        // Back from the lock screen saves the edited name and returns to the lock list.
        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_back));
        await("renamed on the server", () -> "Back door".equals(ownedLock().get("name").getAsString()));
        await("lock screen closed", () -> top(home) instanceof LockListFragment);
        assertEquals("Back door", DBHelper.getInstance(home).getOneLock(OWNED_DOOR).getName());
    }

    /**
     * The door lock is deleted from the bottom sheet opened by the action bar's option button.
     */
    @Test
    public void doorLockDeletedFromItsBottomSheet() throws Exception {
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        await("connected", () -> screen.lock.isConnected());

        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_option_back));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // This sheet item deletes the lock; the id is used as it stands.
        click(sheet.findViewById(R.id.txt_renew_rental));
        // The landlord has no locks left on the server.
        await("deleted on the server", () -> api("locks/get.json", "token", token("landlord@example.com", "landlord1"))
                .getAsJsonArray("locks").size() == 0);
        await("lock screen closed", () -> !(top(home) instanceof LockTabBarControllerFragment));
        // The local database has no row left for the lock, so getOneLock returns null.
        assertEquals(null, DBHelper.getInstance(home).getOneLock(OWNED_DOOR));
    }

    // ---- helpers ----

    /** The lock's access mode as set from the owner's other phone: code (with its passcode) or touch. */
    static JsonObject ownedLock() {
        // The landlord's door lock as the server holds it, through lockOnServer.
        return lockOnServer(OWNED_DOOR);
    }

    /** One of the landlord's locks as the server holds it. */
    static JsonObject lockOnServer(String serial) {
        // Scans the landlord's locks for a matching serial, logging in again on every call, so
        // each read is current.
        for (com.google.gson.JsonElement lock : api("locks/get.json", "token", token("landlord@example.com", "landlord1"))
                .getAsJsonArray("locks")) {
            if (serial.equals(lock.getAsJsonObject().get("serial").getAsString())) {
                return lock.getAsJsonObject();
            }
        }
        // A missing lock fails the test here rather than returning null to the caller.
        throw new AssertionError("lock not on the server");
    }

    static void setAccess(String access, String code) throws Exception {
        // A null code sends no passcode field, since api drops null values; otherwise the code
        // goes as its upper-cased SHA-256.
        api("locks/update.json", "token", token("landlord@example.com", "landlord1"), "serial", OWNED_DOOR,
                "access", access, "passcode", code == null ? null : HashText.getInstance().sha256(code).toUpperCase());
    }

    void typeCode(LockSmartActivity home, String code) {
        // Clicks the digit buttons on whatever fragment is on top; each character must be '0' to
        // '9'. For example, "2580" clicks button2, button5, button8, button0.
        View pad = top(home).requireView();
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : code.toCharArray()) {
            // c - '0' turns a digit character into its button index; a non-digit gives an index
            // outside 0..9 or the wrong key.
            click(pad.findViewById(keys[c - '0']));
        }
    }

    static boolean shown(LockTabBarControllerFragment screen, int index) {
        // Tabs are child fragments tagged "fragment" plus their index; a tab not yet added gives
        // null here and a NullPointerException.
        return screen.getChildFragmentManager().findFragmentByTag("fragment" + index).isVisible();
    }

    static View tab(LockTabBarControllerFragment screen, int index) {
        // requireView throws IllegalStateException if the tab's view has not been created.
        return screen.getChildFragmentManager().findFragmentByTag("fragment" + index).requireView();
    }

    /** The landlord shares the door lock with the tenant, who accepts; gives the share's id. */
    static String share(String accessType, String unlocksRemaining) {
        // A null unlocksRemaining is left out of the invite; "limit" passes a count and "always"
        // passes none.
        JsonObject invite = api("share/invite.json", "token", token("landlord@example.com", "landlord1"),
                "serial", OWNED_DOOR, "first_name", "Tom", "last_name", "Tenant", "mobile_number", "+15550101",
                "access_type", accessType, "unlocks_remaining", unlocksRemaining);
        // The tenant accepts with share_type 1, so the share is on the lock before the tenant
        // signs in.
        api("share/accept_invite.json", "token", token("tenant@example.com", "tenant1"),
                "invite_token", invite.get("invite_token").getAsString(), "share_type", "1");
        // The share's id is the shared user's id in the invite reply, which share/delete.json
        // takes.
        return invite.getAsJsonObject("shared_user").get("id").getAsString();
    }

    /** A call to the stand-in server as another client (the landlord portal, a second phone) would make. */
    static JsonObject api(String endpoint, String... fields) {
        // The API key is added to every call, then fields are read as name and value pairs; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        Map<String, String> f = new HashMap<>();
        f.put("apikey", "locksmart-dev-key");
        for (int i = 0; i < fields.length; i += 2) {
            // Null values are skipped, so ("passcode", null) sends nothing for that name.
            if (fields[i + 1] != null) {
                f.put(fields[i], fields[i + 1]);
            }
        }
        Backend.Reply reply = server.backend().call(endpoint, f, Collections.emptyMap());
        // Any status other than 200 fails the test, with the endpoint and body in the message.
        assertEquals(endpoint + ": " + reply.body, 200, reply.status);
        return reply.body;
    }

    static String token(String email, String password) {
        // Logs in afresh on every call, so each helper call has a new token.
        return api("users/login.json", "email", email, "password", password).get("token").getAsString();
    }
}
