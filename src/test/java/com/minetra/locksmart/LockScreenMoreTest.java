/*
 * Tests the lock screen's door-lock keypad passcodes and IC cards, a scheduled share's schedule,
 * the door lock's clock, and the power save, location, tracking and photo settings. They run in
 * Robolectric against a stub lock installed in the test context and the stub server. Each test
 * installs a lock, signs in, opens the lock by name and usually waits for the connection before
 * changing anything that writes to the lock. Outcomes are checked in three places: the stub lock's
 * state, the server's JSON read through LockScreenTest's static api helpers, and the views. Two
 * tests stop and restart the shared server field on its old port, one to load a larger seed and
 * one to force an upload failure.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.customViews.SwitchTitleBody;
import com.minetra.locksmart.fragments.LockPasscodeFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.fragments.ScheduleAvailabilityFragment;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.StubServer;

import app.dralabex.db.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static com.minetra.locksmart.LockScreenTest.OWNED_DOOR;
import static com.minetra.locksmart.LockScreenTest.api;
import static com.minetra.locksmart.LockScreenTest.lockOnServer;
import static com.minetra.locksmart.LockScreenTest.ownedLock;
import static com.minetra.locksmart.LockScreenTest.shown;
import static com.minetra.locksmart.LockScreenTest.tab;
import static com.minetra.locksmart.LockScreenTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's door-lock keypad passcodes and IC cards, a scheduled share's schedule, the door lock's clock, and the power save, location, tracking and photo settings. */
public class LockScreenMoreTest extends LockScreenTestBase {

    /**
     * Adds a keypad passcode, removes it, then enrols an IC card, checking the lock, the server
     * and the list after each step.
     */
    @Test
    public void keypadPasscodeAddedAndRemovedThenIcCardAdded() throws Exception {
        // The lock is installed before sign-in so it is in place when the screen opens; later
        // tests install it the same way.
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        // Adding codes writes to the lock, so the connection must be up before the add button is
        // tapped.
        await("connected", () -> screen.lock.isConnected());

        click(tab(screen, 0).findViewById(R.id.textView_addPasscode));
        awaitTop(home, LockPasscodeFragment.class);
        View codes = top(home).requireView();
        RecyclerView list = codes.findViewById(R.id.recycler_passcode);
        // This row opens the input dialog for the new code and its description; the dialog is
        // taken as the latest shown.
        click(codes.findViewById(R.id.ll_invite_new_user));
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input)).setText("24680");
        ((TextView) input.findViewById(R.id.descriptionBox)).setText("Cleaner");
        click(input.findViewById(R.id.dialog_ok));
        await("passcode on the lock", () -> door.getPasscodes().containsValue("24680"));
        // The stub lock keys its passcodes by slot index; with a single code the first key is the
        // slot the app chose.
        int index = door.getPasscodes().keySet().iterator().next();
        await("passcode on the server", () -> codes().getAsJsonArray("passcodes").size() == 1);
        JsonObject saved = codes().getAsJsonArray("passcodes").get(0).getAsJsonObject();
        assertEquals("24680", saved.get("code").getAsString());
        assertEquals("Cleaner", saved.get("name").getAsString());
        // The server stores the slot index as a base-16 string, so it is parsed with radix 16. For
        // example, slot 10 saved as "a" or "0A" parses to 10.
        assertEquals(index, Integer.parseInt(saved.get("index").getAsString(), 16));
        await("passcode listed", () -> row(list, R.id.txt_passcode, "24680") != null);

        // Deleting from the list row must clear the code from the lock and the server and drop the
        // row.
        click(row(list, R.id.txt_passcode, "24680").findViewById(R.id.img_delete));
        await("passcode off the lock", () -> door.getPasscodes().isEmpty());
        await("passcode off the server", () -> codes().getAsJsonArray("passcodes").size() == 0);
        await("passcode no longer listed", () -> row(list, R.id.txt_passcode, "24680") == null);

        // Back returns to the lock screen fragment itself, not a new one, so tab 0 can be read
        // again.
        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_back));
        await("lock screen back", () -> top(home) == screen);
        click(tab(screen, 0).findViewById(R.id.textView_addIC));
        awaitTop(home, LockPasscodeFragment.class);
        // For IC cards the first dialog is confirmed as it stands, and a second dialog then asks
        // for the card's name.
        click(top(home).requireView().findViewById(R.id.ll_invite_new_user));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.descriptionBox)).setText("Blue card");
        click(name.findViewById(R.id.dialog_ok));
        // The lock is put into card-reading mode before a card can be presented; presentCard is
        // only tried after that.
        await("lock waits for a card", door::isWaitingForCard);
        assertTrue(door.presentCard("0A1B2C3D"));
        await("card on the server", () -> codes().getAsJsonArray("icCards").size() == 1);
        JsonObject card = codes().getAsJsonArray("icCards").get(0).getAsJsonObject();
        assertEquals("Blue card", card.get("name").getAsString());
        // The card number is compared without regard to case, so the check passes whichever case
        // the server stores.
        assertTrue(card.get("number").getAsString().equalsIgnoreCase("0A1B2C3D"));
        assertTrue(door.getCards().containsValue("0A1B2C3D"));
    }

    /**
     * Toggles power save and checks the value written to the lock and the flag saved on the
     * server, both ways.
     */
    @Test
    public void powerSaveWrittenToTheLockAndSaved() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        await("connected", () -> screen.lock.isConnected());
        tapTab(screen, R.id.ll_tab_settings);
        await("settings tab shown", () -> shown(screen, 4));
        SwitchTitleBody powerSave = tab(screen, 4).findViewById(R.id.switch_power_save_mode);
        // Power save starts on for this lock in the seed data.
        assertTrue(powerSave.isChecked());

        powerSave.setChecked(false);
        // With the switch off the lock is expected to hold 3600; with it back on, 20.
        await("written to the lock", () -> door.getPowerSave() == 3600);
        await("saved on the server", () -> !ownedLock().get("power_save").getAsBoolean());
        // The switch stays off once the write is done, rather than flipping back.
        assertFalse(powerSave.isChecked());

        powerSave.setChecked(true);
        await("written to the lock again", () -> door.getPowerSave() == 20);
        await("saved on the server again", () -> ownedLock().get("power_save").getAsBoolean());
    }

    /**
     * A second landlord gets a scheduled share and the schedule screen shows its one entry.
     */
    @Test
    public void scheduledShareShowsItsSchedule() throws Exception {
        // A second landlord (the user and trade person roles are never shown the schedule) is given a scheduled share.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonArray("users").add(JsonParser.parseString("{\"email\": \"lord2@example.com\", \"password\": "
                + "\"lord2pw\", \"first\": \"Leo\", \"last\": \"Lord\", \"mobile\": \"+15550103\", \"role\": \"landlord\"}"));
        File seedFile = File.createTempFile("seed", ".json", new File("stubs/host")); // beside seed.json: its firmware paths are relative
        seedFile.deleteOnExit();
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The server is restarted with the larger seed on the same port, so server.baseUrl(), and
        // the address already in use, stay the same.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        server = StubServer.start(seedFile, port);
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // The schedule runs in UTC, with one window repeating weekly until its expiry, sent as
        // JSON in access_type_data.
        JsonObject invite = api("share/invite.json", "token", token("landlord@example.com", "landlord1"),
                "serial", OWNED_DOOR, "first_name", "Leo", "last_name", "Lord", "mobile_number", "+15550103",
                "access_type", "schedule", "access_type_data", "{\"timezone\":\"UTC\",\"schedule\":[{\"start\":"
                        + "\"2026-01-05T09:00:00\",\"end\":\"2026-01-05T17:00:00\",\"expiry\":\"2099-06-30T23:59:59\",\"repeat\":\"weeklyexpire\"}]}");
        // The second landlord accepts with share_type 1, so the share is on the lock before the
        // app signs in.
        api("share/accept_invite.json", "token", token("lord2@example.com", "lord2pw"),
                "invite_token", invite.get("invite_token").getAsString(), "share_type", "1");
        LockSmartActivity home = signIn("lord2@example.com", "lord2pw");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        // The scheduled-access row on the unlock tab only appears for a scheduled share.
        View scheduled = tab(screen, 0).findViewById(R.id.linearLayout_scheduled_unlock);
        await("scheduled access shown", () -> scheduled.getVisibility() == View.VISIBLE);

        click(scheduled);
        awaitTop(home, ScheduleAvailabilityFragment.class);
        ListView list = top(home).requireView().findViewById(R.id.schedule_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so its text is read straight from
        // the adapter.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(context.getString(R.string.scheduled_title, 1), ((TextView) item.findViewWithTag("title")).getText().toString());
        String when = ((TextView) item.findViewWithTag("description")).getText().toString();
        // The window's start and end must both show; "17:00" does not contain "5:00", so the end
        // time is expected in 12-hour form.
        assertTrue(when, when.contains("9:00") && when.contains("5:00"));
        // weekly until the end date the share was given
        assertEquals(context.getString(R.string.scheduled_repeats_weekly_until, "30 June 2099 11:59PM"),
                ((TextView) item.findViewWithTag("expires")).getText().toString());
    }

    /**
     * The lock's clock is set three hours behind, and opening it must bring the clock back in
     * line.
     */
    @Test
    public void doorLockClockSetWhenItDiffers() throws Exception {
        StubLock door = StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // A drift of minus three hours is far past the one-minute tolerance checked below, so the
        // app must write the clock.
        door.setClockDrift(TimeUnit.HOURS.toMillis(-3));
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        openLock(home, "Front door");
        // Within 60_000 ms of the host clock counts as set.
        await("the lock's clock set", () -> Math.abs(door.getClockMillis() - System.currentTimeMillis()) < 60_000);
    }

    /**
     * Tracking forces location mode on and locks its switch; location mode blocks push-to-unlock;
     * each change is saved.
     */
    @Test
    public void trackingTurnsLocationModeOnWhichHoldsBackPushToUnlockAndEachSettingIsSaved() throws Exception {
        // This test uses a padlock, which the landlord registers through the API before signing
        // in.
        StubLock padlock = StubLock.install(context, StubLock.PADLOCK_SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.PADLOCK);
        padlock.setFirmware("2.1.0"); // the newest release
        String owner = token("landlord@example.com", "landlord1");
        // Registers the padlock as lock_type 1, with the current and new password both left at the
        // factory value.
        api("locks/new.json", "token", owner, "serial", StubLock.PADLOCK_SERIAL, "lock_type", "1",
                "currentpassword", StubLock.FACTORY_PASSWORD, "newpassword", StubLock.FACTORY_PASSWORD);
        // Names the lock for openLock and starts it with location off, so the later checks see a
        // change.
        api("locks/update.json", "token", owner, "serial", StubLock.PADLOCK_SERIAL, "name", "Bike lock",
                "location_enabled", "false");
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Bike lock");
        // Waiting for isLoaded as well as the connection lets the firmware check below find the
        // lock's version.
        await("connected", () -> screen.lock.isConnected() && screen.lock.isLoaded());
        tapTab(screen, R.id.ll_tab_settings);
        await("settings tab shown", () -> shown(screen, 4));
        TextView firmwareStatus = tab(screen, 4).findViewById(R.id.textView_firmwareStatus);
        await("firmware up to date", () -> context.getString(R.string.firmware_up_to_date).contentEquals(firmwareStatus.getText()));
        SwitchTitleBody location = tab(screen, 4).findViewById(R.id.switch_location_mode);
        SwitchTitleBody tracking = tab(screen, 4).findViewById(R.id.switch_tracking_mode);
        // Location mode starts off, as set on the server above.
        assertFalse(location.isChecked());

        // Turning tracking on must also switch location mode on, on the lock and on the server.
        tracking.setChecked(true);
        await("location mode on the lock", padlock::isLocationMode);
        await("both saved", () -> lockOnServer(StubLock.PADLOCK_SERIAL).get("location_enabled").getAsBoolean()
                && lockOnServer(StubLock.PADLOCK_SERIAL).get("tracking_enabled").getAsBoolean());
        assertTrue(location.isChecked());
        // While tracking is on, the location switch's inner view, found by its tag, cannot be
        // clicked.
        assertFalse("location can't go off under tracking", location.findViewWithTag("switch").isClickable());

        tracking.setChecked(false);
        await("tracking off saved", () -> !lockOnServer(StubLock.PADLOCK_SERIAL).get("tracking_enabled").getAsBoolean());
        // Turning tracking off leaves location mode on and only frees the location switch.
        assertTrue(padlock.isLocationMode());
        assertTrue(location.findViewWithTag("switch").isClickable());

        // push-to-unlock is refused while location mode is on
        click(tab(screen, 4).findViewById(R.id.imageView_access_push));
        // The refusal is shown as a dialog whose message is the location warning; it is dismissed
        // so later dialogs are fresh.
        assertEquals(context.getString(R.string.pushToUnlockWithLocation),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        location.setChecked(false);
        await("location mode off on the lock", () -> !padlock.isLocationMode());
        await("location off saved", () -> !lockOnServer(StubLock.PADLOCK_SERIAL).get("location_enabled").getAsBoolean());
        ImageView push = tab(screen, 4).findViewById(R.id.imageView_access_push);
        // A LayerDrawable on the push icon marks it on, so a plain drawable here means off.
        assertFalse("push-to-unlock shown as on while off", push.getDrawable() instanceof LayerDrawable);
        click(push);
        // With location mode off, the same tap now enables push-to-unlock and saves it.
        await("push-to-unlock saved", () -> lockOnServer(StubLock.PADLOCK_SERIAL).get("push_unlock_enabled").getAsBoolean());
        assertTrue("push-to-unlock shown as on", push.getDrawable() instanceof LayerDrawable);
        ((android.widget.CompoundButton) tab(screen, 4).findViewById(R.id.switch_battery_level)).setChecked(false);
        // The battery notice switch is cleared through CompoundButton and must be saved as off.
        await("battery notice off saved", () -> !lockOnServer(StubLock.PADLOCK_SERIAL).get("notify_battery").getAsBoolean());
    }

    /**
     * A lock photo taken with the camera or picked from the gallery is uploaded, and its URL is
     * kept on the server and locally.
     */
    @Test
    public void lockPhotoTakenOrPickedIsUploaded() throws Exception {
        // Camera and storage permissions are granted up front so choosing a photo does not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubLock.install(context, OWNED_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        LockTabBarControllerFragment screen = openLock(home, "Front door");
        tapTab(screen, R.id.ll_tab_settings);
        await("settings tab shown", () -> shown(screen, 4));
        View settings = tab(screen, 4);

        // Item 0 of the chooser is the camera and item 1 the gallery, matching the answerCamera
        // and answerGallery calls.
        choosePhoto(settings, 0);
        RentalsAndJobsTest.answerCamera(home);
        // Passes only once the server has a photo_url and the local database row holds the same
        // URL.
        await("uploaded and stored", () -> lockOnServer(OWNED_DOOR).has("photo_url") && lockOnServer(OWNED_DOOR)
                .get("photo_url").getAsString().equals(DBHelper.getInstance(context).getOneLock(OWNED_DOOR).getPhoto_url()));
        String taken = lockOnServer(OWNED_DOOR).get("photo_url").getAsString();

        choosePhoto(settings, 1);
        RentalsAndJobsTest.answerGallery(home);
        // The gallery photo must replace the URL from the camera photo, both on the server and
        // locally.
        await("picked one uploaded and stored", () -> !taken.equals(lockOnServer(OWNED_DOOR).get("photo_url").getAsString())
                && lockOnServer(OWNED_DOOR).get("photo_url").getAsString().equals(DBHelper.getInstance(context).getOneLock(OWNED_DOOR).getPhoto_url()));

        // with the server unreachable the upload fails, and its progress bar goes away
        int port = java.net.URI.create(server.baseUrl()).getPort();
        // Stopping the server makes the next upload fail.
        server.stop();
        choosePhoto(settings, 0);
        RentalsAndJobsTest.answerCamera(home);
        awaitToast(context.getString(R.string.uploadPhotoError));
        // After the failure the photo progress bar is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.progressBar_photo).getVisibility());
        // The server is started again from the base seed on the same port, so server again points
        // at a running instance.
        server = StubServer.start(new File("stubs/host/seed.json"), port);
    }

    // ---- helpers ----

    private void choosePhoto(View settings, int item) {
        // Tapping the photo row opens a list dialog, and the given item is clicked in it.
        click(settings.findViewById(R.id.rl_lock_photo));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // idle is called after the click so the chosen item's work runs before the test goes on.
        idle();
    }

    static JsonObject codes() {
        // Lists the door lock's keypad codes and IC cards as the landlord. The reply holds the
        // "passcodes" and "icCards" arrays read above, and api fails the test on any status other
        // than 200.
        return api("locks/listPasscodes.json", "token", token("landlord@example.com", "landlord1"), "serial", OWNED_DOOR);
    }
}
