/*
 * Drives the tenant's and the trade person's screens from sign-in: home with its active rentals, a
 * rental with its locks, sharing, renewing and logs, a property's jobs, job detail and completing
 * a job with photos. Server state is set up and checked through Seeding on the server's backend,
 * while the app reaches the same backend over its own calls. Rows load asynchronously, so rowWith
 * and rowWhere poll with await until a matching child appears. Opening a lock from a rental or
 * from a job leaves AppConstant.RENTId and AppConstant.JOBID set in opposite ways, and the tests
 * check both. Camera and gallery results are supplied by hand: a small JPEG is written to the path
 * the app asked for, and MediaImages answers the media store query for a picked file.
 */
package com.minetra.locksmart;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dralabex.LockConstant;

import com.google.gson.JsonObject;
import com.minetra.locksmart.activity.FirstNewActivity;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.UrlActivity;
import com.minetra.locksmart.customViews.FormInput;
import com.minetra.locksmart.fragments.ActiveJobFragment;
import com.minetra.locksmart.fragments.CompleteJobProcessFragment;
import com.minetra.locksmart.fragments.CompletedJobFragment;
import com.minetra.locksmart.fragments.FirstNewFragment;
import com.minetra.locksmart.fragments.InviteNewUserFragment;
import com.minetra.locksmart.fragments.JobDetailFragment;
import com.minetra.locksmart.fragments.JobStatusFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.fragments.OptionFragment;
import com.minetra.locksmart.fragments.RenewRentalFragment;
import com.minetra.locksmart.fragments.RentalLockListFragmentNew;
import com.minetra.locksmart.fragments.ReportsFragment;
import com.minetra.locksmart.fragments.ShareListingFragment;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.Seeding;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, a rental and its screens, a property's jobs, job detail and completing a job: each from the
 * app's start, against the stand-in server.
 */
public class RentalsAndJobsTest extends AppTestBase {
    /**
     * Seeded accounts; each test passes the matching password beside the address.
     */
    private static final String TENANT = "tenant@example.com", TRADE = "trade@example.com";

    @Before
    public void grantPermissions() {
        // Granted before each test so that location, Bluetooth, camera and storage checks on any
        // screen pass without a prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ------------------------------------------------------------------ home

    @Test
    public void homeListsActiveRentalsRefreshesAndLeadsToLocksAndOptions() throws Exception {
        LockSmartActivity home = signIn(TENANT, "tenant1");
        awaitTop(home, FirstNewFragment.class);
        View screen = top(home).requireView();
        TextView total = screen.findViewById(R.id.txt_active);
        // The header counts active rentals once they load, hence the wait on its text; one rental
        // is seeded for the tenant.
        await("rentals", () -> "Active Rentals (1)".contentEquals(total.getText()));
        RecyclerView list = screen.findViewById(R.id.lockoutreq_recycler);
        assertNotNull(rowWith(list, "Harbour View 3B"));

        // a new rental appears on pull to refresh
        Seeding.property(server.backend(), "P2", "Garden Flat 1", "landlord@example.com");
        // The new property and rental exist only on the server; the app sees them only after the
        // refresh below.
        Seeding.rent(server.backend(), "R2", "P2", TENANT);
        // what the pull-to-refresh layout calls when the user lets go of a pull
        ((SwipeRefreshLayout.OnRefreshListener) top(home)).onRefresh();
        // Both the counter and a new row show that the refresh fetched the list again rather than
        // keeping the first load.
        await("refreshed rentals", () -> "Active Rentals (2)".contentEquals(total.getText()));
        assertNotNull(rowWith(list, "Garden Flat 1"));

        // actionBar() also fails if the option button is hidden, since a hidden button would not
        // be tapped by a user.
        click(actionBar(home, R.id.action_option));
        awaitTop(home, OptionFragment.class);
        home.onBackPressed();
        awaitTop(home, FirstNewFragment.class);

        click(top(home).requireView().findViewById(R.id.cv_locks));
        awaitTop(home, LockListFragment.class);
    }

    @Test
    public void pendingInviteIsAcceptedOnHome() throws Exception {
        // The landlord invites the tenant to the front door lock; the reply carries the token used
        // below to check acceptance, and the link that the phone opens.
        JsonObject invite = Seeding.callAs(server.backend(), LockConstant.API_KEY, "landlord@example.com", "landlord1",
                "share/invite.json", "serial", "A1B2C3D4E5F8", "first_name", "Tom", "last_name", "Tenant",
                "mobile_number", "+15550101", "access_type", "always");
        String token = invite.get("invite_token").getAsString();
        Activity link = start(new Intent(Intent.ACTION_VIEW, Uri.parse(invite.get("invite_url").getAsString()))
                .setClass(context, UrlActivity.class));
        // UrlActivity finishes itself once it has handled the link, so the invite waits to be
        // taken up by the next sign-in.
        assertTrue(link.isFinishing());

        LockSmartActivity home = signIn(TENANT, "tenant1");
        // Acceptance counts only when the server records the tenant and the app has cleared its
        // stored invite token; both must happen.
        await("invite accepted", () -> TENANT.equals(Seeding.acceptedBy(server.backend(), token))
                && MySharedPreferences.getInstance(home).getInviteToken().isEmpty());
    }

    // ------------------------------------------------------------------ a rental

    @Test
    public void rentalShowsItsHeaderAndLocksAndOpensTheLockScreen() throws Exception {
        LockSmartActivity home = openRental();
        View screen = top(home).requireView();
        assertEquals("Harbour View 3B", ((TextView) screen.findViewById(R.id.rental_name)).getText().toString());
        // Only the prefix is checked, because the rest of the line holds the rental's dates.
        assertTrue(((TextView) screen.findViewById(R.id.textView_duration)).getText().toString().startsWith("Access From"));
        TextView label = screen.findViewById(R.id.txt_locks);
        // The "LOCKS" label appears only after the rental's locks have loaded, so the wait comes
        // before the row lookup.
        await("rental locks", () -> "LOCKS".contentEquals(label.getText()));
        View lock = rowWith(screen.findViewById(R.id.recycler_rental), "Front door");

        click(lock.findViewById(R.id.cv_locks));
        awaitTop(home, LockTabBarControllerFragment.class);
        // Opening a lock from a rental stores the rental id and clears the job id; the job-detail
        // test checks the reverse, since both are static fields.
        assertEquals("R1", AppConstant.RENTId);
        assertEquals("", AppConstant.JOBID);
        // The opened lock is also kept in shared preferences as the current lock.
        assertEquals("A1B2C3D4E5F8", MySharedPreferences.getInstance(home).getLockData().getSerial());
    }

    @Test
    public void tenantSharesALockAndTheWholeProperty() throws Exception {
        LockSmartActivity home = openRental();
        View screen = top(home).requireView();
        View lock = rowWith(screen.findViewById(R.id.recycler_rental), "Front door");
        View shareLock = lock.findViewById(R.id.txt_sharekey);
        assertTrue(shareLock.isShown());
        click(shareLock);
        awaitTop(home, InviteNewUserFragment.class);
        invite(home, "Sam", "+15550111");
        // awaitStarted discards any other started intents until it finds an ACTION_VIEW one.
        Intent sms = awaitStarted(home, Intent.ACTION_VIEW);
        assertEquals("sms:+15550111", sms.getDataString());
        // The SMS text carries the app link that takes the invitee to accept the property share.
        assertTrue(sms.getStringExtra("sms_body").contains("locksmart://property_accept/"));
        // Share type "1" is the single-lock share made from the lock row; its lock list must
        // include the front door.
        assertTrue(shareWith("Sam Friend", "1").get("locks").toString().contains("A1B2C3D4E5F8"));

        home.onBackPressed();
        awaitTop(home, RentalLockListFragmentNew.class);
        // txt_rentsharekey shares the whole property, which the server records as share type "2".
        click(top(home).requireView().findViewById(R.id.txt_rentsharekey));
        awaitTop(home, InviteNewUserFragment.class);
        invite(home, "Pat", "+15550112");
        sms = awaitStarted(home, Intent.ACTION_VIEW);
        assertEquals("sms:+15550112", sms.getDataString());
        assertEquals("2", shareWith("Pat Friend", "2").get("share_type").getAsString());
    }

    @Test
    public void sharingLogListsSharesAndRevokesOne() throws Exception {
        // The share is made before the screen opens, so the sharing log's first load already lists
        // it.
        Seeding.callAs(server.backend(), LockConstant.API_KEY, TENANT, "tenant1", "sharePropertyByTenant.json",
                "propertyId", "P1", "first_name", "Lee", "last_name", "Guest", "mobile_number", "+15550113",
                "access_type", "always");
        LockSmartActivity home = openRental();
        click(top(home).requireView().findViewById(R.id.txt_completeshare));
        awaitTop(home, ShareListingFragment.class);
        View row = rowWith(top(home).requireView().findViewById(R.id.reports_recycler), "Lee Guest");
        TextView revoke = row.findViewById(R.id.txt_revoke);
        assertTrue(revoke.isShown());

        click(revoke);
        // The revoke dialog is the AppCompat AlertDialog; both dialog classes take BUTTON_POSITIVE
        // from DialogInterface, so the constant fits either.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        awaitToast("share revoked");
        assertEquals("revoked", shareWith("Lee Guest", "2").get("invite_status").getAsString());
        // the list is fetched again: the revoked share stays, without its revoke link
        rowWhere(top(home).requireView().findViewById(R.id.reports_recycler),
                v -> findText(v, "Lee Guest") != null && !v.findViewById(R.id.txt_revoke).isShown());
    }

    @Test
    public void renewRequestIsSent() throws Exception {
        LockSmartActivity home = openRental();
        // Renew is reached from the sheet that the action bar's option button opens.
        openRentalAction(home, R.id.txt_renew_rental);
        awaitTop(home, RenewRentalFragment.class);
        View screen = top(home).requireView();
        // On this screen the job_id view shows the rental's property name.
        assertEquals("Harbour View 3B", ((TextView) screen.findViewById(R.id.job_id)).getText().toString());
        ((EditText) screen.findViewById(R.id.editText_message)).setText("Another six months please");
        click(screen.findViewById(R.id.button_invite));
        awaitToast("renew request sent");
        awaitTop(home, RentalLockListFragmentNew.class);
        List<JsonObject> requests = Seeding.renewRequests(server.backend());
        // The request just sent is the last one the backend recorded.
        JsonObject last = requests.get(requests.size() - 1);
        assertEquals("R1", last.get("rentId").getAsString());
        assertEquals("Another six months please", last.get("note").getAsString());
    }

    @Test
    public void propertyActivityLogIsShown() throws Exception {
        // The tenant opens the rental's lock through the app, which reports the opening.
        StubLock door = StubLock.install(context, "A1B2C3D4E5F8", StubLock.FACTORY_PASSWORD, StubLock.Type.DOOR_LOCK);
        AndroidHost.makeBindable(LockService.class);
        LockSmartActivity home = openRental();
        View screen = top(home).requireView();
        await("rental locks", () -> findText(screen, "Front door") != null);
        click(rowWith(screen.findViewById(R.id.recycler_rental), "Front door").findViewById(R.id.cv_locks));
        awaitTop(home, LockTabBarControllerFragment.class);
        LockTabBarControllerFragment lockScreen = (LockTabBarControllerFragment) top(home);
        // The unlock tap only works once the fragment's lock is connected, so the test waits for
        // that first.
        await("connected", () -> lockScreen.lock.isConnected());
        click(LockScreenTest.tab(lockScreen, 0).findViewById(R.id.imageView_unlock));
        // The stub opens and then locks itself again; both states are awaited so that the opening
        // has finished before leaving the screen.
        await("lock opened", door::isUnlocked);
        await("lock closed again", () -> !door.isUnlocked());
        click(actionBar(home, R.id.action_back));
        awaitTop(home, RentalLockListFragmentNew.class);

        openRentalAction(home, R.id.txt_activity_log);
        awaitTop(home, ReportsFragment.class);
        RecyclerView logs = top(home).requireView().findViewById(R.id.reports_recycler);
        // Logs load after the screen opens; the row must contain the tenant's first name, as the
        // user who opened the lock.
        await("property logs", () -> logs.getAdapter().getItemCount() > 0);
        assertNotNull(rowWhere(logs, v -> findTextContaining(v, "Tom") != null));
    }

    @Test
    public void emailTheLandlord() throws Exception {
        LockSmartActivity home = openRental();
        click(top(home).requireView().findViewById(R.id.txt_sharekey));
        // The mail address is the scheme-specific part of the mailto data, here the landlord's.
        assertEquals("landlord@example.com", mailTo(home).getData().getSchemeSpecificPart());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void propertyJobsListActiveAndCompleted() throws Exception {
        // A completed job is added so that each tab holds a job the other one must not show.
        Seeding.job(server.backend(), "J5", "P1", TRADE, TENANT, "Paint the hallway", "COMPLETED");
        LockSmartActivity home = signIn(TENANT, "tenant1");
        JobStatusFragment jobs = openJobs(home);
        View active = rowWith(list(jobs, ActiveJobFragment.class), "Fix the kitchen tap");
        assertNotNull(findText(active, "Tina Trade"));
        assertEquals(null, rowOrNull(list(jobs, ActiveJobFragment.class), "Paint the hallway"));

        View tabs = jobs.requireView().findViewById(R.id.tab_layout);
        // A TabLayout's first child is the strip holding the tab views, so child 1 of that strip
        // is the second tab, the completed jobs.
        click(((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1));
        assertNotNull(rowWith(list(jobs, CompletedJobFragment.class), "Paint the hallway"));
        assertEquals(null, rowOrNull(list(jobs, CompletedJobFragment.class), "Fix the kitchen tap"));
    }

    @Test
    public void jobDetailShowsTheJobItsLocksAndContactsToATradePerson() throws Exception {
        LockSmartActivity home = openJobAsTradePerson("J1");
        View screen = top(home).requireView();
        assertEquals("Job Id : JOB-0001", ((TextView) screen.findViewById(R.id.job_id)).getText().toString());
        assertEquals("OPEN", ((TextView) screen.findViewById(R.id.txt_status)).getText().toString());
        assertEquals("Harbour View 3B", ((TextView) screen.findViewById(R.id.property_name)).getText().toString());
        assertEquals("Tom Tenant", ((TextView) screen.findViewById(R.id.textView_tenantname)).getText().toString());
        // The complete-job button is shown to the trade person on an open job.
        assertTrue(screen.findViewById(R.id.button_completejob).isShown());

        click(screen.findViewById(R.id.tenant_contact));
        // Each contact link starts a chooser around a mail intent for that person; mailTo consumes
        // it before the next tap.
        assertEquals("tenant@example.com", mailTo(home).getData().getSchemeSpecificPart());
        click(screen.findViewById(R.id.txt_sharekey));
        assertEquals("landlord@example.com", mailTo(home).getData().getSchemeSpecificPart());

        TextView label = screen.findViewById(R.id.txt_locks);
        await("job locks", () -> "LOCKS".contentEquals(label.getText()));
        View lock = rowWith(screen.findViewById(R.id.job_locks_recycler), "Front door");
        click(lock.findViewById(R.id.cv_locks));
        awaitTop(home, LockTabBarControllerFragment.class);
        // Opening a lock from a job stores the job id and clears the rental id, the reverse of the
        // rental path.
        assertEquals("J1", AppConstant.JOBID);
        assertEquals("", AppConstant.RENTId);
    }

    @Test
    public void completeJobWithPhotosAndAComment() throws Exception {
        // A job just for this test, so that completing it leaves J1, which other tests open, still
        // open.
        Seeding.job(server.backend(), "J7", "P1", TRADE, TENANT, "Replace the door seal", "OPEN");
        LockSmartActivity home = openJobAsTradePerson("J7");
        click(top(home).requireView().findViewById(R.id.button_completejob));
        awaitTop(home, CompleteJobProcessFragment.class);
        Fragment screen = top(home);
        View view = screen.requireView();
        // The label is "Job Id : JOB-" followed by the job id, here J7.
        assertEquals("Job Id : JOB-J7", ((TextView) view.findViewById(R.id.job_id)).getText().toString());
        RecyclerView photos = view.findViewById(R.id.rv_upload_image);

        // a photo from the camera, written where the app's FileProvider URI points
        chooseSource(view, 0);
        answerCamera(home);
        idle();
        // Each answered source adds one photo to the upload list: one after the camera, two after
        // the gallery.
        assertEquals(1, photos.getAdapter().getItemCount());

        // one picked from the gallery
        chooseSource(view, 1);
        answerGallery(home);
        idle();
        assertEquals(2, photos.getAdapter().getItemCount());

        ((EditText) view.findViewById(R.id.editText_message)).setText("Seal replaced");
        click(view.findViewById(R.id.button_invite));
        // Submitting finishes this activity and starts a fresh LockSmartActivity, checked from the
        // next started intent.
        await("back to the home activity", () -> home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LockSmartActivity.class.getName(), next.getComponent().getClassName());

        JsonObject job = Seeding.job(server.backend(), "J7");
        assertEquals("COMPLETED", job.get("status").getAsString());
        assertEquals("Seal replaced", job.get("comment").getAsString());
        assertEquals(2, job.getAsJsonArray("photos").size());
        // The first photo id on the job resolves to a non-empty uploaded file, so the bytes
        // reached the server and not just the id.
        byte[] uploaded = Seeding.file(server.backend(), job.getAsJsonArray("photos").get(0).getAsString());
        assertTrue(uploaded != null && uploaded.length > 0);
    }

    @Test
    public void firstNewActivityShowsTheJobStatus() throws Exception {
        // Signing in stores the trade person's session; FirstNewActivity started on its own then
        // opens straight on the job status.
        signIn(TRADE, "trade1");
        FirstNewActivity activity = start(new Intent(context, FirstNewActivity.class));
        awaitTop(activity, JobStatusFragment.class);
        JobStatusFragment jobs = (JobStatusFragment) top(activity);
        assertNotNull(rowWith(list(jobs, ActiveJobFragment.class), "Fix the kitchen tap"));
    }

    // ------------------------------------------------------------------ helpers

    /** The camera app the app started takes a photo, written where the app's FileProvider URI points. */
    static void answerCamera(Activity home) throws Exception {
        // getNextStartedActivity consumes the intent, so the camera intent has to be the next one
        // the activity started.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("tw.com.minetra.locksmart.provider", output.getAuthority());
        // the provider's external-path root is external storage
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external_files/", ""));
        // The app has to create the output file before it launches the camera; the test only fills
        // it.
        assertTrue(shot.exists());
        // Real JPEG bytes, so anything the app does to decode or upload the photo has data to work
        // on.
        Files.write(shot.toPath(), jpeg());
        // A camera writes to EXTRA_OUTPUT and returns no data, so the result carries a null
        // intent.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The document picker the app started returns one image, which the media store knows by its path. */
    static void answerGallery(Activity home) throws Exception {
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picked = new File(home.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        // Registers MediaImages under the "media" authority, which the app queries to turn the
        // picked document into a file path.
        Robolectric.setupContentProvider(MediaImages.class, "media");
        MediaImages.path = picked.getAbsolutePath();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
    }

    /** Answers the media store's image query with the DATA path of one picked image. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static so the test can set it after Robolectric has created the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // One DATA column; a row comes back only when the first selection argument is "12",
            // otherwise the cursor is empty. Null args would throw here.
            if ("12".equals(args[0])) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The app only queries this provider, so the other operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private LockSmartActivity openRental() throws Exception {
        LockSmartActivity home = signIn(TENANT, "tenant1");
        awaitTop(home, FirstNewFragment.class);
        // Tapping the rental's row on home opens its lock list screen.
        click(rowWith(top(home).requireView().findViewById(R.id.lockoutreq_recycler), "Harbour View 3B"));
        awaitTop(home, RentalLockListFragmentNew.class);
        return home;
    }

    private JobStatusFragment openJobs(LockSmartActivity home) {
        awaitTop(home, FirstNewFragment.class);
        View row = rowWith(top(home).requireView().findViewById(R.id.lockoutreq_recycler), "Harbour View 3B");
        // The row's active-jobs area, not the row itself, opens the property's job status screen.
        click(row.findViewById(R.id.rl_activejobs));
        awaitTop(home, JobStatusFragment.class);
        return (JobStatusFragment) top(home);
    }

    /** The trade person reaches the property's jobs through a rental of it seeded for the test. */
    private LockSmartActivity openJobAsTradePerson(String jobId) throws Exception {
        // Renting P1 to the trade person puts Harbour View 3B on their home, the only route to
        // that property's jobs.
        Seeding.rent(server.backend(), "RT", "P1", TRADE);
        LockSmartActivity home = signIn(TRADE, "trade1");
        JobStatusFragment jobs = openJobs(home);
        // The row shows the job's description, so it is read from the backend to find the row.
        String description = Seeding.job(server.backend(), jobId).get("description").getAsString();
        click(rowWith(list(jobs, ActiveJobFragment.class), description));
        awaitTop(home, JobDetailFragment.class);
        return home;
    }

    private RecyclerView list(JobStatusFragment jobs, Class<? extends Fragment> tab) {
        // Tab fragments are created as child fragments after the status screen opens, so the wait
        // covers both the fragment and its view.
        await(tab.getSimpleName(), () -> child(jobs, tab) != null && child(jobs, tab).getView() != null);
        return child(jobs, tab).requireView().findViewById(R.id.job_recycler);
    }

    private static Fragment child(Fragment parent, Class<? extends Fragment> type) {
        // Returns the first child fragment of the given type, or null when there is none yet.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private void openRentalAction(LockSmartActivity home, int action) {
        click(actionBar(home, R.id.action_option_back));
        // The latest dialog is the action sheet the option button just opened; it must be showing
        // before its item is tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(action));
    }

    private View actionBar(LockSmartActivity home, int id) {
        View view = home.getSupportActionBar().getCustomView().findViewById(id);
        assertTrue("action bar button not shown", view.isShown());
        return view;
    }

    private void invite(LockSmartActivity home, String first, String mobile) {
        View form = top(home).requireView();
        ((FormInput) form.findViewById(R.id.formInput_first_name)).setText(first);
        ((FormInput) form.findViewById(R.id.formInput_last_name)).setText("Friend");
        ((FormInput) form.findViewById(R.id.formInput_mobile)).setText(mobile);
        click(form.findViewById(R.id.button_invite));
    }

    private JsonObject shareWith(String name, String type) {
        for (JsonObject ps : Seeding.propertyShares(server.backend())) {
            // Returns the first share that matches both name and type; the test fails when none
            // does.
            if (name.equals(ps.get("user_name").getAsString()) && type.equals(ps.get("share_type").getAsString())) return ps;
        }
        throw new AssertionError("no property share with " + name);
    }

    private Intent awaitStarted(Activity activity, String action) {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] found = new Intent[1];
        await(action + " started", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The e-mail intent inside the chooser the screen started. */
    private Intent mailTo(Activity activity) {
        Intent chooser = awaitStarted(activity, Intent.ACTION_CHOOSER);
        // The chooser wraps the real mail intent in EXTRA_INTENT, which must be an ACTION_SENDTO.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail;
    }

    private void chooseSource(View screen, int item) {
        click(screen.findViewById(R.id.imageView_addImage));
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Tapping the image button opens a list dialog; clickOnItem chooses camera or gallery by
        // position.
        shadowOf(choice).clickOnItem(item);
        idle();
    }

    private static byte[] jpeg() throws Exception {
        // A 16x12 RGB image, black since no pixel is set, encoded as JPEG in memory.
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private View rowWith(RecyclerView list, String text) {
        return rowWhere(list, v -> findText(v, text) != null);
    }

    /**
     * Polls until a row matches; when several match, the loop keeps the last one, since it never
     * stops early.
     */
    private View rowWhere(RecyclerView list, Predicate<View> match) {
        View[] found = new View[1];
        await("row in " + list, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (match.test(list.getChildAt(i))) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Neither waits nor lays out, so it is used only after rowWith has already waited on the same
     * list, to show that a row is absent.
     */
    private static View rowOrNull(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A depth-first search for the first TextView whose text contains the given part; it returns
     * null when none does.
     */
    private static TextView findTextContaining(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findTextContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
