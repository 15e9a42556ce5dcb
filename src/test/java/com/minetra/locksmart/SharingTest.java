/*
 * Robolectric tests drive the sharing screens of one seeded lock through the app's UI, while they
 * set up and check results by calling the backend directly. Each UI test signs in as the landlord
 * and uses openTab to go from home to the lock list, then to the lock's row and one of its tabs.
 * Server work goes through call(), which insists on HTTP 200, and fields(), which adds the api key
 * and, if given, a session token. Invite flows end in invited(), which waits for the sms: intent,
 * compares it with the share on the server, answers it and shows the share tab again so it
 * reloads. The server keeps its state between tests, which is why the location test puts the lock
 * back in a finally block.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import app.dralabex.enums.ScheduleType;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.customViews.FormInput;
import com.minetra.locksmart.customViews.ScheduleSelector;
import com.minetra.locksmart.fragments.ActivityLogTabFragment;
import com.minetra.locksmart.fragments.AddScheduleFragment;
import com.minetra.locksmart.fragments.InviteNewUserFragment;
import com.minetra.locksmart.fragments.LocationTabFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.fragments.ShareTabFragment;
import com.minetra.locksmart.fragments.ShareUserSettingFragment;
import com.minetra.locksmart.fragments.TimeZoneFragment;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.ContactsStandIn;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the landlord's lock (A1B2C3D4E5F8, "Front door"): guests, invites, activity log and location. */
public class SharingTest extends AppTestBase {
    /**
     * guest() matches this value against each lock's "serial", and the direct server calls and
     * StubLock.install also use it; the UI finds the lock by its name "Front door" instead.
     */
    private static final String SERIAL = "A1B2C3D4E5F8";
    /** The zone picked for a schedule, from Joda's zone data that the app loads at start. */
    private static final String ZONE = "Europe/Paris";

    /** The user has allowed location (the lock screen asks for it otherwise). */
    @Before
    public void allowLocation() {
        // Runs before every test, so no lock screen stops at a permission request; the invite test
        // grants READ_CONTACTS on top of these.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The first guest is invited on the server before sign-in, and the second after the tab is
     * already showing, so only a reload can list the second one.
     */
    @Test
    public void shareTabListsTheLocksGuests() throws Exception {
        String token = serverToken();
        // "always" is passed with a null remaining count, so invite() sends no unlocks_remaining
        // field.
        invite(token, "Gwen", "Guest", "+15550210", "always", null);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_share, ShareTabFragment.class);
        await("guest listed", () -> guestRow(tab, "Gwen Guest") >= 0);
        // a guest the server adds later shows once the tab is shown again
        invite(token, "Hal", "Host", "+15550201", "limit", "3");
        // Going to the unlock tab and back shows the share tab again, which is when it reloads;
        // the same tab view is then polled, so its fragment is expected to keep its view.
        click(lockTabs(home).requireView().findViewById(R.id.ll_tab_unlock));
        click(lockTabs(home).requireView().findViewById(R.id.ll_tab_share));
        await("new guest listed", () -> guestRow(tab, "Hal Host") >= 0);
    }

    @Test
    public void inviteTypedAndContactGuestsWithEachAccessLevel() throws Exception {
        // Picking from the contacts needs this permission in addition to the location ones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The stored number has a space and a dash, and the form is later expected to show
        // "+15550303", so the app strips that formatting.
        Uri contact = ContactsStandIn.install().addContact("Cora", "Contact", "+1 555-0303", Phone.TYPE_MOBILE);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_share, ShareTabFragment.class);

        View form = openInvite(home, tab);
        type(form, R.id.formInput_first_name, "Una");
        type(form, R.id.formInput_last_name, "Limitless");
        type(form, R.id.formInput_mobile, "+15550300");
        // a double tap (both taps at once) sends one invite
        form.findViewById(R.id.button_invite).performClick();
        // Both clicks run before the main looper does any queued work; guest() fails if it finds a
        // second share for the number, so only one invite may reach the server.
        form.findViewById(R.id.button_invite).performClick();
        JsonObject una = invited(home, "+15550300");
        // No access level was tapped, so the default level is expected to be sent as "always".
        assertEquals("always", una.get("access_type").getAsString());
        await("guest listed", () -> guestRow(tab, "Una Limitless") >= 0);

        form = openInvite(home, tab);
        type(form, R.id.formInput_first_name, "Lim");
        type(form, R.id.formInput_last_name, "Ited");
        type(form, R.id.formInput_mobile, "+15550301");
        // Access-level options and their inputs are found by view tags, not ids.
        click(form.findViewWithTag("LIMITED"));
        ((EditText) form.findViewWithTag("limited_count")).setText("5");
        JsonObject lim = sendInvite(home, form, "+15550301");
        assertEquals("limit", lim.get("access_type").getAsString());
        assertEquals(5, lim.get("unlocks_remaining").getAsInt());
        await("guest listed", () -> guestRow(tab, "Lim Ited") >= 0);

        form = openInvite(home, tab);
        type(form, R.id.formInput_first_name, "Sid");
        type(form, R.id.formInput_last_name, "Single");
        type(form, R.id.formInput_mobile, "+15550302");
        click(form.findViewWithTag("SINGLE"));
        // The SINGLE option is expected on the server as the "time" access type.
        assertEquals("time", sendInvite(home, form, "+15550302").get("access_type").getAsString());
        await("guest listed", () -> guestRow(tab, "Sid Single") >= 0);

        // from the contacts, with a weekly schedule in a chosen zone
        form = openInvite(home, tab);
        click(form.findViewById(R.id.ll_add_from_contact));
        // Tapping "add from contact" starts an ACTION_PICK for a result, and the test answers it
        // with the contact's URI as if the user had picked it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // Lets the app handle the pick result before the form fields are read.
        idle();
        assertEquals("Cora", ((FormInput) form.findViewById(R.id.formInput_first_name)).getText());
        assertEquals("Contact", ((FormInput) form.findViewById(R.id.formInput_last_name)).getText());
        assertEquals("+15550303", ((FormInput) form.findViewById(R.id.formInput_mobile)).getText());
        // Adds a schedule: this opens AddScheduleFragment, WEEKLY is chosen there, and the right
        // action-bar button confirms and goes back to the invite form.
        click(form.findViewWithTag("SCHEDULE"));
        click(form.findViewWithTag("schedule_add"));
        awaitTop(home, AddScheduleFragment.class);
        click(top(home).requireView().findViewWithTag("WEEKLY"));
        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_right));
        awaitTop(home, InviteNewUserFragment.class);
        pickZone(home, form);
        JsonObject cora = sendInvite(home, form, "+15550303");
        assertEquals("schedule", cora.get("access_type").getAsString());
        // access_type_data is a JSON document held as a string inside the share, so it is parsed a
        // second time.
        JsonObject data = JsonParser.parseString(cora.get("access_type_data").getAsString()).getAsJsonObject();
        assertEquals(ZONE, data.get("timezone").getAsString());
        // The WEEKLY choice is sent with repeat "weekly"; the edit test expects "weeklyexpire" for
        // WEEKLY_UNTIL.
        assertEquals("weekly", data.getAsJsonArray("schedule").get(0).getAsJsonObject().get("repeat").getAsString());
        assertNotNull(cora.get("contact_id"));
        await("guest listed", () -> guestRow(tab, "Cora Contact") >= 0);
    }

    /**
     * Two refusals: without a mobile number an alert appears, and with a number but empty names
     * the error code 1009 toast appears. In both cases the form stays open, no SMS starts and the
     * server has no share.
     */
    @Test
    public void inviteWithoutMobileOrNameIsRefused() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_share, ShareTabFragment.class);
        View form = openInvite(home, tab);
        type(form, R.id.formInput_first_name, "Nomo");
        type(form, R.id.formInput_last_name, "Bile");
        click(form.findViewById(R.id.button_invite));
        assertEquals(context.getString(R.string.emptyMobileError), alertMessage());
        // Closes the alert before the form is used again.
        ShadowDialog.getLatestDialog().dismiss();

        type(form, R.id.formInput_first_name, "");
        type(form, R.id.formInput_last_name, "");
        type(form, R.id.formInput_mobile, "+15550309");
        click(form.findViewById(R.id.button_invite));
        awaitToast(context.getString(R.string.errorCode1009));
        assertTrue(top(home) instanceof InviteNewUserFragment);
        // nextSms goes through every start the app asked for, so null means none of them was an
        // sms: intent.
        assertNull(nextSms(home));
        assertNull(guest("+15550309"));
    }

    /**
     * Edits a guest that the server created with three unlocks left. Tapping through several
     * access levels ends on a weekly-until schedule, and leaving with back must save it; after the
     * screen is recreated the guest is removed.
     */
    @Test
    public void editAGuestsAccessThenRemoveTheGuest() throws Exception {
        invite(serverToken(), "Gail", "Guest", "+15550200", "limit", "3");
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_share, ShareTabFragment.class);
        await("guest listed", () -> guestRow(tab, "Gail Guest") >= 0);

        View form = openGuest(home, tab, "Gail Guest");
        // The limited count field shows the server's unlocks_remaining.
        assertEquals("3", ((EditText) form.findViewWithTag("limited_count")).getText().toString());
        click(form.findViewWithTag("UNLIMITED"));
        // The UNAVAILABLE level is expected to show the word "Unavailable" in the unlock count
        // label.
        click(form.findViewWithTag("UNAVAILABLE"));
        assertEquals("Unavailable", ((TextView) form.findViewWithTag("count_unlock")).getText().toString());
        click(form.findViewWithTag("SCHEDULE"));
        click(form.findViewWithTag("schedule_add"));
        awaitTop(home, AddScheduleFragment.class);
        click(top(home).requireView().findViewWithTag("WEEKLY_UNTIL"));
        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_right));
        awaitTop(home, ShareUserSettingFragment.class);
        pickZone(home, form);
        // Only the back button is used to leave, and the server is checked straight after, so
        // leaving this screen is what sends the change.
        click(home.getSupportActionBar().getCustomView().findViewById(R.id.action_back));
        awaitTop(home, LockTabBarControllerFragment.class);
        JsonObject gail = guest("+15550200");
        assertEquals("schedule", gail.get("access_type").getAsString());
        JsonObject data = JsonParser.parseString(gail.get("access_type_data").getAsString()).getAsJsonObject();
        assertEquals(ZONE, data.get("timezone").getAsString());
        assertEquals("weeklyexpire", data.getAsJsonArray("schedule").get(0).getAsJsonObject().get("repeat").getAsString());
        // The list row shows the "scheduled" text in place of an unlock count.
        await("shown as scheduled", () -> guestRow(tab, context.getString(R.string.accessScheduled)) >= 0);

        // the entry being edited stays when the screen is recreated (the phone turned)
        form = openGuest(home, tab, "Gail Guest");
        ((ListView) form.findViewWithTag("schedule_list")).performItemClick(null, 0, 0);
        awaitTop(home, AddScheduleFragment.class);
        // recreate gives a new activity, so the later steps use turned and no longer use home.
        LockSmartActivity turned = recreate(home);
        awaitTop(turned, AddScheduleFragment.class);
        // The selector still shows the entry's WEEKLY_UNTIL type after recreation.
        assertEquals(ScheduleType.WEEKLY_UNTIL, ((ScheduleSelector) top(turned).requireView().findViewById(R.id.schedule_selector)).getSelected());
        click(turned.getSupportActionBar().getCustomView().findViewById(R.id.action_right));
        awaitTop(turned, ShareUserSettingFragment.class);

        click(top(turned).requireView().findViewById(R.id.remove_access));
        assertEquals(context.getString(R.string.sharedUserDelete), alertMessage());
        // Confirms the removal dialog with its positive button.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        awaitTop(turned, LockTabBarControllerFragment.class);
        assertNull(guest("+15550200"));
        // After recreation the tabs fragment is a new one, so the share tab's view is looked up
        // again and the earlier tab view is not reused.
        View sharing = tabView(lockTabs(turned), ShareTabFragment.class);
        await("guest gone", () -> guestRow(sharing, "Gail Guest") < 0);
    }

    @Test
    public void activityLogShowsTodaysUnlocksWithTheGuestsName() throws Exception {
        // Server-side setup: Tom is invited, then the tenant account logs in, accepts the invite
        // with share_type "1" and posts an unlock log for the lock, so the landlord's log has one
        // unlock from today.
        JsonObject share = invite(serverToken(), "Tom", "Tenant", "+15550101", "always", null);
        Map<String, String> f = fields(null);
        f.put("email", "tenant@example.com");
        f.put("password", "tenant1");
        String tenant = call("users/login.json", f).get("token").getAsString();
        f = fields(tenant);
        f.put("invite_token", share.get("invite_token").getAsString());
        f.put("share_type", "1");
        call("share/accept_invite.json", f);
        f = fields(tenant);
        f.put("serial", SERIAL);
        call("locks/unlocklog.json", f);

        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_activitylog, ActivityLogTabFragment.class);
        await("log listed", () -> logRow(tab, "Tom Tenant") >= 0);
        assertTrue(logRow(tab, context.getString(R.string.Today)) >= 0);
        // The "Today" header row must come before Tom's row.
        assertTrue(logRow(tab, context.getString(R.string.Today)) < logRow(tab, "Tom Tenant"));

        // the row opens the guest's settings
        ListView list = tab.findViewById(R.id.listView);
        int row = logRow(tab, "Tom Tenant");
        // performItemClick is given a freshly built row view and the row position as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        awaitTop(home, ShareUserSettingFragment.class);
        // The settings that open belong to the tapped guest, checked by mobile number.
        assertEquals("+15550101", ((FormInput) top(home).requireView().findViewById(R.id.formInput_mobile)).getText());
    }

    @Test
    public void locationTabShowsTheLocksSignalWhileItIsNear() throws Exception {
        // Lets the app's LockService be bound under Robolectric, so the location tab can read the
        // installed StubLock.
        AndroidHost.makeBindable(LockService.class);
        StubLock lock = StubLock.install(context, SERIAL, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        // With this reading the tab is expected to show "60%", as the next await checks.
        lock.setRssi(-70);
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_location, LocationTabFragment.class);
        TextView signal = tab.findViewById(R.id.textview_signal);
        await("signal read from the lock", () -> "60%".contentEquals(signal.getText()));
        assertEquals(context.getString(R.string.lockIsNearby), ((TextView) tab.findViewById(R.id.searching_lock)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.notify_location).getVisibility());

        // out of range: no reading for 15 s shows no signal and offers "notify me when found"
        lock.setInRange(false);
        // Moves the main looper's clock 16 seconds ahead, past the 15-second window, so the tab's
        // timeout runs without real waiting.
        shadowOf(getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        await("no signal", () -> "--%".contentEquals(signal.getText()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.notify_location).getVisibility());
    }

    /**
     * No StubLock is installed here. The notify switch starts off, one click must set
     * found_notification_requested on the server, and a second click after the lock is deleted
     * must be refused, with the switch left on.
     */
    @Test
    public void locationTabOpensWithoutMapServiceAndAsksToBeNotified() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        View tab = openTab(home, R.id.ll_tab_location, LocationTabFragment.class);
        CompoundButton notify = tab.findViewById(R.id.switch_notify_location);
        assertFalse(notify.isChecked());
        notify.performClick();
        await("notification requested", () -> LockScreenTest.lockOnServer(SERIAL).get("found_notification_requested").getAsBoolean());
        assertTrue(notify.isChecked());

        // the lock is given up elsewhere: the server refuses, and the switch goes back
        Map<String, String> f = fields(serverToken());
        f.put("serial", SERIAL);
        call("locks/delete.json", f);
        try {
            // This click would turn notifications off, but the lock no longer exists on the
            // server, so the update fails.
            notify.performClick();
            // getLatestDialog is checked for null first because alertMessage asserts that a dialog
            // exists, which would end the await early.
            await("refusal shown", () -> ShadowDialog.getLatestDialog() != null
                    && context.getString(R.string.updateLockNotifyError).equals(alertMessage()));
            assertTrue(notify.isChecked());
        } finally {
            // the landlord takes the lock back, as the seed has it, for the other tests on this server
            JsonObject pair = call("locks/requestpair.json", f);
            f.put("currentpassword", pair.get("currentpassword").getAsString());
            f.put("newpassword", pair.get("newpassword").getAsString());
            f.put("lock_type", "2");
            call("locks/new.json", f);
            f.put("name", "Front door");
            call("locks/update.json", f);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The position of the activity-log row showing this text, or -1. */
    private static int logRow(View tab, String text) {
        // Each row is built with getView(i, null, list), so rows that are off screen are searched
        // too; the first match wins.
        ListView list = tab.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                return i;
            }
        }
        return -1;
    }

    private View openGuest(LockSmartActivity home, View tab, String name) {
        ListView list = tab.findViewById(R.id.listView);
        // The name is expected to be listed already, as callers await guestRow first.
        int row = guestRow(tab, name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        awaitTop(home, ShareUserSettingFragment.class);
        return top(home).requireView();
    }

    /** Opens the zone list from the access level and picks ZONE. */
    private void pickZone(LockSmartActivity home, View form) {
        // The zone search query is submitted, and the list must filter down to exactly one entry
        // before it is tapped. The test then waits for the zone screen to close and checks that
        // the form's zone label shows ZONE.
        click(form.findViewWithTag("schedule_timezone"));
        awaitTop(home, TimeZoneFragment.class);
        View zones = top(home).requireView();
        ((SearchView) zones.findViewById(R.id.timezone_search)).setQuery(ZONE, true);
        ListView zoneList = zones.findViewById(R.id.timezone_list);
        await("zone found", () -> zoneList.getAdapter().getCount() == 1);
        zoneList.performItemClick(null, 0, 0);
        await("zone list closed", () -> !(top(home) instanceof TimeZoneFragment));
        assertEquals(ZONE, ((TextView) form.findViewWithTag("schedule_timezone")).getText().toString());
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // String.valueOf turns missing message text into the text "null", so a comparison fails
        // instead of throwing.
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The position of the guest row showing this text (as the user would scroll to it), or -1. */
    private static int guestRow(View tab, String text) {
        // Builds every row the adapter has, not only the visible ones, and returns the first row
        // whose view tree contains the text.
        ListView list = tab.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private View openInvite(LockSmartActivity home, View tab) {
        // Each call opens a new invite form and returns the view of the fragment on top.
        click(tab.findViewById(R.id.ll_invite_new_user));
        awaitTop(home, InviteNewUserFragment.class);
        return top(home).requireView();
    }

    private static void type(View form, int id, String text) {
        ((FormInput) form.findViewById(id)).setText(text);
    }

    /**
     * Taps invite; the SMS app must open for the mobile number with the invite link of the new share,
     * which is returned (as the server holds it) once the SMS app comes back.
     */
    private JsonObject sendInvite(LockSmartActivity home, View form, String mobile) {
        // The tap on invite is followed by the same checks and return value as invited().
        click(form.findViewById(R.id.button_invite));
        return invited(home, mobile);
    }

    /** After the invite was tapped: the SMS app opened for the new share, which is returned once the SMS app comes back. */
    private JsonObject invited(LockSmartActivity home, String mobile) {
        // The one-element array lets the await lambda, which may only capture effectively final
        // locals, hand back the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await("SMS app", () -> (started[0] = nextSms(home)) != null);
        ShadowActivity.IntentForResult sms = started[0];
        // The failure message includes the intent and its extras, so a wrong action shows what was
        // started.
        assertEquals(sms.intent.toString() + sms.intent.getExtras(), Intent.ACTION_VIEW, sms.intent.getAction());
        assertEquals("sms:" + mobile, sms.intent.getDataString());
        JsonObject share = guest(mobile);
        assertNotNull("no share for " + mobile, share);
        // The SMS body must contain the app's link scheme and the server's token for this share.
        assertTrue(sms.intent.getStringExtra("sms_body"),
                sms.intent.getStringExtra("sms_body").contains("locksmart://") 
                && sms.intent.getStringExtra("sms_body").contains(share.get("token").getAsString()));
        // Sends RESULT_CANCELED back as if the user had left the SMS app; the app is expected to
        // return to the lock's tabs.
        shadowOf(home).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
        awaitTop(home, LockTabBarControllerFragment.class);
        // the list is refreshed from the server when the share tab is shown
        click(lockTabs(home).requireView().findViewById(R.id.ll_tab_share));
        return share;
    }

    /** The next sms: intent the app started for a result, skipping its other starts; null if none. */
    private static ShadowActivity.IntentForResult nextSms(Activity home) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if ("sms".equals(next.intent.getScheme())) {
                return next;
            }
        }
        return null;
    }

    /** The lock's share for this mobile number, as the server holds it. */
    private JsonObject guest(String mobile) {
        // Logs in again on every call, then looks only at the lock with SERIAL and its
        // shared_users. More than one match for the number fails, and null means the number is not
        // shared.
        Map<String, String> f = fields(serverToken());
        JsonObject found = null;
        for (JsonElement lock : call("locks/get.json", f).getAsJsonArray("locks")) {
            if (!SERIAL.equals(lock.getAsJsonObject().get("serial").getAsString())) continue;
            for (JsonElement user : lock.getAsJsonObject().getAsJsonArray("shared_users")) {
                if (mobile.equals(user.getAsJsonObject().get("mobile_number").getAsString())) {
                    assertNull("a second share for " + mobile, found);
                    found = user.getAsJsonObject();
                }
            }
        }
        return found;
    }


    private LockTabBarControllerFragment lockTabs(LockSmartActivity home) {
        // The cast fails if something else is on top, which is why callers call it only after
        // awaitTop for LockTabBarControllerFragment.
        return (LockTabBarControllerFragment) top(home);
    }

    /** Home -> lock list -> the lock's row -> the tab; returns the tab's view. */
    private View openTab(LockSmartActivity home, int tabId, Class<?> tabType) {
        // Starts from the home screen, which must be on top, through its locks card.
        click(top(home).requireView().findViewById(R.id.cv_locks));
        awaitTop(home, LockListFragment.class);
        View list = top(home).requireView();
        await("lock row", () -> findText(list, "Front door") != null);
        View row = findText(list, "Front door");
        // Walks up from the matched text view to the row container with id rl_lock_detail, because
        // that container takes the click.
        while (row.getId() != R.id.rl_lock_detail) {
            row = (View) row.getParent();
        }
        click(row);
        awaitTop(home, LockTabBarControllerFragment.class);
        LockTabBarControllerFragment tabs = lockTabs(home);
        // Clicks the wanted tab button, then waits in tabView for that tab to become visible.
        click(tabs.requireView().findViewById(tabId));
        return tabView(tabs, tabType);
    }

    /** The lock screen's tab of this type, once shown; returns its view. */
    private View tabView(LockTabBarControllerFragment tabs, Class<?> tabType) {
        // Searches only the tabs fragment's child fragments and waits until the first one of the
        // given type is visible. An AssertionError is thrown if none has been added.
        for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (tabType.isInstance(f)) {
                await(tabType.getSimpleName() + " shown", f::isVisible);
                return f.requireView();
            }
        }
        throw new AssertionError("no tab " + tabType);
    }

    private String serverToken() {
        // Logs in as the landlord each time it is called and returns a new session token.
        Map<String, String> f = fields(null);
        f.put("email", "landlord@example.com");
        f.put("password", "landlord1");
        return call("users/login.json", f).get("token").getAsString();
    }

    private JsonObject invite(String token, String first, String last, String mobile, String type, String remaining) {
        Map<String, String> f = fields(token);
        f.put("serial", SERIAL);
        f.put("first_name", first);
        f.put("last_name", last);
        f.put("mobile_number", mobile);
        f.put("access_type", type);
        // A null remaining count leaves the field out, as the "always" invites do.
        if (remaining != null) f.put("unlocks_remaining", remaining);
        return call("share/invite.json", f);
    }

    private Map<String, String> fields(String token) {
        Map<String, String> f = new HashMap<>();
        // Every endpoint gets the api key; the token is added only when given, so login calls pass
        // null.
        f.put("apikey", "locksmart-dev-key");
        if (token != null) f.put("token", token);
        return f;
    }

    private JsonObject call(String endpoint, Map<String, String> f) {
        // Calls the backend in process with an empty third map. The call fails unless the status
        // is 200, with the reply body as the failure message, and the body is returned.
        Backend.Reply reply = server.backend().call(endpoint, f, Collections.emptyMap());
        assertEquals(reply.body.toString(), 200, reply.status);
        return reply.body;
    }
}
