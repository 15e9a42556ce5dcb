/*
 * Room database for the app's lock data, exposing one DAO per table plus helper methods that
 * combine DAO calls into the operations callers use. getInstance builds one shared instance on its
 * first call, registering the migrations that lead up to version 20 and allowing queries on the
 * main thread; every helper then works through that instance's DAOs. Some helpers touch several
 * tables in a fixed order: storing an unshared lock first replaces its share users, and deleting
 * locks first removes the matching lock_device rows. The passcode-ban helpers upper-case serials
 * so reads and writes match, and doLogout empties the crowd location, device, lock, share user,
 * activity log and passcode ban tables.
 */
package app.dralabex.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dralabex.Debug;
import app.dralabex.db.dao.ActivityLogTableDao;
import app.dralabex.db.dao.CrowdLocationTableDao;
import app.dralabex.db.dao.JoinDao;
import app.dralabex.db.dao.LockDeviceTableDao;
import app.dralabex.db.dao.LsiLockTableDao;
import app.dralabex.db.dao.PasscodeBanTableDao;
import app.dralabex.db.dao.ShareUserTableDao;
import app.dralabex.db.table.ActivityLogTable;
import app.dralabex.db.table.CrowdLocationTable;
import app.dralabex.db.table.LockDeviceTable;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.db.table.PasscodeBanTable;
import app.dralabex.db.table.ShareUserTable;
import app.dralabex.db.table.Ttlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Room generates the concrete subclass; DataConverter lets list-valued entity fields be stored as
 * JSON text, and version 20 is the schema every registered migration path has to end at.
 */
@TypeConverters(DataConverter.class)
@Database(entities = {ActivityLogTable.class, CrowdLocationTable.class, LockDeviceTable.class, LsiLockTable.class, PasscodeBanTable.class, ShareUserTable.class, Ttlock.class}, version = 20, exportSchema = false)
public abstract class DBHelper extends RoomDatabase {
    // Tag passed with the debug messages that report insert and update counts.
    private static final String TAG = DBHelper.class.getSimpleName();


    // Cached instance handed out by getInstance; null until the first call builds it.
    private static DBHelper dbHelper;

    // The migrations are created inside this branch, so they are only built on the call that
    // creates the database.
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {

            // Upgrades a version 10 database straight to 18: adds the activity_log columns,
            // rebuilds lsi_lock, share_user and Ttlock, then adds the unique serial index.
            Migration MIGRATION_10_18 = new Migration(10, 18) {

                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {

                    addColumns(database);
                    // The index is created after addColumns, because addColumns drops and
                    // recreates lsi_lock and an index made earlier would go with the old table.
                    database.execSQL("CREATE UNIQUE INDEX `index_lsi_lock_serial` ON `lsi_lock` (`serial`)");
                    Debug.getInstance().e(database.toString());
                }
            };

            // Same steps as the 10 to 18 migration, but ends at 19, so a version 10 database can
            // reach 20 either as 10→19→20 or as 10→18→19→20.
            Migration MIGRATION_10_19 = new Migration(10, 19) {

                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {

                    addColumns(database);
                    database.execSQL("CREATE UNIQUE INDEX `index_lsi_lock_serial` ON `lsi_lock` (`serial`)");
                    Debug.getInstance().e(database.toString());
                }
            };


            // Makes no schema change; it only lets a version 18 database move on to 19 so the 19
            // to 20 step can follow.
            Migration MIGRATION_18_19 = new Migration(18, 19) {

                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {

                    database.toString();
                }
            };

            // Rebuilds lsi_lock in its version 20 layout; rows stored in lsi_lock before the
            // upgrade are not carried over.
            Migration MIGRATION_19_20 = new Migration(19, 20) {

                @Override
                public void migrate(@NonNull SupportSQLiteDatabase database) {

                    atMigrationTime(database);

                }
            };


            // Uses the application context so the singleton does not hold on to the caller's
            // Activity; allowMainThreadQueries lets every helper below run synchronously on any
            // thread.
            dbHelper = Room.databaseBuilder(context.getApplicationContext(), DBHelper.class, "locksmart.db")
                    .addMigrations(MIGRATION_10_18)
                    .addMigrations(MIGRATION_10_19)
                    .addMigrations(MIGRATION_18_19)
                    .addMigrations(MIGRATION_19_20)
                    .fallbackToDestructiveMigrationFrom()
                    .allowMainThreadQueries()
                    .build();

        }

        return dbHelper;
    }

    // Drops and recreates lsi_lock with the columns of addColumns plus lock_type (default 1) and
    // is_landlord_access_denied, the layout the version 20 entity expects.
    private static void atMigrationTime(SupportSQLiteDatabase database) {

        // drop table lsi lock
        database.execSQL("DROP TABLE IF EXISTS `lsi_lock`");

        // create new lsi lock table

        database.execSQL("CREATE TABLE IF NOT EXISTS `lsi_lock` (" +
                "`name` TEXT, " +
                "`serial` TEXT, " +
                "`photo_url` TEXT, " +
                "`access` TEXT, " +
                "`push_unlock_enabled` INTEGER, " +
                "`location_enabled` INTEGER, " +
                "`tracking_enabled` INTEGER, " +
                "`power_save` INTEGER, " +
                "`notify_battery` INTEGER, " +
                "`notify_share_unlock` INTEGER, " +
                "`notify_invite_accepted` INTEGER, " +
                "`found_notification_requested` INTEGER, " +
                "`last_auth_at` INTEGER, " +
                "`password` TEXT, " +
                "`passcode` TEXT, " +
                "`lock_type` INTEGER DEFAULT 1, " +
                "`access_type` TEXT, " +
                "`access_type_data` TEXT, " +
                "`unlocks_remaining` INTEGER, " +
                "`location_lat` REAL, " +
                "`location_lon` REAL, " +
                "`location_signal_strength` INTEGER, " +
                "`location_accuracy` INTEGER, " +
                "`location_created_at` INTEGER, " +
                "`location_reported_by` TEXT, " +
                "`shared` INTEGER, " +
                "`shared_users` TEXT, " +
                "`sharedLocks` TEXT, " +
                "`is_ttlock` INTEGER, " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`lockMac` TEXT, " +
                "`lockId` INTEGER, " +
                "`electricQuantity` INTEGER, " +
                "`lockAlias` TEXT, " +
                "`keyboardPwdVersion` TEXT, " +
                "`keyId` INTEGER, " +
                "`lockKey` TEXT, " +
                "`adminPwd` TEXT, " +
                "`firmwareRevision` TEXT, " +
                "`noKeyPwd` TEXT, " +
                "`aesKeyStr` TEXT, " +
                "`modelNum` TEXT, " +
                "`lockVersion` TEXT, " +
                "`hardwareRevision` TEXT, " +
                "`lockFlagPos` INTEGER, " +
                "`pwdInfo` TEXT, " +
                "`timestamp` TEXT, " +
                "`timezoneRawOffset` TEXT, " +
                "`specialValue` INTEGER, " +
                "`nbRssi` TEXT, " +
                "`ttlockId` INTEGER, " +
                "`is_landlord_access_denied` INTEGER)");

        // The serial index is unique, so after this step two lsi_lock rows can no longer share a
        // serial.
        database.execSQL("CREATE UNIQUE INDEX `index_lsi_lock_serial` ON `lsi_lock` (`serial`)");

    }


    // Shared body of both migrations that start at version 10: two new activity_log columns, a
    // fresh lsi_lock and share_user (old rows discarded), and a Ttlock table created only if
    // absent.
    private static void addColumns(SupportSQLiteDatabase database) {


        // add new columns to activity log
        database.execSQL("ALTER TABLE 'activity_log'  " + "ADD COLUMN `email` TEXT ");

        // Each ALTER TABLE adds a single column, so the two new columns take two statements.
        database.execSQL("ALTER TABLE 'activity_log'  " + "ADD COLUMN `username` TEXT ");


        // drop table lsi lock
        database.execSQL("DROP TABLE IF EXISTS `lsi_lock`");

        // create new lsi lock table

        database.execSQL("CREATE TABLE IF NOT EXISTS `lsi_lock` (" +
                "`name` TEXT, " +
                "`serial` TEXT, " +
                "`photo_url` TEXT, " +
                "`access` TEXT, " +
                "`push_unlock_enabled` INTEGER, " +
                "`location_enabled` INTEGER, " +
                "`tracking_enabled` INTEGER, " +
                "`power_save` INTEGER, " +
                "`notify_battery` INTEGER, " +
                "`notify_share_unlock` INTEGER, " +
                "`notify_invite_accepted` INTEGER, " +
                "`found_notification_requested` INTEGER, " +
                "`last_auth_at` INTEGER, " +
                "`password` TEXT, " +
                "`passcode` TEXT, " +
                "`access_type` TEXT, " +
                "`access_type_data` TEXT, " +
                "`unlocks_remaining` INTEGER, " +
                "`location_lat` REAL, " +
                "`location_lon` REAL, " +
                "`location_signal_strength` INTEGER, " +
                "`location_accuracy` INTEGER, " +
                "`location_created_at` INTEGER, " +
                "`location_reported_by` TEXT, " +
                "`shared` INTEGER, " +
                "`shared_users` TEXT, " +
                "`sharedLocks` TEXT, " +
                "`is_ttlock` INTEGER, " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`lockMac` TEXT, " +
                "`lockId` INTEGER, " +
                "`electricQuantity` INTEGER, " +
                "`lockAlias` TEXT, " +
                "`keyboardPwdVersion` TEXT, " +
                "`keyId` INTEGER, " +
                "`lockKey` TEXT, " +
                "`adminPwd` TEXT, " +
                "`firmwareRevision` TEXT, " +
                "`noKeyPwd` TEXT, " +
                "`aesKeyStr` TEXT, " +
                "`modelNum` TEXT, " +
                "`lockVersion` TEXT, " +
                "`hardwareRevision` TEXT, " +
                "`lockFlagPos` INTEGER, " +
                "`pwdInfo` TEXT, " +
                "`timestamp` TEXT, " +
                "`timezoneRawOffset` TEXT, " +
                "`specialValue` INTEGER, " +
                "`nbRssi` TEXT, " +
                "`ttlockId` INTEGER)");

        // drop table share_user
        database.execSQL("DROP TABLE IF EXISTS `share_user`");

        // create new share user table
        database.execSQL("CREATE TABLE IF NOT EXISTS `share_user` (`id` TEXT, " +
                "`first_name` TEXT, " +
                "`last_name` TEXT, " +
                "`mobile_number` TEXT, " +
                "`contact_id` TEXT, " +
                "`token` TEXT, " +
                "`accepted` INTEGER, " +
                "`access_type` TEXT, " +
                "`access_type_data` TEXT, " +
                "`unlocks_remaining` INTEGER, " +
                "`invite_status` TEXT, " +
                "`serial` TEXT, " +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT)");

        // create table ttlock
        database.execSQL("CREATE TABLE IF NOT EXISTS `Ttlock` (" +
                "`lockMac` TEXT, " +
                "`lockId` INTEGER, " +
                "`electricQuantity` INTEGER, " +
                "`lockAlias` TEXT, " +
                "`keyboardPwdVersion` TEXT, " +
                "`keyId` INTEGER, " +
                "`lockKey` TEXT, " +
                "`adminPwd` TEXT, " +
                "`firmwareRevision` TEXT, " +
                "`noKeyPwd` TEXT, " +
                "`aesKeyStr` TEXT, " +
                "`modelNum` TEXT, " +
                "`lockVersion` TEXT, " +
                "`hardwareRevision` TEXT, " +
                "`lockFlagPos` INTEGER, " +
                "`pwdInfo` TEXT, " +
                "`timestamp` TEXT, " +
                "`timezoneRawOffset` TEXT, " +
                "`specialValue` INTEGER, " +
                "`nbRssi` TEXT," +
                " `ttlockId` INTEGER PRIMARY KEY AUTOINCREMENT)");


    }


    //<editor-fold desc="dAO">
    public abstract CrowdLocationTableDao crowdLocationModel();

    // Returns 0 without touching the table when the serial is null or empty; otherwise returns the
    // DAO's insertWithOnConflict result.
    public long insertCrowdLocation(String serial, long last_found_at) {
        if (serial == null || serial.isEmpty()) {
            return 0;
        }

        CrowdLocationTable crowdLocationTable = new CrowdLocationTable();
        crowdLocationTable.setSerial(serial);
        crowdLocationTable.setLast_found_at(last_found_at);

        return crowdLocationModel().insertWithOnConflict(crowdLocationTable);
    }

    // Collects serials whose last_found_at is later than a cutoff: the caller's own locks use
    // myOwnExpireTimeSec, all other serials use everyBodyExpirationDateSec. Example: own lock "A"
    // found at 500 with an own cutoff of 400 is added; foreign lock "B" found at 300 with a
    // general cutoff of 350 is not.
    public HashSet<String> getInvalidCrowdLocations(long everyBodyExpirationDateSec, long myOwnExpireTimeSec) {
        HashSet<String> favourite = new HashSet<>();
        ArrayList<String> mySerials = getMySerials();
        List<CrowdLocationTable> crowdLocationTableList = crowdLocationModel().querryAll();

        // A null query result returns null rather than an empty set, so callers must check for
        // both.
        if (crowdLocationTableList == null) return null;
        for (int j = 0; j < crowdLocationTableList.size(); j++) {
            CrowdLocationTable crowdLocationTable = crowdLocationTableList.get(j);
            // Membership is an exact string match against the lsi_lock serials, so a difference in
            // case counts as a foreign lock.
            if (mySerials.contains(crowdLocationTable.getSerial())) {
                if (crowdLocationTable.getLast_found_at() > myOwnExpireTimeSec) {
                    favourite.add(crowdLocationTable.getSerial());
                }
            } else {
                if (crowdLocationTable.getLast_found_at() > everyBodyExpirationDateSec) {
                    favourite.add(crowdLocationTable.getSerial());
                }
            }

        }

        return favourite;
    }


    public abstract LockDeviceTableDao lockDeviceModel();

    // Upsert: tries to update the existing row for the serial first and inserts a new row only
    // when the update changed nothing. The object built here is only used by that insert.
    public long updateLockDevice(String serial, int battery, boolean has_button) {

        LockDeviceTable lockDeviceTable = new LockDeviceTable();
        lockDeviceTable.setSerial(serial);
        lockDeviceTable.setBattery(battery);
        lockDeviceTable.setHas_button(has_button);

        // The returned count is the number of rows updated; after an insert it becomes the insert
        // result instead.
        long i = lockDeviceModel().updateSerial(serial, battery, has_button);

        // no existing row was updated, so insert a new one
        if (i == 0l) {
            i = lockDeviceModel().insertWithOnConflict(lockDeviceTable);
        }

        Debug.getInstance().d(TAG, String.format("insert count %s", i));
        return i;
    }

    // Returns null for a null or empty serial without querying.
    public LockDeviceTable getLockDevice(String serial) {
        if (serial == null || serial.isEmpty()) {
            return null;
        }
        return lockDeviceModel().querrywithSerial(serial);
    }

    private int deleteOneDevice(String serial) {
        if (serial == null || serial.isEmpty()) {
            return 0;
        }

        return lockDeviceModel().deleteSerial(serial);
    }

    // A null list deletes every lock_device row. Otherwise the serials are joined into one string
    // of double-quoted items separated by ", ", e.g. ["A","B"] gives "\"A\", \"B\"", which the DAO
    // receives as a single argument.
    private int deleteNotMyLockDevices(ArrayList<String> mySerials) {

        if (mySerials == null || mySerials.size() < 0) {
            return lockDeviceModel().deleteAll();
        }


        StringBuilder serials = new StringBuilder();
        for (int i = 0; i < mySerials.size(); i++) {
            if (serials.length() > 0) serials.append(", ");
            serials.append("\"");
            serials.append(mySerials.get(i));
            serials.append("\"");
        }


        int i = lockDeviceModel().deleteNotMyDevice(serials.toString());
        return i;
    }

//</editor-fold>


    public abstract LsiLockTableDao lsiLockModel();

    // Normalises the lock through validatedataBeforeInsertion, records the shared flag, and for
    // locks that are not shared replaces the stored share users for this serial with the lock's
    // own list before inserting the lock row.
    public long insertOneLock(LsiLockTable lsiLockTable, boolean shared) {
        lsiLockTable.validatedataBeforeInsertion();
        Debug.getInstance().e(lsiLockTable.getSerial());
        lsiLockTable.setShared(shared);

        if (!shared) {
            // Runs before the lock insert; a null or empty shared_users list still deletes the
            // serial's existing share users.
            insertShareUser(lsiLockTable.getShared_users(), lsiLockTable.getSerial());
        }


        long i = lsiLockModel().insert(lsiLockTable);

        Debug.getInstance().d(TAG, String.format("insert count %s", i));
        return i;
    }

    // Returns null for a null or empty serial, and otherwise runs the same validation used before
    // insertion on the row that was read.
    public LsiLockTable getOneLock(String serial) {
        if (serial == null || serial.isEmpty()) {
            return null;
        }

        LsiLockTable lsiLockTable = lsiLockModel().querryWithSerial(serial);

        if (lsiLockTable != null) lsiLockTable.validatedataBeforeInsertion();

        return lsiLockTable;
    }

    // True when the stored lock has a button or push unlock enabled; an unknown or blank serial
    // gives false.
    public boolean isPushToUnlockAvailable(String serial) {
        LsiLockTable lsiLockTable = getOneLock(serial);

        if (lsiLockTable != null) {
            boolean is = lsiLockTable.isHas_button() || lsiLockTable.getPush_unlock_enabled();
            return is;
        }
        return false;
    }

    // Builds a map keyed by serial from every lsi_lock row, each passed through
    // validatedataBeforeInsertion; if two rows share a serial, the later row in the query result
    // replaces the earlier one.
    public HashMap<String, LsiLockTable> getLocks() {

        List<LsiLockTable> lsiLockTables = lsiLockModel().querryAll();

        HashMap<String, LsiLockTable> hashMap = new HashMap<String, LsiLockTable>();
        for (int i = 0; i < lsiLockTables.size(); i++) {
            LsiLockTable lsiLockTable = lsiLockTables.get(i);
            lsiLockTable.validatedataBeforeInsertion();

            hashMap.put(lsiLockTable.getSerial(), lsiLockTable);
        }


        return hashMap;
    }


    // The lock_device row is deleted before the serial check, since deleteOneDevice performs the
    // same check itself.
    public int deleteOneLock(String serial) {
        deleteOneDevice(serial);

        if (serial == null || serial.isEmpty()) {
            return 0;
        }

        return lsiLockModel().deleteWithSerial(serial);
    }

    // Deletes the matching lock_device rows first, then lsi_lock rows. Here the serials are
    // single-quoted and joined with "," only, e.g. ["A","B"] gives "'A','B'", passed as one string
    // to the DAO; a null list deletes every lock.
    public int deleteNotMyLock(ArrayList<String> mySerials) {
        deleteNotMyLockDevices(mySerials);

        if (mySerials == null || mySerials.size() < 0) {
            return lsiLockModel().deleteAll();
        }


        StringBuilder serials = new StringBuilder();
        for (int i = 0; i < mySerials.size(); i++) {
            if (serials.length() > 0) serials.append(",");
            serials.append("'");
            serials.append(mySerials.get(i));
            serials.append("'");
        }


        int i = lsiLockModel().deleteNotMyDevice(serials.toString());
        return i;
    }


    // Asks the DAO for locks matching the value 1 and reports whether any came back; a null result
    // counts as false.
    public boolean isLocationMode() {
        List<LsiLockTable> lsiLockTables = lsiLockModel().querryWithLocation(1);

        return (lsiLockTables != null && lsiLockTables.size() > 0);
    }

    // Never returns null: a null query result yields an empty list, and the order follows the
    // query result.
    public ArrayList<String> getMySerials() {
        List<LsiLockTable> myLockTables = lsiLockModel().querryAll();
        ArrayList<String> serials = new ArrayList<>();
        if (myLockTables == null) return serials;


        for (LsiLockTable lsiLockTable : myLockTables) {
            serials.add(lsiLockTable.getSerial());
        }

        return serials;
    }

    public int updateUnlocksRemaining(String serial, int unlock_remaining) {
        return lsiLockModel().updateUnlockRemaining(serial, unlock_remaining);
    }



    public abstract ShareUserTableDao shareUserModel();

    // Replaces a lock's share users: the serial's existing rows are deleted first, so a null or
    // empty list leaves the lock with none. Each given entry has its serial overwritten with this
    // one before the bulk insert, changing the caller's objects.
    public void insertShareUser(List<ShareUserTable> shareUserTables, String serial) {
        if (serial == null || serial.isEmpty()) {
            return;
        }

        shareUserModel().deleteWithSerial(serial);
        if (shareUserTables == null || shareUserTables.size() < 1) {
            return;
        }

        for (int i = 0; i < shareUserTables.size(); i++) {
            ShareUserTable shareUserTable = shareUserTables.get(i);
            shareUserTable.setSerial(serial);
        }

        shareUserModel().bulkInsert(shareUserTables);


    }

    public ShareUserTable getSharedUser(String id) {
        return shareUserModel().querrywithId(id);
    }



    // Copies the names, mobile number, access settings and unlocks_remaining from the given object
    // onto the share user with this id; the object's own id and serial are not used. Returns the
    // DAO's update count.
    public int updateSharedUser(String id, ShareUserTable shareUserTable) {

        int i = shareUserModel().update(
                shareUserTable.getFirst_name(),
                shareUserTable.getLast_name(),
                shareUserTable.getMobile_number(),
                shareUserTable.getAccess_type(),
                shareUserTable.getAccess_type_data(),
                shareUserTable.getUnlocks_remaining(), id);

        Debug.getInstance().d(TAG, String.format("update count %s", i));


        return i;
    }

    public int deleteShareUserSolo(String serverId) {
        int i = shareUserModel().deleteWithServerId(serverId);
        return i;
    }


    public abstract PasscodeBanTableDao passcodeBanModel();

    public abstract ActivityLogTableDao activityLogModel();

    // Replaces the stored activity log of one serial: old rows are deleted, then each entry gets
    // this serial and is inserted one at a time. A blank serial leaves the table untouched.
    public void insertLogs(List<ActivityLogTable> activityLogTables, String serial) {

        if (serial == null || serial.isEmpty()) {
            return;
        }


        // delete old logs of this serial
        activityLogModel().deleteWithSerial(serial);


        for (ActivityLogTable activityLogTable : activityLogTables) {
            activityLogTable.setSerial(serial);
            long i = activityLogModel().insert(activityLogTable);

            Debug.getInstance().d(TAG, String.format("insert count %s", i));

        }
    }

    // Deletes every share user stored under the given user's serial, then inserts only that user,
    // so other share users of the same lock are removed.
    public void insertSharedUserTableLogs(List<ActivityLogTable> activityLogTables, ShareUserTable shareUserTables) {

        if (shareUserTables == null) {
            return;
        }


        // delete old share users of this serial
        shareUserModel().deleteWithSerial(shareUserTables.getSerial());



        // insert the new share user
        long i = shareUserModel().singleInsert(shareUserTables);

        Debug.getInstance().d(TAG, String.format("insert count %s", i));


    }

    // Reads the attempt counter of the last row the DAO returns for the upper-cased serial; no
    // row, or a null or empty serial, gives 0.
    public int getPasscodeFailCount(String serial) {
        if (serial == null) return 0;
        if (serial.isEmpty()) return 0;

        serial = serial.toUpperCase();

        List<PasscodeBanTable> passcodeBanTables = passcodeBanModel().querryWithSerial(serial);

        if (passcodeBanTables == null || passcodeBanTables.isEmpty()) {
            return 0;
        }

        PasscodeBanTable passcodeBanTable = passcodeBanTables.get(passcodeBanTables.size() - 1);
        return passcodeBanTable.getAttempt();
    }

    // Returns the timestamp, in seconds, of the last row for the upper-cased serial, or 0 when
    // there is none.
    public long getPasscodeBanTime(String serial) {
        if (serial == null) return 0;

        serial = serial.toUpperCase();

        List<PasscodeBanTable> passcodeBanTables = passcodeBanModel().querryWithSerial(serial);

        if (passcodeBanTables == null || passcodeBanTables.isEmpty()) {
            return 0;
        }

        PasscodeBanTable passcodeBanTable = passcodeBanTables.get(passcodeBanTables.size() - 1);

        return passcodeBanTable.getTimestamp();
    }


    // Records one more failed passcode. With no earlier failure a row is inserted with attempt 1
    // and the current time in seconds; otherwise the row is updated, e.g. 2 failures become 3 with
    // a fresh timestamp. Returns the insert result or the update count.
    public long addPasscodeBan(String serial) {

        if (serial != null) serial = serial.toUpperCase();
        // A null serial makes this return 0, so that case takes the insert branch and stores a row
        // with a null serial.
        int fail_count = getPasscodeFailCount(serial);
        if (fail_count < 1) {

            PasscodeBanTable passcodeBanTable = new PasscodeBanTable();
            passcodeBanTable.setAttempt(1);
            passcodeBanTable.setTimestamp(System.currentTimeMillis() / 1000);
            passcodeBanTable.setSerial(serial);
            long i = passcodeBanModel().insertWithOnConflict(passcodeBanTable);
            Debug.getInstance().d(TAG, String.format("insert count %s", i));
            return i;
        } else {
            long timestamp = System.currentTimeMillis() / 1000;
            fail_count = fail_count + 1;

            int i = passcodeBanModel().updateWithSerial(timestamp, fail_count, serial);
            Debug.getInstance().d(TAG, String.format("update count %s", i));
            return i;
        }


    }

    // Upper-cases the serial so it matches rows written by addPasscodeBan.
    public int deletePasscodeBanSolo(String serial) {
        if (serial == null || serial.isEmpty()) {
            return 0;
        }

        int i = passcodeBanModel().deleteWithSerial(serial.toUpperCase());

        return i;
    }

    // joins
    public abstract JoinDao joinDao();

    // Clears the six tables in this order; each helper above re-populates its table from later
    // calls.
    public void doLogout() {

        // clear every table
        crowdLocationModel().deleteAll();
        lockDeviceModel().deleteAll();
        lsiLockModel().deleteAll();
        shareUserModel().deleteAll();

        activityLogModel().deleteAll();

        passcodeBanModel().deleteAll();

    }


}
