/*
 * Runs the app's backend requests end to end against a local HTTP server that is started for each
 * test. The locksmart.server system property sends the configured API base URLs to that server.
 * Requests go through the entry points the screens use: ApiCall methods with callbacks, the
 * blocking AppApiController calls, and a BackendLocksGetTask subclass. Calls that need a host are
 * run by one that does the background phase on a worker thread and then the foreground phase on
 * the test thread. A Heard holder records what each callback received, so assertions run once the
 * call returns. Static state such as LockConstant.CHKClassForLock carries over between tests,
 * which is why the lock fetches set it first.
 */
package app.dralabex.network;

import android.content.Context;

import app.dralabex.BuildConfig;
import app.dralabex.DralaBex;
import app.dralabex.LockConstant;
import app.dralabex.R;
import app.dralabex.callbacks.DeleteLockResponseCallBack;
import app.dralabex.callbacks.RequestPairResponseCallBack;
import app.dralabex.callbacks.ShareUnlockedResponseCallBack;
import app.dralabex.callbacks.UserLoginResponseCallBack;
import app.dralabex.callbacks.UserLogoutResponseCallBack;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.interfaces.ApiBaseInterface;
import app.dralabex.network.data.request.DeleteLockAPI;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.request.RequestPairAPI;
import app.dralabex.network.data.request.ShareUnlockedRequest;
import app.dralabex.network.data.request.UserLoginRequestApi;
import app.dralabex.network.data.request.UserLogoutAPI;
import app.dralabex.network.data.request.UserSignupRequestAPI;
import app.dralabex.network.data.response.DeleteLockResponse;
import app.dralabex.network.data.response.GetLocksResponse;
import app.dralabex.network.data.response.RequestPairResponse;
import app.dralabex.network.data.response.ShareUnlockedResponse;
import app.dralabex.network.data.response.UserLoginResponse;
import app.dralabex.network.data.response.UserLogoutResponse;

import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's backend calls (ApiCall / ApiController / AppApiController, as the screens make them)
 * against the stand-in server, reached through the locksmart.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    /**
     * A new server per test, stopped in tearDown, so accounts made in one test do not exist in the
     * next.
     */
    private StubServer server;
    private Context context;
    /**
     * Every call given this host returns only after both phases have run, which keeps each test
     * synchronous.
     */
    private final ApiBaseInterface host = new ApiBaseInterface() {
        /** Runs the task as the screens' host does: network work off the main thread, results on it. */
        @Override
        public void onPostBackendTask(final BackendTask task) {
            Thread worker = new Thread(task::execInBackground);
            worker.start();
            try {
                // The join waits at most 20 seconds. If the worker is still running after that,
                // execInForeground runs anyway, and the asserts see whatever the callbacks had set
                // by then.
                worker.join(20000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The foreground phase runs on the test thread after join, so callback writes into
            // Heard are visible to the asserts that follow.
            task.execInForeground();
        }

        // The dialog and keyboard hooks do nothing because the tests show no screens.
        @Override
        public void showProgressDialog() {
        }

        @Override
        public void dismissProgressDialog() {
        }

        @Override
        public void hideSoftKeyboard() {
        }
    };

    /** What a callback heard. */
    private static class Heard<T> {
        /**
         * A field stays null or false when its callback never fires, and the tests assert on that
         * as well as on the values.
         */
        T success;
        Integer errorCode;
        String errorMessage;
        boolean loggedOut;
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(null, 0);
        // The property must hold the server's base URL before setApiUrl runs;
        // settingPointsBaseUrlsAtServer expects both stored URLs to use the server's base with the
        // /api/v4/ path kept.
        System.setProperty("locksmart.server", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        DralaBex.initSdk(RuntimeEnvironment.getApplication());
        // the base URLs LockSmartApplication sets; the setting swaps in the stand-in's host
        DralaBex.setApiUrl("https://api.locksmartcentral.com/api/v4/");
        // Both base URLs get the same value, so both constants should come out the same after the
        // swap.
        DralaBex.setNewApiUrl("https://api.locksmartcentral.com/api/v4/");
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests from pointing at a server that has been stopped.
        System.clearProperty("locksmart.server");
        server.stop();
    }

    @Test
    public void settingPointsBaseUrlsAtServer() {
        // Only the part before /api/v4/ comes from the server; the path given in setUp is kept.
        assertEquals(server.baseUrl() + "/api/v4/", LockConstant.APIURL);
        assertEquals(server.baseUrl() + "/api/v4/", LockConstant.API_URL_New);
    }

    @Test
    public void signUpThenLoginReturnsUserAndToken() {
        // success is set only by onSuccess, so a non-null value means the server accepted the
        // account and sent back a token.
        Heard<UserLoginResponse> signup = signUp("new.user@example.com", "secret12");
        assertNotNull(signup.success);
        assertNotNull(signup.success.getToken());
        assertEquals("new.user@example.com", signup.success.getUser().getEmail());
        assertEquals("Nina", signup.success.getUser().getFirst());

        Heard<UserLoginResponse> login = login("new.user@example.com", "secret12");
        assertNull(login.errorCode);
        assertNotNull(login.success.getToken());
        // Login issues a new token instead of reusing the one from sign-up.
        assertFalse(login.success.getToken().equals(signup.success.getToken()));
        assertEquals("User", login.success.getUser().getLast());
        assertEquals("+15550199", login.success.getUser().getMobile());

        // the same e-mail cannot sign up twice
        Heard<UserLoginResponse> again = signUp("new.user@example.com", "other123");
        // A duplicate e-mail makes onError fire instead of onSuccess, so success stays null.
        assertNull(again.success);
        assertNotNull(again.errorCode);
    }

    @Test
    public void wrongPasswordGivesErrorString() {
        signUp("wrong.pw@example.com", "right123");

        Heard<UserLoginResponse> login = login("wrong.pw@example.com", "wrong123");

        assertNull(login.success);
        assertEquals(Integer.valueOf(1003), login.errorCode);
        // errorMessage must equal the app's string resource for code 1003, so ApiCall hands back
        // local text for that code.
        assertEquals(context.getString(R.string.errorCode1003), login.errorMessage);
    }

    @Test
    public void endedTokenReachesLogOut() {
        String token = signUp("leaving@example.com", "bye12345").success.getToken();

        final Heard<UserLogoutResponse> logout = new Heard<>();
        // Logout reports through onResponse, not onSuccess, so that is where the result is
        // recorded.
        ApiCall.getInstance().logout(context, new UserLogoutAPI.Builder().key(token).build(), host,
                new UserLogoutResponseCallBack() {
                    @Override
                    public void onResponse(UserLogoutResponse response) {
                        logout.success = response;
                    }

                    @Override
                    public void onSuccess(UserLogoutResponse response) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
        assertEquals(200, logout.success.getHttpCode());

        // With the token ended, the delete is expected to end in onLogOut alone: neither onSuccess
        // nor onError fires.
        Heard<DeleteLockResponse> delete = deleteLock(token, "A1B2C3D4E5F6");
        assertTrue(delete.loggedOut);
        assertNull(delete.success);
        assertNull(delete.errorCode);
    }

    @Test
    public void pairedLockIsListedAndShareCountsDown() {
        String owner = signUp("owner@example.com", "owner123").success.getToken();

        // requestpair hands out the factory password and a new one; new.json makes the caller owner
        final Heard<RequestPairResponse> pair = new Heard<>();
        ApiCall.getInstance().requestPair(context,
                new RequestPairAPI.Builder().token(owner).serial("A1B2C3D4E5F6").build(), host,
                new RequestPairResponseCallBack() {
                    @Override
                    public void onResponse(RequestPairResponse response) {
                    }

                    @Override
                    public void onSuccess(RequestPairResponse response) {
                        pair.success = response;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        pair.errorCode = errorCode;
                    }
                });
        // addLock below sends the factory password back along with the new one; the listed lock
        // must then carry the new password.
        assertEquals(BuildConfig.defaultPassword, pair.success.getCurrentpassword());
        String newPassword = pair.success.getNewpassword();
        assertEquals(64, newPassword.length());

        ProtocolData.AddLockAPI add = new ProtocolData.AddLockAPI();
        add.setToken(owner);
        add.setSerial("A1B2C3D4E5F6");
        add.setCurrentpassword(pair.success.getCurrentpassword());
        add.setNewpassword(newPassword);
        add.setLock_type("1");
        // AppApiController calls block and return the response directly, so they need no host.
        ProtocolData.AddLockResponse added = AppApiController.getInstance().addLock(add);
        assertEquals(200, added.getHttpCode());

        GetLocksResponse locks = getLocks(owner);
        assertEquals(1, locks.getLocks().size());
        LsiLockTable lock = locks.getLocks().get(0);
        assertEquals("A1B2C3D4E5F6", lock.getSerial());
        assertEquals(newPassword, lock.getPassword());
        assertEquals(Integer.valueOf(1), lock.getLock_type());
        assertEquals("2.1.0", locks.getLatestFirmware().getVersion());
        // 40 characters is the hex length of a SHA-1 digest.
        assertEquals(40, locks.getLatestFirmware().getSha1Checksum().length());

        // a limited share of two unlocks: each reported unlock counts it down
        String guest = signUp("guest@example.com", "guest123").success.getToken();
        ProtocolData.InviteUserAPI invite = new ProtocolData.InviteUserAPI();
        invite.setToken(owner);
        invite.setSerial("A1B2C3D4E5F6");
        invite.setFirstName("Gus");
        invite.setLastName("Guest");
        invite.setMobileNumber("+15550777");
        invite.setAccessType(app.dralabex.enums.AccessType.LIMITED);
        // A limited share with 2 unlocks: two reported unlocks take the count from 2 to 1 to 0, as
        // the last asserts check.
        invite.setUnlocksRemaining(2);
        String url = AppApiController.getInstance().inviteUser(invite).getInviteUrl();
        ProtocolData.AcceptInviteAPI accept = new ProtocolData.AcceptInviteAPI();
        accept.setToken(guest);
        accept.setInviteToken(url.replaceFirst("^locksmart://accept/", "").replaceFirst("\\?.*$", ""));
        accept.setShare_type("1");
        assertEquals(200, AppApiController.getInstance().acceptInvite(accept).getHttpCode());

        // Once accepted, the lock shows up under the guest's shared locks.
        assertEquals("A1B2C3D4E5F6", getLocks(guest).getSharedLocks().get(0).getSerial());
        // Each unlocked call reports one unlock and returns the updated shared lock, so the first
        // call reads 1 and the second 0.
        assertEquals(Integer.valueOf(1), unlocked(guest).getUnlocks_remaining());
        assertEquals(Integer.valueOf(0), unlocked(guest).getUnlocks_remaining());
    }

    @Test
    public void tenantAndTradePersonOpenPropertyLocksWhileAllowed() throws Exception {
        // seed: property P1 with lock A1B2C3D4E5F8, rented by the tenant, job J1 for the trade person
        String tenant = login("tenant@example.com", "tenant1").success.getToken();
        ProtocolData.RentalListAPI rents = rentalList(tenant, "");
        ProtocolData.GetRentalListResponse rentals = AppApiController.getInstance().getRentalList(rents);
        assertEquals(1, rentals.getRents().size());
        ProtocolData.RentList rent = rentals.getRents().get(0);
        assertEquals("Harbour View 3B", rent.getProperty().getTitle());
        // accessTo is in seconds, compared with the current milliseconds divided by 1000, so the
        // rental must still be running now.
        assertTrue(rent.getAccessTo() > System.currentTimeMillis() / 1000);

        // Set before the fetch so that BackendLocksGetTask loads the rental's locks by rent id;
        // getLocks(String) would reset it to empty.
        LockConstant.CHKClassForLock = "RentalLockList";
        GetLocksResponse rentalLocks = getLocks(new GetLocksAPI.Builder().token(tenant).rentId(rent.getId()).build());
        assertEquals("A1B2C3D4E5F8", rentalLocks.getSharedLocks().get(0).getSerial());
        // The tenant asks by rent id with an empty job id; the trade person below does the
        // opposite.
        assertEquals(BuildConfig.defaultPassword, requestPassword(tenant, rent.getId(), "").getPassword());

        String trade = login("trade@example.com", "trade1").success.getToken();
        ProtocolData.RentalListAPI open = rentalList(trade, "OPEN");
        ProtocolData.JobListData job = AppApiController.getInstance().getActiveJoblist(open).getJobs().get(0);
        assertEquals("JOB-0001", job.getJobId());
        assertEquals("Tina", job.getTradePerson().getFirst());
        assertEquals(BuildConfig.defaultPassword, requestPassword(trade, "", job.getId()).getPassword());

        // A three-byte temp file serves as the job photo sent with the completion request.
        java.io.File photo = java.io.File.createTempFile("job", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ProtocolData.RentalListAPI complete = rentalList(trade, "done");
        // The job id goes in the rent id field, and the status "done" asks for the job to be
        // completed.
        complete.setRentId(job.getId());
        java.util.ArrayList<java.io.File> photos = new java.util.ArrayList<>();
        photos.add(photo);
        assertEquals(200, AppApiController.getInstance().completeJobProcess(complete, photos).getHttpCode());

        // a completed job no longer opens the lock, and is listed as completed
        assertTrue(AppApiController.getInstance().getActiveJoblist(open).getJobs().isEmpty());
        assertEquals(1, AppApiController.getInstance().getActiveJoblist(rentalList(trade, "COMPLETED")).getJobs().size());
        // After completion the password request fails with HTTP 418 and no password, so access
        // ends with the job.
        ProtocolData.RequestPasswordResponse refused = requestPassword(trade, "", job.getId());
        assertEquals(418, refused.getHttpCode());
        assertNull(refused.getPassword());
    }

    @Test
    public void foundNotificationRequestGoesToLocationServer() {
        String landlord = login("landlord@example.com", "landlord1").success.getToken();
        ProtocolData.LocationRequestNotificationAPI request = new ProtocolData.LocationRequestNotificationAPI();
        request.setToken(landlord);
        request.setSerial("A1B2C3D4E5F8");
        request.setNotificationRequested(true);

        assertEquals(200, AppApiController.getInstance().updateLocationNotification(request).getHttpCode());

        LockConstant.CHKClassForLock = "";
        // The flag sent with updateLocationNotification is read back from the first owned lock in
        // the landlord's list.
        assertTrue(getLocks(landlord).getLocks().get(0).isFoundNotificationRequested());
    }

    /**
     * Requests page 1 with a limit of 10; the status picks which rentals or jobs come back, and it
     * is empty for the tenant's rentals.
     */
    private static ProtocolData.RentalListAPI rentalList(String token, String status) {
        ProtocolData.RentalListAPI request = new ProtocolData.RentalListAPI();
        request.setToken(token);
        request.setPageNo("1");
        request.setLimit("10");
        request.setStatus(status);
        return request;
    }

    /**
     * The serial is fixed to the property lock; callers pass either a rent id or a job id and
     * leave the other empty.
     */
    private static ProtocolData.RequestPasswordResponse requestPassword(String token, String rentId, String jobId) {
        ProtocolData.RequestPasswordAPI request = new ProtocolData.RequestPasswordAPI();
        request.setToken(token);
        request.setSerial("A1B2C3D4E5F8");
        request.setRentId(rentId);
        request.setJobId(jobId);
        return AppApiController.getInstance().requestPassword(request);
    }

    private Heard<UserLoginResponse> signUp(String email, String password) {
        // Name and mobile are fixed, so every account made here has the same details, which the
        // sign-up test checks.
        UserSignupRequestAPI request = new UserSignupRequestAPI.Builder()
                .first("Nina").last("User").mobile("+15550199").email(email).opt_out(false).password(password)
                .build();
        Heard<UserLoginResponse> heard = new Heard<>();
        // Returns after the host has run both phases, so heard is already filled.
        ApiCall.getInstance().signup(context, request, host, loginCallBack(heard));
        return heard;
    }

    private Heard<UserLoginResponse> login(String email, String password) {
        UserLoginRequestApi request = new UserLoginRequestApi.Builder().email(email).password(password).build();
        Heard<UserLoginResponse> heard = new Heard<>();
        ApiCall.getInstance().login(context, request, host, loginCallBack(heard));
        return heard;
    }

    /**
     * onResponse is left empty; only onSuccess and onError are recorded.
     */
    private static UserLoginResponseCallBack loginCallBack(final Heard<UserLoginResponse> heard) {
        return new UserLoginResponseCallBack() {
            @Override
            public void onResponse(UserLoginResponse response) {
            }

            @Override
            public void onSuccess(UserLoginResponse response) {
                heard.success = response;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                heard.errorCode = errorCode;
                heard.errorMessage = errorMessage;
            }
        };
    }

    private Heard<DeleteLockResponse> deleteLock(String token, String serial) {
        DeleteLockAPI api = new DeleteLockAPI();
        api.setToken(token);
        api.setSerial(serial);
        final Heard<DeleteLockResponse> heard = new Heard<>();
        ApiCall.getInstance().deleteLock(context, api, host, new DeleteLockResponseCallBack() {
            @Override
            public void onLogOut() {
                heard.loggedOut = true;
            }

            @Override
            public void onResponse(DeleteLockResponse response) {
            }

            @Override
            public void onSuccess(DeleteLockResponse response) {
                heard.success = response;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                heard.errorCode = errorCode;
            }
        });
        return heard;
    }

    private GetLocksResponse getLocks(String token) {
        // Resetting the static selector first keeps a value left by an earlier test from sending
        // this fetch to the rental lock list.
        LockConstant.CHKClassForLock = "";
        return getLocks(new GetLocksAPI.Builder().token(token).build());
    }

    /** As the lock list screens load locks; LockConstant.CHKClassForLock picks the endpoint. */
    private GetLocksResponse getLocks(final GetLocksAPI request) {
        final Heard<GetLocksResponse> heard = new Heard<>();
        // The task gets the prepared request through setupRequest and records onSuccess; there is
        // no error hook here, so a failed fetch shows up as the assertNotNull below.
        host.onPostBackendTask(new BackendLocksGetTask(context) {
            @Override
            protected GetLocksAPI setupRequest() {
                return request;
            }

            @Override
            public void onSuccess(GetLocksResponse response) {
                heard.success = response;
            }
        });
        assertNotNull(heard.success);
        return heard.success;
    }

    /**
     * Reports one unlock of the shared lock A1B2C3D4E5F6 for the token's user and returns the
     * shared lock from the reply.
     */
    private LsiLockTable unlocked(String token) {
        ShareUnlockedRequest request = new ShareUnlockedRequest();
        request.setToken(token);
        request.setSerial("A1B2C3D4E5F6");
        final Heard<ShareUnlockedResponse> heard = new Heard<>();
        ApiCall.getInstance().unlocked(context, request, host, new ShareUnlockedResponseCallBack() {
            @Override
            public void onResponse(ShareUnlockedResponse response) {
            }

            @Override
            public void onSuccess(ShareUnlockedResponse response) {
                heard.success = response;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        // The callback ignores errors, so a failed report fails here rather than inside the
        // callback.
        assertNotNull(heard.success);
        return heard.success.getSharedLock();
    }
}
