package app.dralabex.db;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.dralabex.LockConstant;
import app.dralabex.data.ActivityShareJoinedData;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.db.table.ShareUserTable;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.AppTestBase;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.viewModel.ActivityLogTabViewModel;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's Room database as the app fills and reads it: locks from a locks/get reply with their
 * shared users, and activity logs joined with the share user who made them.
 */
public class DBHelperTest extends AppTestBase {

    /** A locks/get.json reply as the server sends it: one owned lock with two share users, one shared lock. */
    private static final String LOCKS_REPLY = "{\"locks\":[{\"serial\":\"0A0B0C0D0E01\",\"name\":\"Gate\","
            + "\"password\":\"" + repeat('A', 64) + "\",\"lock_type\":1,\"shared\":false,\"access_type\":\"\","
            + "\"shared_users\":["
            + "{\"id\":\"S1\",\"first_name\":\"Ann\",\"last_name\":\"Able\",\"mobile_number\":\"+15550001\","
            + "\"access_type\":\"limit\",\"unlocks_remaining\":3,\"invite_status\":\"accepted\",\"accepted\":true,\"serial\":\"0A0B0C0D0E01\"},"
            + "{\"id\":\"S2\",\"first_name\":\"Ben\",\"last_name\":\"Baker\",\"mobile_number\":\"+15550002\","
            + "\"access_type\":\"always\",\"invite_status\":\"sent\",\"accepted\":false,\"serial\":\"0A0B0C0D0E01\"}]}],"
            + "\"shared_locks\":[{\"serial\":\"0A0B0C0D0E02\",\"name\":\"Shed\",\"lock_type\":2,\"shared\":true,"
            + "\"access_type\":\"limit\",\"unlocks_remaining\":5,\"shared_users\":[]}]}";

    @Test
    public void lockWithShareUsersRoundTrips() {
        DBHelper db = DBHelper.getInstance(context);
        db.doLogout();
        GetLocksResponse reply = LockConstant.GSON.fromJson(LOCKS_REPLY, GetLocksResponse.class);
        db.insertOneLock(reply.getLocks().get(0), false);
        db.insertOneLock(reply.getSharedLocks().get(0), true);

        // the lock row keeps its share users as one JSON column (DataConverter)
        LsiLockTable owned = db.getOneLock("0A0B0C0D0E01");
        assertEquals("Gate", owned.getName());
        assertEquals(repeat('A', 64), owned.getPassword());
        assertFalse(owned.isShared());
        assertEquals(2, owned.getShared_users().size());
        assertEquals("Ben", owned.getShared_users().get(1).getFirst_name());
        LsiLockTable shared = db.getOneLock("0A0B0C0D0E02");
        assertTrue(shared.isShared());
        assertEquals(Integer.valueOf(5), shared.getUnlocks_remaining());
        assertTrue(db.getMySerials().containsAll(java.util.Arrays.asList("0A0B0C0D0E01", "0A0B0C0D0E02")));

        // ...and as share_user rows, which the share tab lists in order
        List<ShareUserTable> rows = value(db.shareUserModel().querryWithSerialAndOrder("0A0B0C0D0E01"));
        assertEquals(2, rows.size());
        assertEquals("S1", rows.get(0).getServer_id());
        assertEquals(Integer.valueOf(3), rows.get(0).getUnlocks_remaining());
        assertTrue(rows.get(0).getAccepted());
        assertEquals("Baker", db.getSharedUser("S2").getLast_name());

        // a later reply without S2 replaces the rows; a user removed alone goes too
        owned.getShared_users().remove(1);
        db.insertOneLock(owned, false);
        assertNull(db.getSharedUser("S2"));
        assertEquals(1, db.getOneLock("0A0B0C0D0E01").getShared_users().size());
        assertEquals(1, db.deleteShareUserSolo("S1"));
        assertTrue(value(db.shareUserModel().querryWithSerialAndOrder("0A0B0C0D0E01")).isEmpty());

        assertEquals(1, db.deleteOneLock("0A0B0C0D0E02"));
        assertNull(db.getOneLock("0A0B0C0D0E02"));
    }

    @Test
    public void activityLogJoinsItsShareUser() {
        DBHelper db = DBHelper.getInstance(context);
        db.doLogout();
        GetLocksResponse reply = LockConstant.GSON.fromJson(LOCKS_REPLY, GetLocksResponse.class);
        db.insertOneLock(reply.getLocks().get(0), false);
        // a logs/get.json reply: one unlock by share user S1, one by the owner
        ProtocolData.GetLogsResponse logs = ProtocolData.fromJson("{\"logs\":["
                + "{\"shared_user_id\":\"S1\",\"mobile_number\":\"+15550001\",\"created_at\":1700000100},"
                + "{\"email\":\"owner@example.com\",\"username\":\"Owner\",\"created_at\":1700000000}]}",
                ProtocolData.GetLogsResponse.class);
        db.insertLogs(logs.getLogs(), "0A0B0C0D0E01");

        // as the activity-log tab reads it
        List<ActivityShareJoinedData> list = value(new ActivityLogTabViewModel(
                (android.app.Application) context).getList("0A0B0C0D0E01"));
        assertEquals(2, list.size());
        ActivityShareJoinedData byShare = "S1".equals(list.get(0).getShared_user_id()) ? list.get(0) : list.get(1);
        ActivityShareJoinedData byOwner = list.get(0) == byShare ? list.get(1) : list.get(0);
        assertEquals("Ann", byShare.getFirstName());
        assertEquals("Able", byShare.getLastName());
        assertEquals(1700000100L, byShare.getCreated_at());
        assertEquals("0A0B0C0D0E01", byShare.getSerial());
        assertNull(byOwner.getFirstName());
        assertEquals("Owner", byOwner.getUsername());
        assertEquals("owner@example.com", byOwner.getEmail());

        // new logs replace the old ones for that lock
        db.insertLogs(new java.util.ArrayList<>(logs.getLogs().subList(1, 2)), "0A0B0C0D0E01");
        assertEquals(1, db.activityLogModel().querryWithSerial("0A0B0C0D0E01").size());
    }

    /** The first value the LiveData gives (Room computes it on its query thread). */
    private <T> T value(LiveData<T> data) {
        AtomicReference<T> seen = new AtomicReference<>();
        Observer<T> observer = seen::set;
        data.observeForever(observer);
        await("query result", () -> seen.get() != null);
        data.removeObserver(observer);
        return seen.get();
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }
}
