/*
 * Backs a Room database with seven app tables: activity_log, crowd_location, lock_device,
 * lsi_lock, passcode_ban, share_user and Ttlock. createOpenHelper wraps a delegate that creates,
 * drops and checks those tables in a RoomOpenHelper, then hands it to the configured SQLite helper
 * factory. On open, the delegate stores the handle and starts the invalidation tracker, which
 * watches the tables that createInvalidationTracker lists. Each DAO accessor builds its
 * implementation on first call, passing this database in, and returns that cached instance
 * afterwards. clearAllTables empties every table in one transaction, then checkpoints the
 * write-ahead log and compacts the file.
 */
package app.dralabex.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dralabex.db.dao.ActivityLogTableDao;
import app.dralabex.db.dao.ActivityLogTableDao_Impl;
import app.dralabex.db.dao.CrowdLocationTableDao;
import app.dralabex.db.dao.CrowdLocationTableDao_Impl;
import app.dralabex.db.dao.JoinDao;
import app.dralabex.db.dao.JoinDao_Impl;
import app.dralabex.db.dao.LockDeviceTableDao;
import app.dralabex.db.dao.LockDeviceTableDao_Impl;
import app.dralabex.db.dao.LsiLockTableDao;
import app.dralabex.db.dao.LsiLockTableDao_Impl;
import app.dralabex.db.dao.PasscodeBanTableDao;
import app.dralabex.db.dao.PasscodeBanTableDao_Impl;
import app.dralabex.db.dao.ShareUserTableDao;
import app.dralabex.db.dao.ShareUserTableDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Unchecked and deprecation warnings are suppressed for the whole class, which covers the Room and
 * SQLite calls below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DBHelper_Impl extends DBHelper {
  // Lazily built DAO caches, one per accessor below, each null until its accessor is first called.
  // They are volatile so that a thread reading a non-null value outside the lock sees the object
  // fully built, as published inside synchronized(this).
  private volatile ActivityLogTableDao _activityLogTableDao;

  private volatile JoinDao _joinDao;

  private volatile CrowdLocationTableDao _crowdLocationTableDao;

  private volatile LockDeviceTableDao _lockDeviceTableDao;

  private volatile LsiLockTableDao _lsiLockTableDao;

  private volatile PasscodeBanTableDao _passcodeBanTableDao;

  private volatile ShareUserTableDao _shareUserTableDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 20 passed to Delegate is the schema version that RoomOpenHelper hands to the SQLite
    // callback, which uses it to choose create, upgrade, downgrade or plain open. The two trailing
    // strings are the identity hash and a legacy hash that is accepted in its place when
    // room_master_table is checked on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses IF NOT EXISTS, so running this again on a database that already has a
        // table leaves the table and its rows untouched. Each table except Ttlock gets an
        // AUTOINCREMENT `_id` key, so SQLite never hands out a used rowid again after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `activity_log` (`shared_user_id` TEXT, `mobile_number` TEXT, `email` TEXT, `username` TEXT, `created_at` INTEGER, `serial` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `crowd_location` (`serial` TEXT, `last_found_at` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lock_device` (`serial` TEXT, `battery` INTEGER, `has_button` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // lsi_lock has its own columns plus a copy of every Ttlock column, but here ttlockId is a
        // plain INTEGER rather than the key. This column list must match the 52 entries checked in
        // validateMigration, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lsi_lock` (`name` TEXT, `serial` TEXT, `photo_url` TEXT, `access` TEXT, `push_unlock_enabled` INTEGER, `location_enabled` INTEGER, `tracking_enabled` INTEGER, `power_save` INTEGER, `notify_battery` INTEGER, `notify_share_unlock` INTEGER, `notify_invite_accepted` INTEGER, `found_notification_requested` INTEGER, `last_auth_at` INTEGER, `password` TEXT, `passcode` TEXT, `lock_type` INTEGER, `access_type` TEXT, `access_type_data` TEXT, `unlocks_remaining` INTEGER, `location_lat` REAL, `location_lon` REAL, `location_signal_strength` INTEGER, `location_accuracy` INTEGER, `location_created_at` INTEGER, `location_reported_by` TEXT, `shared` INTEGER, `shared_users` TEXT, `sharedLocks` TEXT, `is_ttlock` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_landlord_access_denied` INTEGER, `lockMac` TEXT, `lockId` INTEGER, `electricQuantity` INTEGER, `lockAlias` TEXT, `keyboardPwdVersion` TEXT, `keyId` INTEGER, `lockKey` TEXT, `adminPwd` TEXT, `firmwareRevision` TEXT, `noKeyPwd` TEXT, `aesKeyStr` TEXT, `modelNum` TEXT, `lockVersion` TEXT, `hardwareRevision` TEXT, `lockFlagPos` INTEGER, `pwdInfo` TEXT, `timestamp` TEXT, `timezoneRawOffset` TEXT, `specialValue` INTEGER, `nbRssi` TEXT, `ttlockId` INTEGER)");
        // The unique index makes inserting a second lsi_lock row with an already stored non-null
        // serial fail. SQLite treats NULLs as distinct, so several rows may still have no serial.
        _db.execSQL("CREATE UNIQUE INDEX `index_lsi_lock_serial` ON `lsi_lock` (`serial`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `passcode_ban` (`serial` TEXT, `attempt` INTEGER, `timestamp` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share_user` (`id` TEXT, `first_name` TEXT, `last_name` TEXT, `mobile_number` TEXT, `contact_id` TEXT, `token` TEXT, `accepted` INTEGER, `access_type` TEXT, `access_type_data` TEXT, `unlocks_remaining` INTEGER, `invite_status` TEXT, `serial` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // In Ttlock the AUTOINCREMENT key is ttlockId, not `_id`, so this table has no `_id`
        // column at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ttlock` (`lockMac` TEXT, `lockId` INTEGER, `electricQuantity` INTEGER, `lockAlias` TEXT, `keyboardPwdVersion` TEXT, `keyId` INTEGER, `lockKey` TEXT, `adminPwd` TEXT, `firmwareRevision` TEXT, `noKeyPwd` TEXT, `aesKeyStr` TEXT, `modelNum` TEXT, `lockVersion` TEXT, `hardwareRevision` TEXT, `lockFlagPos` INTEGER, `pwdInfo` TEXT, `timestamp` TEXT, `timezoneRawOffset` TEXT, `specialValue` INTEGER, `nbRssi` TEXT, `ttlockId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // room_master_table holds the identity string that RoomOpenHelper reads on every open. The
        // value written below must equal the first hash passed to RoomOpenHelper. If it matches
        // neither that hash nor the legacy hash, opening throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under key 42, however often table creation runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"49873bc573d8579504bd79a97f045035\")");
      }

      // RoomOpenHelper calls this on an upgrade or downgrade that has no migration path when
      // destructive fallback is allowed, then recreates everything with createAllTables. Dropping
      // lsi_lock also removes its serial index, because SQLite drops a table's indices along with
      // it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `activity_log`");
        _db.execSQL("DROP TABLE IF EXISTS `crowd_location`");
        _db.execSQL("DROP TABLE IF EXISTS `lock_device`");
        _db.execSQL("DROP TABLE IF EXISTS `lsi_lock`");
        _db.execSQL("DROP TABLE IF EXISTS `passcode_ban`");
        _db.execSQL("DROP TABLE IF EXISTS `share_user`");
        _db.execSQL("DROP TABLE IF EXISTS `Ttlock`");
      }

      // Runs only when the database file is first created, after createAllTables. It calls each
      // callback registered on the builder, in registration order. A null list means none were
      // added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored first, so this database object has a live connection before
        // the tracker and callbacks below use it.
        mDatabase = _db;
        // Sets up change tracking on this same connection before user onOpen callbacks run.
        // Observers of the tables named in createInvalidationTracker depend on this step.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table in turn it builds the expected TableInfo and
      // compares it with TableInfo.read of the live schema. On the first mismatch it throws
      // IllegalStateException with both descriptions, so tables after that one are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 7 equals the number of activity_log columns put below. The keys must be exactly
        // the column names in its CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsActivityLog = new HashMap<String, TableInfo.Column>(7);
        _columnsActivityLog.put("shared_user_id", new TableInfo.Column("shared_user_id", "TEXT", false, 0));
        _columnsActivityLog.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0));
        _columnsActivityLog.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsActivityLog.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsActivityLog.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0));
        _columnsActivityLog.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        // Column arguments are name, declared type, not-null flag and primary-key position.
        // Position 0 means the column is not in the key, and 1 marks `_id` as the first and only
        // key column. Every flag is false because no CREATE TABLE above declares NOT NULL.
        _columnsActivityLog.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        // Empty sets state that activity_log has no foreign keys and no indices. An index added by
        // a migration would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityLog = new TableInfo("activity_log", _columnsActivityLog, _foreignKeysActivityLog, _indicesActivityLog);
        final TableInfo _existingActivityLog = TableInfo.read(_db, "activity_log");
        // equals compares columns, foreign keys and indices as read back from SQLite. A renamed
        // column, a changed type or a moved key position therefore each lead to the exception.
        if (! _infoActivityLog.equals(_existingActivityLog)) {
          throw new IllegalStateException("Migration didn't properly handle activity_log(app.dralabex.db.table.ActivityLogTable).\n"
                  + " Expected:\n" + _infoActivityLog + "\n"
                  + " Found:\n" + _existingActivityLog);
        }
        // crowd_location is checked the same way, against its three columns with `_id` as key.
        final HashMap<String, TableInfo.Column> _columnsCrowdLocation = new HashMap<String, TableInfo.Column>(3);
        _columnsCrowdLocation.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        _columnsCrowdLocation.put("last_found_at", new TableInfo.Column("last_found_at", "INTEGER", false, 0));
        _columnsCrowdLocation.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrowdLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrowdLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrowdLocation = new TableInfo("crowd_location", _columnsCrowdLocation, _foreignKeysCrowdLocation, _indicesCrowdLocation);
        final TableInfo _existingCrowdLocation = TableInfo.read(_db, "crowd_location");
        if (! _infoCrowdLocation.equals(_existingCrowdLocation)) {
          throw new IllegalStateException("Migration didn't properly handle crowd_location(app.dralabex.db.table.CrowdLocationTable).\n"
                  + " Expected:\n" + _infoCrowdLocation + "\n"
                  + " Found:\n" + _existingCrowdLocation);
        }
        // lock_device expects four columns; has_button and battery are stored as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsLockDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsLockDevice.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        _columnsLockDevice.put("battery", new TableInfo.Column("battery", "INTEGER", false, 0));
        _columnsLockDevice.put("has_button", new TableInfo.Column("has_button", "INTEGER", false, 0));
        _columnsLockDevice.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockDevice = new TableInfo("lock_device", _columnsLockDevice, _foreignKeysLockDevice, _indicesLockDevice);
        final TableInfo _existingLockDevice = TableInfo.read(_db, "lock_device");
        if (! _infoLockDevice.equals(_existingLockDevice)) {
          throw new IllegalStateException("Migration didn't properly handle lock_device(app.dralabex.db.table.LockDeviceTable).\n"
                  + " Expected:\n" + _infoLockDevice + "\n"
                  + " Found:\n" + _existingLockDevice);
        }
        // Capacity 52 equals the number of lsi_lock columns put below, one for each column in its
        // CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsLsiLock = new HashMap<String, TableInfo.Column>(52);
        _columnsLsiLock.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLsiLock.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        _columnsLsiLock.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0));
        _columnsLsiLock.put("access", new TableInfo.Column("access", "TEXT", false, 0));
        _columnsLsiLock.put("push_unlock_enabled", new TableInfo.Column("push_unlock_enabled", "INTEGER", false, 0));
        _columnsLsiLock.put("location_enabled", new TableInfo.Column("location_enabled", "INTEGER", false, 0));
        _columnsLsiLock.put("tracking_enabled", new TableInfo.Column("tracking_enabled", "INTEGER", false, 0));
        _columnsLsiLock.put("power_save", new TableInfo.Column("power_save", "INTEGER", false, 0));
        _columnsLsiLock.put("notify_battery", new TableInfo.Column("notify_battery", "INTEGER", false, 0));
        _columnsLsiLock.put("notify_share_unlock", new TableInfo.Column("notify_share_unlock", "INTEGER", false, 0));
        _columnsLsiLock.put("notify_invite_accepted", new TableInfo.Column("notify_invite_accepted", "INTEGER", false, 0));
        _columnsLsiLock.put("found_notification_requested", new TableInfo.Column("found_notification_requested", "INTEGER", false, 0));
        _columnsLsiLock.put("last_auth_at", new TableInfo.Column("last_auth_at", "INTEGER", false, 0));
        _columnsLsiLock.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsLsiLock.put("passcode", new TableInfo.Column("passcode", "TEXT", false, 0));
        _columnsLsiLock.put("lock_type", new TableInfo.Column("lock_type", "INTEGER", false, 0));
        _columnsLsiLock.put("access_type", new TableInfo.Column("access_type", "TEXT", false, 0));
        _columnsLsiLock.put("access_type_data", new TableInfo.Column("access_type_data", "TEXT", false, 0));
        _columnsLsiLock.put("unlocks_remaining", new TableInfo.Column("unlocks_remaining", "INTEGER", false, 0));
        // location_lat and location_lon are the only REAL columns in the schema, and validation
        // requires that declared type.
        _columnsLsiLock.put("location_lat", new TableInfo.Column("location_lat", "REAL", false, 0));
        _columnsLsiLock.put("location_lon", new TableInfo.Column("location_lon", "REAL", false, 0));
        _columnsLsiLock.put("location_signal_strength", new TableInfo.Column("location_signal_strength", "INTEGER", false, 0));
        _columnsLsiLock.put("location_accuracy", new TableInfo.Column("location_accuracy", "INTEGER", false, 0));
        _columnsLsiLock.put("location_created_at", new TableInfo.Column("location_created_at", "INTEGER", false, 0));
        _columnsLsiLock.put("location_reported_by", new TableInfo.Column("location_reported_by", "TEXT", false, 0));
        _columnsLsiLock.put("shared", new TableInfo.Column("shared", "INTEGER", false, 0));
        _columnsLsiLock.put("shared_users", new TableInfo.Column("shared_users", "TEXT", false, 0));
        _columnsLsiLock.put("sharedLocks", new TableInfo.Column("sharedLocks", "TEXT", false, 0));
        _columnsLsiLock.put("is_ttlock", new TableInfo.Column("is_ttlock", "INTEGER", false, 0));
        _columnsLsiLock.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsLsiLock.put("is_landlord_access_denied", new TableInfo.Column("is_landlord_access_denied", "INTEGER", false, 0));
        _columnsLsiLock.put("lockMac", new TableInfo.Column("lockMac", "TEXT", false, 0));
        _columnsLsiLock.put("lockId", new TableInfo.Column("lockId", "INTEGER", false, 0));
        _columnsLsiLock.put("electricQuantity", new TableInfo.Column("electricQuantity", "INTEGER", false, 0));
        _columnsLsiLock.put("lockAlias", new TableInfo.Column("lockAlias", "TEXT", false, 0));
        _columnsLsiLock.put("keyboardPwdVersion", new TableInfo.Column("keyboardPwdVersion", "TEXT", false, 0));
        _columnsLsiLock.put("keyId", new TableInfo.Column("keyId", "INTEGER", false, 0));
        _columnsLsiLock.put("lockKey", new TableInfo.Column("lockKey", "TEXT", false, 0));
        _columnsLsiLock.put("adminPwd", new TableInfo.Column("adminPwd", "TEXT", false, 0));
        _columnsLsiLock.put("firmwareRevision", new TableInfo.Column("firmwareRevision", "TEXT", false, 0));
        _columnsLsiLock.put("noKeyPwd", new TableInfo.Column("noKeyPwd", "TEXT", false, 0));
        _columnsLsiLock.put("aesKeyStr", new TableInfo.Column("aesKeyStr", "TEXT", false, 0));
        _columnsLsiLock.put("modelNum", new TableInfo.Column("modelNum", "TEXT", false, 0));
        _columnsLsiLock.put("lockVersion", new TableInfo.Column("lockVersion", "TEXT", false, 0));
        _columnsLsiLock.put("hardwareRevision", new TableInfo.Column("hardwareRevision", "TEXT", false, 0));
        _columnsLsiLock.put("lockFlagPos", new TableInfo.Column("lockFlagPos", "INTEGER", false, 0));
        _columnsLsiLock.put("pwdInfo", new TableInfo.Column("pwdInfo", "TEXT", false, 0));
        _columnsLsiLock.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsLsiLock.put("timezoneRawOffset", new TableInfo.Column("timezoneRawOffset", "TEXT", false, 0));
        _columnsLsiLock.put("specialValue", new TableInfo.Column("specialValue", "INTEGER", false, 0));
        _columnsLsiLock.put("nbRssi", new TableInfo.Column("nbRssi", "TEXT", false, 0));
        _columnsLsiLock.put("ttlockId", new TableInfo.Column("ttlockId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLsiLock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLsiLock = new HashSet<TableInfo.Index>(1);
        // The expected index is unique, on the single column serial, and uses the exact name given
        // in createAllTables. A migration that builds it under another name, or as non-unique,
        // fails validation.
        _indicesLsiLock.add(new TableInfo.Index("index_lsi_lock_serial", true, Arrays.asList("serial")));
        final TableInfo _infoLsiLock = new TableInfo("lsi_lock", _columnsLsiLock, _foreignKeysLsiLock, _indicesLsiLock);
        final TableInfo _existingLsiLock = TableInfo.read(_db, "lsi_lock");
        if (! _infoLsiLock.equals(_existingLsiLock)) {
          throw new IllegalStateException("Migration didn't properly handle lsi_lock(app.dralabex.db.table.LsiLockTable).\n"
                  + " Expected:\n" + _infoLsiLock + "\n"
                  + " Found:\n" + _existingLsiLock);
        }
        // passcode_ban expects serial, attempt, timestamp and `_id`. Its timestamp is INTEGER
        // here, unlike the TEXT timestamp in lsi_lock and Ttlock.
        final HashMap<String, TableInfo.Column> _columnsPasscodeBan = new HashMap<String, TableInfo.Column>(4);
        _columnsPasscodeBan.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        _columnsPasscodeBan.put("attempt", new TableInfo.Column("attempt", "INTEGER", false, 0));
        _columnsPasscodeBan.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsPasscodeBan.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasscodeBan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPasscodeBan = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasscodeBan = new TableInfo("passcode_ban", _columnsPasscodeBan, _foreignKeysPasscodeBan, _indicesPasscodeBan);
        final TableInfo _existingPasscodeBan = TableInfo.read(_db, "passcode_ban");
        if (! _infoPasscodeBan.equals(_existingPasscodeBan)) {
          throw new IllegalStateException("Migration didn't properly handle passcode_ban(app.dralabex.db.table.PasscodeBanTable).\n"
                  + " Expected:\n" + _infoPasscodeBan + "\n"
                  + " Found:\n" + _existingPasscodeBan);
        }
        // Capacity 13 equals the number of share_user columns. id is a TEXT column separate from
        // the integer `_id` key.
        final HashMap<String, TableInfo.Column> _columnsShareUser = new HashMap<String, TableInfo.Column>(13);
        _columnsShareUser.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsShareUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsShareUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsShareUser.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0));
        _columnsShareUser.put("contact_id", new TableInfo.Column("contact_id", "TEXT", false, 0));
        _columnsShareUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsShareUser.put("accepted", new TableInfo.Column("accepted", "INTEGER", false, 0));
        _columnsShareUser.put("access_type", new TableInfo.Column("access_type", "TEXT", false, 0));
        _columnsShareUser.put("access_type_data", new TableInfo.Column("access_type_data", "TEXT", false, 0));
        _columnsShareUser.put("unlocks_remaining", new TableInfo.Column("unlocks_remaining", "INTEGER", false, 0));
        _columnsShareUser.put("invite_status", new TableInfo.Column("invite_status", "TEXT", false, 0));
        _columnsShareUser.put("serial", new TableInfo.Column("serial", "TEXT", false, 0));
        _columnsShareUser.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareUser = new TableInfo("share_user", _columnsShareUser, _foreignKeysShareUser, _indicesShareUser);
        final TableInfo _existingShareUser = TableInfo.read(_db, "share_user");
        if (! _infoShareUser.equals(_existingShareUser)) {
          throw new IllegalStateException("Migration didn't properly handle share_user(app.dralabex.db.table.ShareUserTable).\n"
                  + " Expected:\n" + _infoShareUser + "\n"
                  + " Found:\n" + _existingShareUser);
        }
        // Capacity 21 equals the number of Ttlock columns, the same set that lsi_lock copies.
        final HashMap<String, TableInfo.Column> _columnsTtlock = new HashMap<String, TableInfo.Column>(21);
        _columnsTtlock.put("lockMac", new TableInfo.Column("lockMac", "TEXT", false, 0));
        _columnsTtlock.put("lockId", new TableInfo.Column("lockId", "INTEGER", false, 0));
        _columnsTtlock.put("electricQuantity", new TableInfo.Column("electricQuantity", "INTEGER", false, 0));
        _columnsTtlock.put("lockAlias", new TableInfo.Column("lockAlias", "TEXT", false, 0));
        _columnsTtlock.put("keyboardPwdVersion", new TableInfo.Column("keyboardPwdVersion", "TEXT", false, 0));
        _columnsTtlock.put("keyId", new TableInfo.Column("keyId", "INTEGER", false, 0));
        _columnsTtlock.put("lockKey", new TableInfo.Column("lockKey", "TEXT", false, 0));
        _columnsTtlock.put("adminPwd", new TableInfo.Column("adminPwd", "TEXT", false, 0));
        _columnsTtlock.put("firmwareRevision", new TableInfo.Column("firmwareRevision", "TEXT", false, 0));
        _columnsTtlock.put("noKeyPwd", new TableInfo.Column("noKeyPwd", "TEXT", false, 0));
        _columnsTtlock.put("aesKeyStr", new TableInfo.Column("aesKeyStr", "TEXT", false, 0));
        _columnsTtlock.put("modelNum", new TableInfo.Column("modelNum", "TEXT", false, 0));
        _columnsTtlock.put("lockVersion", new TableInfo.Column("lockVersion", "TEXT", false, 0));
        _columnsTtlock.put("hardwareRevision", new TableInfo.Column("hardwareRevision", "TEXT", false, 0));
        _columnsTtlock.put("lockFlagPos", new TableInfo.Column("lockFlagPos", "INTEGER", false, 0));
        _columnsTtlock.put("pwdInfo", new TableInfo.Column("pwdInfo", "TEXT", false, 0));
        _columnsTtlock.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0));
        _columnsTtlock.put("timezoneRawOffset", new TableInfo.Column("timezoneRawOffset", "TEXT", false, 0));
        _columnsTtlock.put("specialValue", new TableInfo.Column("specialValue", "INTEGER", false, 0));
        _columnsTtlock.put("nbRssi", new TableInfo.Column("nbRssi", "TEXT", false, 0));
        // Here ttlockId has key position 1, unlike the same-named column in lsi_lock, matching the
        // two CREATE TABLE statements.
        _columnsTtlock.put("ttlockId", new TableInfo.Column("ttlockId", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTtlock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTtlock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTtlock = new TableInfo("Ttlock", _columnsTtlock, _foreignKeysTtlock, _indicesTtlock);
        final TableInfo _existingTtlock = TableInfo.read(_db, "Ttlock");
        if (! _infoTtlock.equals(_existingTtlock)) {
          throw new IllegalStateException("Migration didn't properly handle Ttlock(app.dralabex.db.table.Ttlock).\n"
                  + " Expected:\n" + _infoTtlock + "\n"
                  + " Found:\n" + _existingTtlock);
        }
      }
    }, "49873bc573d8579504bd79a97f045035", "470095781752a5e6ed573ad99d48cbca");
    // Joins the context and database name from the Room configuration with the callback above. The
    // resulting helper calls back into that callback on create, upgrade, downgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqCommandConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory set in the Room configuration builds the actual helper, so the SQLite
    // implementation comes from the configuration rather than from this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqCommandConfiguration);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the tables named here can report changes to observers, so this list must follow every
    // app table created above; room_master_table is left out.
    return new InvalidationTracker(this, "activity_log","crowd_location","lock_device","lsi_lock","passcode_ban","share_user","Ttlock");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because it deletes every row and may then rewrite the
    // whole file with VACUUM.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which may first run creation or
    // migrations.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back every delete already done.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `activity_log`");
      _db.execSQL("DELETE FROM `crowd_location`");
      _db.execSQL("DELETE FROM `lock_device`");
      _db.execSQL("DELETE FROM `lsi_lock`");
      _db.execSQL("DELETE FROM `passcode_ban`");
      _db.execSQL("DELETE FROM `share_user`");
      _db.execSQL("DELETE FROM `Ttlock`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally means the connection is not left inside this transaction
      // when a delete fails. The checkpoint and VACUUM steps then run whatever the outcome.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file, so VACUUM can reclaim
      // the freed space. The returned cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction
      // begun by the caller is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read is the fast path once the DAO exists. Inside
  // synchronized(this) the null check is repeated, so two threads racing on the first call still
  // build only one ActivityLogTableDao_Impl, which all later calls share.
  @Override
  public ActivityLogTableDao activityLogModel() {
    if (_activityLogTableDao != null) {
      return _activityLogTableDao;
    } else {
      synchronized(this) {
        if(_activityLogTableDao == null) {
          _activityLogTableDao = new ActivityLogTableDao_Impl(this);
        }
        return _activityLogTableDao;
      }
    }
  }

  // Same once-only creation as activityLogModel, caching JoinDao_Impl in _joinDao.
  @Override
  public JoinDao joinDao() {
    if (_joinDao != null) {
      return _joinDao;
    } else {
      synchronized(this) {
        if(_joinDao == null) {
          _joinDao = new JoinDao_Impl(this);
        }
        return _joinDao;
      }
    }
  }

  // Builds CrowdLocationTableDao_Impl with this database on first call and returns the same
  // instance afterwards.
  @Override
  public CrowdLocationTableDao crowdLocationModel() {
    if (_crowdLocationTableDao != null) {
      return _crowdLocationTableDao;
    } else {
      synchronized(this) {
        if(_crowdLocationTableDao == null) {
          _crowdLocationTableDao = new CrowdLocationTableDao_Impl(this);
        }
        return _crowdLocationTableDao;
      }
    }
  }

  // Same pattern for lock_device access; only the first caller that finds the field null inside
  // the lock constructs the object.
  @Override
  public LockDeviceTableDao lockDeviceModel() {
    if (_lockDeviceTableDao != null) {
      return _lockDeviceTableDao;
    } else {
      synchronized(this) {
        if(_lockDeviceTableDao == null) {
          _lockDeviceTableDao = new LockDeviceTableDao_Impl(this);
        }
        return _lockDeviceTableDao;
      }
    }
  }

  // All accessors lock on this same database object, so the first creation of any one DAO briefly
  // blocks first calls to the others.
  @Override
  public LsiLockTableDao lsiLockModel() {
    if (_lsiLockTableDao != null) {
      return _lsiLockTableDao;
    } else {
      synchronized(this) {
        if(_lsiLockTableDao == null) {
          _lsiLockTableDao = new LsiLockTableDao_Impl(this);
        }
        return _lsiLockTableDao;
      }
    }
  }

  // Caches PasscodeBanTableDao_Impl in _passcodeBanTableDao. Once set, the field is never reset.
  @Override
  public PasscodeBanTableDao passcodeBanModel() {
    if (_passcodeBanTableDao != null) {
      return _passcodeBanTableDao;
    } else {
      synchronized(this) {
        if(_passcodeBanTableDao == null) {
          _passcodeBanTableDao = new PasscodeBanTableDao_Impl(this);
        }
        return _passcodeBanTableDao;
      }
    }
  }

  // The cached ShareUserTableDao_Impl is bound to this database object, so a second DBHelper_Impl
  // instance builds DAOs of its own.
  @Override
  public ShareUserTableDao shareUserModel() {
    if (_shareUserTableDao != null) {
      return _shareUserTableDao;
    } else {
      synchronized(this) {
        if(_shareUserTableDao == null) {
          _shareUserTableDao = new ShareUserTableDao_Impl(this);
        }
        return _shareUserTableDao;
      }
    }
  }
}
