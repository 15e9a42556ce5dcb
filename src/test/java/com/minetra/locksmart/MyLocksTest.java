/*
 * Drives LockSmartActivity through the "My locks" flows: listing and refreshing locks, pairing a
 * lock found over Bluetooth, being refused a lock someone else owns, and deleting a lock behind
 * its passcode. Each test signs in through the app, opens the lock list from the home card and
 * then taps, drags or presses keys on the real fragments. api() calls the test server's backend
 * directly, the way another client would, to set up server state or to check what the app wrote
 * there. DBHelper shows what the app stored on the phone. listView() and the row helpers lay the
 * RecyclerView out at a fixed 1080x1920 size before reading its children, so they are only called
 * once the list fragment exists.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.activity.UrlActivity;
import com.minetra.locksmart.fragments.LockFoundFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockNotFoundFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.fragments.PasscodeFragment;
import com.minetra.locksmart.fragments.SearchingFragment;
import com.minetra.locksmart.fragments.TurnOnLockFragment;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.Backend;
import com.minetra.locksmart.util.HashText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.dralabex.db.DBHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My locks: the lock list, pairing a new lock over Bluetooth, deleting a lock. */
public class MyLocksTest extends AppTestBase {
    /**
     * Serial of the seeded lock that the landlord's list shows as "Front door"; tests rename it,
     * share it, or install a lock with the same serial for a different owner.
     */
    private static final String FRONT_DOOR = "A1B2C3D4E5F8";

    /**
     * Runs before each test so that any screen that binds LockService to reach a lock can do so
     * under Robolectric.
     */
    @Before
    public void lockServiceBindable() {
        AndroidHost.makeBindable(LockService.class);
    }

    @Test
    public void lockListShowsStoredLocksAndRefreshesOnPull() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        openLockList(home);
        await("the landlord's lock in the list", () -> findText(listView(home), "Front door") != null);
        assertNotNull(findText(listView(home), context.getString(R.string.addLock)));
        // The list comes from the local database, so the name is already stored there under the
        // serial.
        assertEquals("Front door", DBHelper.getInstance(context).getOneLock(FRONT_DOOR).getName());

        // The rename goes straight to the server, so the app's database still holds the old name
        // until a refresh fetches it.
        String token = login("landlord@example.com", "landlord1");
        api("locks/update.json", "token", token, "serial", FRONT_DOOR, "name", "Back door");
        try {
            pullToRefresh(home);
            await("the renamed lock after a refresh", () -> findText(listView(home), "Back door") != null);
            // The spinner has to be cleared once the reload finishes, otherwise the list would
            // look stuck refreshing.
            assertFalse(((SwipeRefreshLayout) top(home).requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
            assertEquals("Back door", DBHelper.getInstance(context).getOneLock(FRONT_DOOR).getName());
            assertNotNull(findText(listView(home), context.getString(R.string.addLock)));
        } finally {
            // Restores the name even when an assertion fails, so the lock is not left renamed on
            // the server.
            api("locks/update.json", "token", token, "serial", FRONT_DOOR, "name", "Front door");
        }
    }

    @Test
    public void firstTimeUserWithNoLocksIsSentToTurnOnLock() throws Exception {
        // A newly registered account has no locks, so the first load of the list hands over to the
        // turn-on-lock screen.
        signUp("newcomer@example.com", "newcomer1");
        LockSmartActivity home = signIn("newcomer@example.com", "newcomer1");
        openLockList(home);
        awaitTop(home, TurnOnLockFragment.class);
    }

    @Test
    public void pendingPropertyShareIsAcceptedIntoTheList() throws Exception {
        signUp("friend@example.com", "friend1");
        // The tenant shares property P1 with the new account; the reply holds the invite link that
        // is opened next.
        JsonObject share = api("sharePropertyByTenant.json", "token", login("tenant@example.com", "tenant1"),
                "propertyId", "P1", "first_name", "Fred", "last_name", "Friend", "mobile_number", "+15550199",
                "access_type", "always");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(share.get("invite_url").getAsString()));
        // Opening the invite link through UrlActivity has to lead on to the splash screen and not
        // straight home.
        assertTrue(next(start(link.setClass(context, UrlActivity.class))) instanceof SplashActivity);

        LockSmartActivity home = signIn("friend@example.com", "friend1");
        openLockList(home);
        // The lock only shows up once the list's load has taken in the pending share; it is stored
        // as a shared lock, not an owned one.
        await("the shared lock stored", () -> DBHelper.getInstance(context).getOneLock(FRONT_DOOR) != null);
        assertTrue(DBHelper.getInstance(context).getOneLock(FRONT_DOOR).isShared());
        // The first load found nothing yet, so the add-a-lock screen came up over the list.
        awaitTop(home, TurnOnLockFragment.class);
        // Going back from the turn-on screen uncovers the list, which has now reloaded with the
        // shared lock.
        home.onBackPressed();
        awaitTop(home, LockListFragment.class);
        await("the shared lock in the list", () -> findText(listView(home), "Front door") != null);
    }

    @Test
    public void pairingANewDoorLockAddsItToTheList() throws Exception {
        // Installs the default stub locks, among them the door lock that the search has to find.
        StubLock.installDefaults(context);
        // Bluetooth scanning needs location permission; without it the search screen would not
        // list the lock.
        grantLocation();
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        openLockList(home);
        await("the list loaded", () -> findText(listView(home), "Front door") != null);

        searchFor(home, StubLock.DOOR_LOCK_SERIAL);
        click(foundRow(home, StubLock.DOOR_LOCK_SERIAL));
        awaitTop(home, LockFoundFragment.class);
        StubLock lock = StubLock.get(StubLock.DOOR_LOCK_SERIAL);
        View found = top(home).requireView();
        // Clicking the first item before the stub reports a connection would try to pair with an
        // unconnected lock, so the test waits on both the found list and the connection.
        await("the lock connected", () -> ((android.widget.ListView) found.findViewById(R.id.listView)).getChildCount() > 0
                && lock.isConnected());
        android.widget.ListView list = found.findViewById(R.id.listView);
        // Tapping the first found item starts pairing; true means an item click listener took the
        // click.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));

        awaitTop(home, LockListFragment.class);
        await("the new lock stored", () -> DBHelper.getInstance(context).getOneLock(StubLock.DOOR_LOCK_SERIAL) != null);
        // The count covers every adapter item, including the add-a-lock row, so it checks that
        // exactly one row was added.
        await("the new lock in the list", () -> listView(home).getAdapter().getItemCount() == 3);
        String password = DBHelper.getInstance(context).getOneLock(StubLock.DOOR_LOCK_SERIAL).getPassword();
        // Pairing has to write the same new password to the stub lock and to the local database,
        // and it must not be the factory one.
        assertEquals(password, lock.getPassword());
        assertFalse(StubLock.FACTORY_PASSWORD.equalsIgnoreCase(lock.getPassword()));
        // The server's copy of the landlord's locks must hold the same password, so another device
        // could open the lock.
        assertTrue(api("locks/get.json", "token", login("landlord@example.com", "landlord1")).toString().contains(password));

        // Paired without a name, the lock shows its factory name in the list and as its screen's title.
        click(rowOf(home, "Door lock").findViewById(R.id.rl_lock_detail));
        awaitTop(home, LockTabBarControllerFragment.class);
        assertEquals("Door lock", ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.action_title))
                .getText().toString());
    }

    @Test
    public void pairingALockAnotherUserOwnsShowsTheRefusal() throws Exception {
        // A factory-fresh lock near the phone, using the serial that the landlord already owns on
        // the server.
        StubLock.install(context, FRONT_DOOR, StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        grantLocation();
        signUp("stranger@example.com", "stranger1");
        LockSmartActivity home = signIn("stranger@example.com", "stranger1");
        openLockList(home);
        awaitTop(home, TurnOnLockFragment.class);
        click(top(home).requireView().findViewById(R.id.button_next));
        awaitTop(home, SearchingFragment.class);
        await("the lock listed", () -> findText(top(home).requireView(), FRONT_DOOR) != null);
        click(foundRow(home, FRONT_DOOR));
        // The server refuses the pairing; the app shows that error, stays on the search screen and
        // stores nothing.
        awaitToast(context.getString(R.string.errorCode2001));
        assertTrue(top(home) instanceof SearchingFragment);
        assertNull(DBHelper.getInstance(context).getOneLock(FRONT_DOOR));
    }

    @Test
    public void searchingWithNoLockInRangeShowsLockNotFound() throws Exception {
        grantLocation();
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        openLockList(home);
        await("the list loaded", () -> findText(listView(home), "Front door") != null);
        click(addRow(home));
        awaitTop(home, TurnOnLockFragment.class);
        click(top(home).requireView().findViewById(R.id.button_next));
        awaitTop(home, SearchingFragment.class);
        // Advances the main looper's clock by 61 seconds without real waiting, so the search runs
        // out of time with no lock found.
        shadowOf(getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        awaitTop(home, LockNotFoundFragment.class);
    }

    @Test
    public void deletingALockBehindItsPasscodeRemovesIt() throws Exception {
        signUp("deleter@example.com", "deleter1");
        String token = login("deleter@example.com", "deleter1");
        // Pairs the padlock through the server alone: requestpair returns the current and new
        // passwords, and new.json registers the lock with them.
        JsonObject pair = api("locks/requestpair.json", "token", token, "serial", StubLock.PADLOCK_SERIAL);
        api("locks/new.json", "token", token, "serial", StubLock.PADLOCK_SERIAL, "lock_type", "1",
                "currentpassword", pair.get("currentpassword").getAsString(),
                "newpassword", pair.get("newpassword").getAsString());
        // The passcode is saved as the upper-case SHA-256 hex of "2580", the digits typed on the
        // pad further down.
        api("locks/update.json", "token", token, "serial", StubLock.PADLOCK_SERIAL, "name", "Bike lock",
                "access", "code", "passcode", HashText.getInstance().sha256("2580").toUpperCase());

        LockSmartActivity home = signIn("deleter@example.com", "deleter1");
        openLockList(home);
        await("the lock in the list", () -> findText(listView(home), "Bike lock") != null);

        View row = rowOf(home, "Bike lock");
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        // Swiping the row left opens its delete action; tv_delete cannot be clicked while the row
        // is closed.
        swipeLeft(swipe);
        assertTrue(swipe.isOpen());
        click(row.findViewById(R.id.tv_delete));
        awaitTop(home, PasscodeFragment.class);
        View pad = top(home).requireView();
        // Types 2, 5, 8, 0, matching the passcode saved above; after the fourth digit the app asks
        // for confirmation.
        for (int id : new int[]{R.id.button2, R.id.button5, R.id.button8, R.id.button0}) {
            click(pad.findViewById(id));
        }
        await("the delete question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        await("the lock gone from the list", () -> top(home) instanceof LockListFragment
                && findText(listView(home), "Bike lock") == null);
        assertNull(DBHelper.getInstance(context).getOneLock(StubLock.PADLOCK_SERIAL));
        // The lock must be gone both from the phone's database and from the user's list on the
        // server.
        assertEquals(0, api("locks/get.json", "token", token).getAsJsonArray("locks").size());
    }

    // ---- helpers ----

    private void openLockList(LockSmartActivity home) {
        click(top(home).requireView().findViewById(R.id.cv_locks));
        // Checks every fragment and not just the top one, because the turn-on-lock screen can
        // already sit above the list by the time it loads.
        await("the lock list", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LockListFragment && f.getView() != null));
    }

    /**
     * Finds the list even when another fragment covers it, lays it out so its rows exist, and
     * fails the test if no list fragment has a view.
     */
    private RecyclerView listView(LockSmartActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LockListFragment && f.getView() != null) {
                RecyclerView list = f.requireView().findViewById(R.id.listView);
                layOut(list);
                return list;
            }
        }
        throw new AssertionError("no lock list");
    }

    /**
     * Without a window nothing is drawn, so a RecyclerView makes no child rows until it is
     * measured and laid out; this forces that pass at a fixed phone size.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The list row showing this name. */
    private View rowOf(LockSmartActivity home, String name) {
        // Only rows that fit within the 1920-pixel layout exist as children, so a row further down
        // would not be found.
        RecyclerView list = listView(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private View addRow(LockSmartActivity home) {
        // The clickable area of the add row is its rl_lock_detail view, not the row itself.
        return rowOf(home, context.getString(R.string.addLock)).findViewById(R.id.rl_lock_detail);
    }

    /** From the list's add row through the turn-on screen to the search, until the lock is listed. */
    private void searchFor(LockSmartActivity home, String serial) {
        click(addRow(home));
        awaitTop(home, TurnOnLockFragment.class);
        click(top(home).requireView().findViewById(R.id.button_next));
        awaitTop(home, SearchingFragment.class);
        await("lock " + serial + " listed", () -> {
            View list = top(home).requireView().findViewById(R.id.list);
            // Search results keep arriving while the test waits, so the list is laid out again on
            // every poll.
            layOut(list);
            return findText(list, serial) != null;
        });
    }

    /** The search list's row for a serial. */
    private View foundRow(LockSmartActivity home, String serial) {
        // Fails straight away rather than waiting, so it is called after searchFor or after an
        // await has seen the serial.
        RecyclerView list = top(home).requireView().findViewById(R.id.list);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), serial) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no lock " + serial + " listed");
    }

    private void pullToRefresh(LockSmartActivity home) throws Exception {
        SwipeRefreshLayout layout = top(home).requireView().findViewById(R.id.swipeRefreshLayout);
        // Drags from 10 pixels below the top down to 10 pixels above the bottom, along the middle
        // of the layout.
        drag(layout, layout.getWidth() / 2f, 10, layout.getWidth() / 2f, layout.getHeight() - 10);
        assertTrue("the pull was taken as a refresh", layout.isRefreshing());
        // The layout calls its listener at the end of its spinner animation, which only runs as the
        // view is drawn on screen: hand the listener the call here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so reflection is the only way to reach the listener the fragment
        // set.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Lets the reload started by the listener run on the main looper before the test checks
        // its result.
        idle();
    }

    private void swipeLeft(View view) {
        // Drags from 10 pixels inside the right edge to 10 pixels from the left, at half height.
        drag(view, view.getWidth() - 10, view.getHeight() / 2f, 10, view.getHeight() / 2f);
    }

    private void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event shares the down time t; ten moves follow 10 ms apart and the up comes at 120
        // ms. On a 1080-pixel-wide row that swipeLeft drags from 1070 to 10, move 5 lands at 1070
        // + (10 - 1070) * 5 / 10 = 540.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs what the gesture queued (animations, clicks) before the caller checks the view's
        // state.
        idle();
    }

    private void grantLocation() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void signUp(String email, String password) {
        // Registers an account directly on the server with a fixed name and mobile; only the email
        // and password change between tests.
        api("users/new.json", "email", email, "password", password, "first", "Test", "last", "User", "mobile", "+15550111");
    }

    private String login(String email, String password) {
        return api("users/login.json", "email", email, "password", password).get("token").getAsString();
    }

    /** A call straight to the stand-in server, as another device or the portal would make it. */
    private JsonObject api(String endpoint, String... fields) {
        Map<String, String> f = new HashMap<>();
        f.put("apikey", "locksmart-dev-key");
        // The varargs are key/value pairs read two at a time; an odd count throws on fields[i +
        // 1]. A pair keyed "apikey" would replace the default key set above.
        for (int i = 0; i < fields.length; i += 2) {
            f.put(fields[i], fields[i + 1]);
        }
        Backend.Reply reply = server.backend().call(endpoint, f, new HashMap<>());
        // Any status other than 200 fails the test, with the endpoint and reply body in the
        // message.
        assertEquals(endpoint + ": " + reply.body, 200, reply.status);
        return reply.body;
    }
}
