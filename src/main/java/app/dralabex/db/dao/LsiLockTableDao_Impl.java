/*
 * Moves lock records between LsiLockTable objects and the 52 columns of the lsi_lock table, and
 * runs the fixed deletes, single-column updates and selects that LsiLockTableDao declares. The
 * constructor builds one insertion adapter and one reusable statement per delete or update, all
 * tied to the same RoomDatabase, and each write method runs inside its own transaction on that
 * database. Reads turn cursor rows back into LsiLockTable objects: 0/1 integers become Booleans,
 * two text columns become collections through the shared DataConverter, and the 21 trailing
 * columns become an optional nested Ttlock. Three reads return their result at once, while
 * querryDataWithSortOrder returns LiveData that re-runs its query whenever the invalidation
 * tracker reports lsi_lock as changed.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dralabex.db.DataConverter;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.db.table.Ttlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unchecked warnings are suppressed because the insertion adapter field is held as a raw
 * EntityInsertionAdapter, so calling insertAndReturnId on it with an LsiLockTable is an unchecked
 * call.
 */
@SuppressWarnings("unchecked")
public final class LsiLockTableDao_Impl implements LsiLockTableDao {
  /**
   * The single database that every statement is compiled against, every transaction runs on and
   * every query reads from; it also supplies the executor and invalidation tracker that the
   * LiveData read depends on.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE text and the bind mapping for a whole LsiLockTable; insert is its
   * only user, and the column order in its query fixes the meaning of each of the 52 bind indexes.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLsiLockTable;

  /**
   * One converter instance is shared by the insert mapping and by every read, so the text written
   * for shared_users and sharedLocks is produced and parsed by matching method pairs of the same
   * object.
   */
  private final DataConverter __dataConverter = new DataConverter();

  /**
   * Each SharedSQLiteStatement field wraps one fixed SQL text; callers acquire the compiled
   * statement, bind arguments, execute, and release it in a finally block so the next call can
   * reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithSerial;

  /**
   * Its query has a single placeholder inside NOT IN, so it can only keep rows for one serial
   * value per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotMyDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The only update whose new value is bound as a number; the other single-column updates below
   * bind their new value as text.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnlockRemaining;

  /**
   * Targets last_auth_at, which the insert binds as a long and the reads fetch with getLong, while
   * the matching update method takes its value as a String.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastAuth;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockAccessType;

  /**
   * Writes found_notification_requested, a column the insert stores as 1, 0 or NULL from a
   * Boolean.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLockNotificationRequest;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePhoto;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockPasscode;

  /**
   * Like the other flag updates from here down, this writes a column that reads later decode as a
   * Boolean by testing for a nonzero integer.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePushUnlock;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockNotificationBatery;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockSHareUnlock;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockInviteAccepted;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockPowerSafe;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockLocationEnable;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLockTrackingEnable;

  /**
   * Stores the database and builds the adapter and statement wrappers; no SQL is compiled here,
   * because each wrapper calls createQuery only when its statement is first acquired.
   */
  public LsiLockTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLsiLockTable = new EntityInsertionAdapter<LsiLockTable>(__db) {
      @Override
      public String createQuery() {
        // The 52 listed columns and the 52 placeholders line up one to one with the bind indexes
        // used below, so adding or moving a column means changing the list, the placeholder count
        // and every following index together. With OR REPLACE, a new row that clashes with an
        // existing one on a unique key deletes that old row and inserts this one instead of
        // failing.
        return "INSERT OR REPLACE INTO `lsi_lock`(`name`,`serial`,`photo_url`,`access`,`push_unlock_enabled`,`location_enabled`,`tracking_enabled`,`power_save`,`notify_battery`,`notify_share_unlock`,`notify_invite_accepted`,`found_notification_requested`,`last_auth_at`,`password`,`passcode`,`lock_type`,`access_type`,`access_type_data`,`unlocks_remaining`,`location_lat`,`location_lon`,`location_signal_strength`,`location_accuracy`,`location_created_at`,`location_reported_by`,`shared`,`shared_users`,`sharedLocks`,`is_ttlock`,`_id`,`is_landlord_access_denied`,`lockMac`,`lockId`,`electricQuantity`,`lockAlias`,`keyboardPwdVersion`,`keyId`,`lockKey`,`adminPwd`,`firmwareRevision`,`noKeyPwd`,`aesKeyStr`,`modelNum`,`lockVersion`,`hardwareRevision`,`lockFlagPos`,`pwdInfo`,`timestamp`,`timezoneRawOffset`,`specialValue`,`nbRssi`,`ttlockId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one LsiLockTable to the 52 placeholders in column order; each nullable field is
      // tested first, because a null field is written with bindNull rather than passed to a typed
      // bind that cannot take it.
      @Override
      public void bind(SupportSQLiteStatement stmt, LsiLockTable value) {
        // Plain string fields follow one pattern: null becomes SQL NULL, anything else is bound as
        // text, including an empty string, which stays distinct from NULL.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.serial == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serial);
        }
        if (value.photo_url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.photo_url);
        }
        if (value.access == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.access);
        }
        // Booleans are stored as integers with three states: null becomes NULL, true becomes 1 and
        // false becomes 0; reads below turn 0 back into false, any other integer into true and
        // NULL into null, so the round trip keeps all three states.
        final Integer _tmp;
        _tmp = value.push_unlock_enabled == null ? null : (value.push_unlock_enabled ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.location_enabled == null ? null : (value.location_enabled ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.tracking_enabled == null ? null : (value.tracking_enabled ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = value.power_save == null ? null : (value.power_save ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = value.notify_battery == null ? null : (value.notify_battery ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_4);
        }
        final Integer _tmp_5;
        _tmp_5 = value.notify_share_unlock == null ? null : (value.notify_share_unlock ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_5);
        }
        final Integer _tmp_6;
        _tmp_6 = value.notify_invite_accepted == null ? null : (value.notify_invite_accepted ? 1 : 0);
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_6);
        }
        final Integer _tmp_7;
        _tmp_7 = value.found_notification_requested == null ? null : (value.found_notification_requested ? 1 : 0);
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_7);
        }
        // last_auth_at is bound as a 64-bit integer here, so a value written by insert reads back
        // unchanged through getLong.
        if (value.last_auth_at == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.last_auth_at);
        }
        if (value.password == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.password);
        }
        if (value.passcode == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.passcode);
        }
        // lock_type is bound as an integer and read back with getInt.
        if (value.lock_type == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.lock_type);
        }
        if (value.access_type == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.access_type);
        }
        if (value.access_type_data == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.access_type_data);
        }
        if (value.unlocks_remaining == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.unlocks_remaining);
        }
        // Latitude and longitude are the only floating-point columns; they are bound as doubles
        // and read back with getDouble, and a missing coordinate is kept as NULL rather than 0.0.
        if (value.location_lat == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.location_lat);
        }
        if (value.location_lon == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.location_lon);
        }
        // Signal strength, accuracy and creation time are bound with bindLong, while the reads
        // fetch all three with getInt.
        if (value.location_signal_strength == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.location_signal_strength);
        }
        if (value.location_accuracy == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.location_accuracy);
        }
        if (value.location_created_at == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.location_created_at);
        }
        if (value.location_reported_by == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.location_reported_by);
        }
        // The shared flag uses the same 1/0/NULL encoding; it is also the first key of the sort
        // order used by querryDataWithSortOrder.
        final Integer _tmp_8;
        _tmp_8 = value.shared == null ? null : (value.shared ? 1 : 0);
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_8);
        }
        // The shared_users collection is turned into one string by the shared converter; if the
        // converter returns null, the column is stored as NULL.
        final String _tmp_9;
        _tmp_9 = __dataConverter.fromSharedUserArrayToGSON(value.shared_users);
        if (_tmp_9 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_9);
        }
        // sharedLocks is serialized the same way through the converter's matching method, so the
        // reads must use fromGSONtoSharedLocktableArray to get it back.
        final String _tmp_10;
        _tmp_10 = __dataConverter.fromSharedLockTableArrayToGSON(value.sharedLocks);
        if (_tmp_10 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_10);
        }
        final Integer _tmp_11;
        _tmp_11 = value.is_ttlock == null ? null : (value.is_ttlock ? 1 : 0);
        if (_tmp_11 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_11);
        }
        // The _id value comes from the get_id accessor; when it is null the column is written as
        // NULL, and what the table then stores for it depends on how lsi_lock declares _id.
        if (value.get_id() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.get_id());
        }
        // is_landlord_access_denied uses the same three-state integer encoding as the other flags.
        final Integer _tmp_12;
        _tmp_12 = value.is_landlord_access_denied == null ? null : (value.is_landlord_access_denied ? 1 : 0);
        if (_tmp_12 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_12);
        }
        // The nested Ttlock has no table of its own; its 21 fields are flattened into placeholders
        // 32 to 52 of this same row, in the order of the column list.
        final Ttlock _tmpTtlock = value.ttlock;
        if (_tmpTtlock != null) {
          if (_tmpTtlock.lockMac == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpTtlock.lockMac);
          }
          // lockId, electricQuantity, keyId, lockFlagPos, specialValue and ttlockId are bound as
          // integers; the remaining Ttlock fields are bound as text.
          if (_tmpTtlock.lockId == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindLong(33, _tmpTtlock.lockId);
          }
          if (_tmpTtlock.electricQuantity == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindLong(34, _tmpTtlock.electricQuantity);
          }
          if (_tmpTtlock.lockAlias == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, _tmpTtlock.lockAlias);
          }
          if (_tmpTtlock.keyboardPwdVersion == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindString(36, _tmpTtlock.keyboardPwdVersion);
          }
          if (_tmpTtlock.keyId == null) {
            stmt.bindNull(37);
          } else {
            stmt.bindLong(37, _tmpTtlock.keyId);
          }
          if (_tmpTtlock.lockKey == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpTtlock.lockKey);
          }
          if (_tmpTtlock.adminPwd == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpTtlock.adminPwd);
          }
          if (_tmpTtlock.firmwareRevision == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmpTtlock.firmwareRevision);
          }
          if (_tmpTtlock.noKeyPwd == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpTtlock.noKeyPwd);
          }
          if (_tmpTtlock.aesKeyStr == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpTtlock.aesKeyStr);
          }
          if (_tmpTtlock.modelNum == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpTtlock.modelNum);
          }
          if (_tmpTtlock.lockVersion == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpTtlock.lockVersion);
          }
          if (_tmpTtlock.hardwareRevision == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpTtlock.hardwareRevision);
          }
          if (_tmpTtlock.lockFlagPos == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindLong(46, _tmpTtlock.lockFlagPos);
          }
          if (_tmpTtlock.pwdInfo == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpTtlock.pwdInfo);
          }
          if (_tmpTtlock.timestamp == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmpTtlock.timestamp);
          }
          if (_tmpTtlock.timezoneRawOffset == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpTtlock.timezoneRawOffset);
          }
          if (_tmpTtlock.specialValue == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindLong(50, _tmpTtlock.specialValue);
          }
          if (_tmpTtlock.nbRssi == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpTtlock.nbRssi);
          }
          if (_tmpTtlock.ttlockId == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmpTtlock.ttlockId);
          }
        } else {
          // With no Ttlock, all 21 of its columns are bound to NULL; the reads rebuild a Ttlock
          // only when at least one of these columns is non-null, so this row later reads back with
          // ttlock set to null.
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
        }
      }
    };
    // Deletes by exact serial match; a NULL argument matches no row, because serial = NULL is
    // never true in SQL.
    this.__preparedStmtOfDeleteWithSerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from lsi_lock where serial=?";
        return _query;
      }
    };
    // Deletes every row whose serial differs from the one bound value; rows whose serial is NULL
    // survive, because NULL NOT IN (...) is not true, and a NULL argument deletes nothing at all.
    this.__preparedStmtOfDeleteNotMyDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from lsi_lock where serial NOT IN (?)";
        return _query;
      }
    };
    // Has no placeholders, so deleteAll executes it without binding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lsi_lock";
        return _query;
      }
    };
    // Placeholder 1 is the new count and placeholder 2 is the serial, which is why the method
    // binds remaining before serial even though serial comes first in its parameter list.
    this.__preparedStmtOfUpdateUnlockRemaining = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET unlocks_remaining=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastAuth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET last_auth_at=? where serial = ?";
        return _query;
      }
    };
    // All the single-column updates from here share this shape: SET column = ? first, then WHERE
    // serial = ?, so the new value is bound at index 1 and the serial at index 2.
    this.__preparedStmtOfUpdateLockName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET name=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockAccessType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET access_type=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockNotificationRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET found_notification_requested=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePhoto = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET photo_url=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockPasscode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET passcode=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePushUnlock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET push_unlock_enabled=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockNotificationBatery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET notify_battery=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockSHareUnlock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET notify_share_unlock=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockInviteAccepted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET notify_invite_accepted=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockPowerSafe = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET power_save=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockLocationEnable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET location_enabled=? where serial = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLockTrackingEnable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE lsi_lock SET tracking_enabled=? where serial = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one lock and returns the row id of the row now holding it. The adapter
   * runs inside a transaction: if binding or execution throws, setTransactionSuccessful is skipped
   * and endTransaction in the finally block rolls the write back before the exception reaches the
   * caller.
   */
  @Override
  public long insert(LsiLockTable lock) {
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, binds the lock through bind, executes
      // it and releases the statement itself, so no release is needed here.
      long _result = __insertionAdapterOfLsiLockTable.insertAndReturnId(lock);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row or rows with this serial and returns how many were deleted: 1 when one row
   * matched, 0 when none did or when serial is null.
   */
  @Override
  public int deleteWithSerial(final String serial) {
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it is never handed to another caller while this call still uses it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithSerial.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null serial must go through bindNull, since bindString cannot take null.
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      // executeUpdateDelete returns the number of rows changed by this statement alone, which
      // becomes the method result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs first, so it commits when setTransactionSuccessful was reached and
      // rolls back otherwise, and only then is the statement released for reuse.
      __db.endTransaction();
      __preparedStmtOfDeleteWithSerial.release(_stmt);
    }
  }

  /**
   * Keeps only the row whose serial equals the argument and deletes the rest, returning the number
   * removed. For example, with rows A, B and C and the argument B, rows A and C go and the result
   * is 2; a null argument deletes nothing and returns 0.
   */
  @Override
  public int deleteNotMyDevice(final String serial) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotMyDevice.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotMyDevice.release(_stmt);
    }
  }

  /**
   * Empties lsi_lock inside a transaction and returns the number of rows removed, which is 0 for
   * an already empty table.
   */
  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Sets unlocks_remaining for the given serial and returns how many rows changed. For serial X
   * and remaining 3, a table with one X row ends with unlocks_remaining 3 there and the result is
   * 1; an unknown or null serial changes nothing and returns 0.
   */
  @Override
  public int updateUnlockRemaining(final String serial, final int remaining) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnlockRemaining.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int is widened to long for bindLong; index 1 matches the SET placeholder, ahead of the
      // serial in the WHERE clause.
      _stmt.bindLong(_argIndex, remaining);
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnlockRemaining.release(_stmt);
    }
  }

  /**
   * Writes the given text into last_auth_at for this serial. Reads fetch the column with getLong,
   * so numeric text such as 1500 reads back as 1500; a null timestamp clears the column to NULL.
   */
  @Override
  public void updateLastAuth(final String serial, final String timestamp) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastAuth.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (timestamp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, timestamp);
      }
      // Index 2 is the WHERE placeholder; binding the value and serial the other way round would
      // look up a lock by its new value.
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      // The changed-row count is dropped, so callers of this void method cannot tell whether the
      // serial matched a row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastAuth.release(_stmt);
    }
  }

  /**
   * Renames the lock with this serial; a null name stores NULL, and an unknown serial leaves the
   * table unchanged without any error.
   */
  @Override
  public void updateLockName(final String serial, final String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockName.release(_stmt);
    }
  }

  /**
   * Replaces access_type for this serial with the given text, or with NULL when access_type is
   * null.
   */
  @Override
  public void updateLockAccessType(final String serial, final String access_type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockAccessType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (access_type == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, access_type);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockAccessType.release(_stmt);
    }
  }

  /**
   * Writes the text into found_notification_requested, a column the reads decode as a Boolean
   * through getInt and a nonzero test, so passing 1 reads back as true, 0 as false and null as
   * null.
   */
  @Override
  public void updateLockNotificationRequest(final String serial, final String request) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockNotificationRequest.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (request == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, request);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockNotificationRequest.release(_stmt);
    }
  }

  /**
   * Replaces photo_url for this serial; passing null stores NULL, which reads back as a null
   * photo_url.
   */
  @Override
  public void updatePhoto(final String serial, final String photo_url) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhoto.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (photo_url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, photo_url);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePhoto.release(_stmt);
    }
  }

  /**
   * Replaces passcode for this serial with the given text, or with NULL when passcode is null.
   */
  @Override
  public void updateLockPasscode(final String serial, final String passcode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockPasscode.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (passcode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, passcode);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockPasscode.release(_stmt);
    }
  }

  /**
   * Writes the text into push_unlock_enabled, which the reads decode as a Boolean: 1 reads back as
   * true, 0 as false, and null clears the flag to null.
   */
  @Override
  public void updatePushUnlock(final String serial, final String push_unlock_enabled) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePushUnlock.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (push_unlock_enabled == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, push_unlock_enabled);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePushUnlock.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePushUnlock, applied to notify_battery for the given serial.
   */
  @Override
  public void updateLockNotificationBatery(final String serial, final String notify_battery) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockNotificationBatery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (notify_battery == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, notify_battery);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockNotificationBatery.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePushUnlock, applied to notify_share_unlock for the given serial.
   */
  @Override
  public void updateLockSHareUnlock(final String serial, final String notify_share_unlock) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockSHareUnlock.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (notify_share_unlock == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, notify_share_unlock);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockSHareUnlock.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePushUnlock, applied to notify_invite_accepted for the given serial.
   */
  @Override
  public void updateLockInviteAccepted(final String serial,
      final String notify_invite_accepted) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockInviteAccepted.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (notify_invite_accepted == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, notify_invite_accepted);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockInviteAccepted.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePushUnlock, applied to power_save for the given serial.
   */
  @Override
  public void updateLockPowerSafe(final String serial, final String power_save) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockPowerSafe.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (power_save == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, power_save);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockPowerSafe.release(_stmt);
    }
  }

  /**
   * Writes location_enabled for this serial; querryWithLocation compares that column with a bound
   * integer, so passing 1 here makes the row match a query for 1.
   */
  @Override
  public void updateLockLocationEnable(final String serial, final String location_enabled) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockLocationEnable.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (location_enabled == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, location_enabled);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockLocationEnable.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePushUnlock, applied to tracking_enabled for the given serial.
   */
  @Override
  public void updateLockTrackingEnable(final String serial, final String tracking_enabled) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockTrackingEnable.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (tracking_enabled == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tracking_enabled);
      }
      _argIndex = 2;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLockTrackingEnable.release(_stmt);
    }
  }

  /**
   * Returns every row of lsi_lock as a new list in whatever order SQLite yields, since the query
   * has no ORDER BY; an empty table gives an empty list, not null. The read runs outside any
   * transaction and takes no arguments.
   */
  @Override
  public List<LsiLockTable> querryAll() {
    final String _sql = "SELECT * FROM lsi_lock";
    // Takes a pooled query object for a statement with zero arguments; release in the finally
    // block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop and reused for every row;
      // getColumnIndexOrThrow throws IllegalArgumentException if any named column is missing from
      // the result, which keeps the code from reading a wrong column silently.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfAccess = _cursor.getColumnIndexOrThrow("access");
      final int _cursorIndexOfPushUnlockEnabled = _cursor.getColumnIndexOrThrow("push_unlock_enabled");
      final int _cursorIndexOfLocationEnabled = _cursor.getColumnIndexOrThrow("location_enabled");
      final int _cursorIndexOfTrackingEnabled = _cursor.getColumnIndexOrThrow("tracking_enabled");
      final int _cursorIndexOfPowerSave = _cursor.getColumnIndexOrThrow("power_save");
      final int _cursorIndexOfNotifyBattery = _cursor.getColumnIndexOrThrow("notify_battery");
      final int _cursorIndexOfNotifyShareUnlock = _cursor.getColumnIndexOrThrow("notify_share_unlock");
      final int _cursorIndexOfNotifyInviteAccepted = _cursor.getColumnIndexOrThrow("notify_invite_accepted");
      final int _cursorIndexOfFoundNotificationRequested = _cursor.getColumnIndexOrThrow("found_notification_requested");
      final int _cursorIndexOfLastAuthAt = _cursor.getColumnIndexOrThrow("last_auth_at");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfPasscode = _cursor.getColumnIndexOrThrow("passcode");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
      final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
      final int _cursorIndexOfAccessTypeData = _cursor.getColumnIndexOrThrow("access_type_data");
      final int _cursorIndexOfUnlocksRemaining = _cursor.getColumnIndexOrThrow("unlocks_remaining");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLon = _cursor.getColumnIndexOrThrow("location_lon");
      final int _cursorIndexOfLocationSignalStrength = _cursor.getColumnIndexOrThrow("location_signal_strength");
      final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("location_accuracy");
      final int _cursorIndexOfLocationCreatedAt = _cursor.getColumnIndexOrThrow("location_created_at");
      final int _cursorIndexOfLocationReportedBy = _cursor.getColumnIndexOrThrow("location_reported_by");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      final int _cursorIndexOfSharedUsers = _cursor.getColumnIndexOrThrow("shared_users");
      final int _cursorIndexOfSharedLocks = _cursor.getColumnIndexOrThrow("sharedLocks");
      final int _cursorIndexOfIsTtlock = _cursor.getColumnIndexOrThrow("is_ttlock");
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsLandlordAccessDenied = _cursor.getColumnIndexOrThrow("is_landlord_access_denied");
      final int _cursorIndexOfLockMac = _cursor.getColumnIndexOrThrow("lockMac");
      final int _cursorIndexOfLockId = _cursor.getColumnIndexOrThrow("lockId");
      final int _cursorIndexOfElectricQuantity = _cursor.getColumnIndexOrThrow("electricQuantity");
      final int _cursorIndexOfLockAlias = _cursor.getColumnIndexOrThrow("lockAlias");
      final int _cursorIndexOfKeyboardPwdVersion = _cursor.getColumnIndexOrThrow("keyboardPwdVersion");
      final int _cursorIndexOfKeyId = _cursor.getColumnIndexOrThrow("keyId");
      final int _cursorIndexOfLockKey = _cursor.getColumnIndexOrThrow("lockKey");
      final int _cursorIndexOfAdminPwd = _cursor.getColumnIndexOrThrow("adminPwd");
      final int _cursorIndexOfFirmwareRevision = _cursor.getColumnIndexOrThrow("firmwareRevision");
      final int _cursorIndexOfNoKeyPwd = _cursor.getColumnIndexOrThrow("noKeyPwd");
      final int _cursorIndexOfAesKeyStr = _cursor.getColumnIndexOrThrow("aesKeyStr");
      final int _cursorIndexOfModelNum = _cursor.getColumnIndexOrThrow("modelNum");
      final int _cursorIndexOfLockVersion = _cursor.getColumnIndexOrThrow("lockVersion");
      final int _cursorIndexOfHardwareRevision = _cursor.getColumnIndexOrThrow("hardwareRevision");
      final int _cursorIndexOfLockFlagPos = _cursor.getColumnIndexOrThrow("lockFlagPos");
      final int _cursorIndexOfPwdInfo = _cursor.getColumnIndexOrThrow("pwdInfo");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTimezoneRawOffset = _cursor.getColumnIndexOrThrow("timezoneRawOffset");
      final int _cursorIndexOfSpecialValue = _cursor.getColumnIndexOrThrow("specialValue");
      final int _cursorIndexOfNbRssi = _cursor.getColumnIndexOrThrow("nbRssi");
      final int _cursorIndexOfTtlockId = _cursor.getColumnIndexOrThrow("ttlockId");
      // Sizing the list with getCount avoids regrowth while rows are added.
      final List<LsiLockTable> _result = new ArrayList<LsiLockTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LsiLockTable _item;
        _item = new LsiLockTable();
        // getString returns null for a NULL column, so text fields need no explicit isNull check.
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.serial = _cursor.getString(_cursorIndexOfSerial);
        _item.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.access = _cursor.getString(_cursorIndexOfAccess);
        // Each flag is decoded in two steps: isNull decides between null and an Integer, then that
        // Integer becomes a Boolean by comparing with zero. A stored 0 gives false, 1 or 2 gives
        // true, and NULL gives null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPushUnlockEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPushUnlockEnabled);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.push_unlock_enabled = _tmp_1;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLocationEnabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfLocationEnabled);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.location_enabled = _tmp_3;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTrackingEnabled)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfTrackingEnabled);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _item.tracking_enabled = _tmp_5;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPowerSave)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfPowerSave);
        }
        final Boolean _tmp_7;
        if (_tmp_6 == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _tmp_6 != 0;
        }
        _item.power_save = _tmp_7;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNotifyBattery)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfNotifyBattery);
        }
        final Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _tmp_8 != 0;
        }
        _item.notify_battery = _tmp_9;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfNotifyShareUnlock)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfNotifyShareUnlock);
        }
        final Boolean _tmp_11;
        if (_tmp_10 == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _tmp_10 != 0;
        }
        _item.notify_share_unlock = _tmp_11;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfNotifyInviteAccepted)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfNotifyInviteAccepted);
        }
        final Boolean _tmp_13;
        if (_tmp_12 == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _tmp_12 != 0;
        }
        _item.notify_invite_accepted = _tmp_13;
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfFoundNotificationRequested)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfFoundNotificationRequested);
        }
        final Boolean _tmp_15;
        if (_tmp_14 == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _tmp_14 != 0;
        }
        _item.found_notification_requested = _tmp_15;
        // Numeric wrapper fields need an isNull check, because getLong and getInt return 0 for a
        // NULL column and would turn a missing value into zero.
        if (_cursor.isNull(_cursorIndexOfLastAuthAt)) {
          _item.last_auth_at = null;
        } else {
          _item.last_auth_at = _cursor.getLong(_cursorIndexOfLastAuthAt);
        }
        _item.password = _cursor.getString(_cursorIndexOfPassword);
        _item.passcode = _cursor.getString(_cursorIndexOfPasscode);
        if (_cursor.isNull(_cursorIndexOfLockType)) {
          _item.lock_type = null;
        } else {
          _item.lock_type = _cursor.getInt(_cursorIndexOfLockType);
        }
        _item.access_type = _cursor.getString(_cursorIndexOfAccessType);
        _item.access_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
        if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
          _item.unlocks_remaining = null;
        } else {
          _item.unlocks_remaining = _cursor.getInt(_cursorIndexOfUnlocksRemaining);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLon)) {
          _item.location_lon = null;
        } else {
          _item.location_lon = _cursor.getDouble(_cursorIndexOfLocationLon);
        }
        if (_cursor.isNull(_cursorIndexOfLocationSignalStrength)) {
          _item.location_signal_strength = null;
        } else {
          _item.location_signal_strength = _cursor.getInt(_cursorIndexOfLocationSignalStrength);
        }
        if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
          _item.location_accuracy = null;
        } else {
          _item.location_accuracy = _cursor.getInt(_cursorIndexOfLocationAccuracy);
        }
        // location_created_at is read with getInt although the insert binds it with bindLong.
        if (_cursor.isNull(_cursorIndexOfLocationCreatedAt)) {
          _item.location_created_at = null;
        } else {
          _item.location_created_at = _cursor.getInt(_cursorIndexOfLocationCreatedAt);
        }
        _item.location_reported_by = _cursor.getString(_cursorIndexOfLocationReportedBy);
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfShared)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfShared);
        }
        final Boolean _tmp_17;
        if (_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _item.shared = _tmp_17;
        // The shared_users text, possibly null, goes through the converter's parse method; what a
        // null column becomes is decided by DataConverter.
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfSharedUsers);
        _item.shared_users = __dataConverter.fromGSONtoSharedUsertableArray(_tmp_18);
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfSharedLocks);
        _item.sharedLocks = __dataConverter.fromGSONtoSharedLocktableArray(_tmp_19);
        final Integer _tmp_20;
        if (_cursor.isNull(_cursorIndexOfIsTtlock)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getInt(_cursorIndexOfIsTtlock);
        }
        // Same three-state decode as the other flags, written as one conditional expression.
        _item.is_ttlock = _tmp_20 == null ? null : _tmp_20 != 0;
        final Integer _tmp_21;
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _tmp_21 = null;
        } else {
          // _id is read with getInt into an Integer and stored through set_id; a NULL column
          // leaves the id null.
          _tmp_21 = _cursor.getInt(_cursorIndexOf_id);
        }
        _item.set_id(_tmp_21);
        final Integer _tmp_22;
        if (_cursor.isNull(_cursorIndexOfIsLandlordAccessDenied)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getInt(_cursorIndexOfIsLandlordAccessDenied);
        }
        final Boolean _tmp_23;
        if (_tmp_22 == null) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _tmp_22 != 0;
        }
        _item.is_landlord_access_denied = _tmp_23;
        Ttlock _tmpTtlock;
        // The nested Ttlock is rebuilt only if at least one of its 21 columns is non-null. For
        // example, a row with only lockMac set gets a Ttlock holding that lockMac and 20 null
        // fields, while a row with all 21 NULL gets ttlock = null, so a Ttlock whose fields were
        // all null when inserted reads back as null rather than as an empty object.
        if (! (_cursor.isNull(_cursorIndexOfLockMac) && _cursor.isNull(_cursorIndexOfLockId) && _cursor.isNull(_cursorIndexOfElectricQuantity) && _cursor.isNull(_cursorIndexOfLockAlias) && _cursor.isNull(_cursorIndexOfKeyboardPwdVersion) && _cursor.isNull(_cursorIndexOfKeyId) && _cursor.isNull(_cursorIndexOfLockKey) && _cursor.isNull(_cursorIndexOfAdminPwd) && _cursor.isNull(_cursorIndexOfFirmwareRevision) && _cursor.isNull(_cursorIndexOfNoKeyPwd) && _cursor.isNull(_cursorIndexOfAesKeyStr) && _cursor.isNull(_cursorIndexOfModelNum) && _cursor.isNull(_cursorIndexOfLockVersion) && _cursor.isNull(_cursorIndexOfHardwareRevision) && _cursor.isNull(_cursorIndexOfLockFlagPos) && _cursor.isNull(_cursorIndexOfPwdInfo) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfTimezoneRawOffset) && _cursor.isNull(_cursorIndexOfSpecialValue) && _cursor.isNull(_cursorIndexOfNbRssi) && _cursor.isNull(_cursorIndexOfTtlockId))) {
          _tmpTtlock = new Ttlock();
          _tmpTtlock.lockMac = _cursor.getString(_cursorIndexOfLockMac);
          if (_cursor.isNull(_cursorIndexOfLockId)) {
            _tmpTtlock.lockId = null;
          } else {
            _tmpTtlock.lockId = _cursor.getInt(_cursorIndexOfLockId);
          }
          if (_cursor.isNull(_cursorIndexOfElectricQuantity)) {
            _tmpTtlock.electricQuantity = null;
          } else {
            _tmpTtlock.electricQuantity = _cursor.getInt(_cursorIndexOfElectricQuantity);
          }
          _tmpTtlock.lockAlias = _cursor.getString(_cursorIndexOfLockAlias);
          _tmpTtlock.keyboardPwdVersion = _cursor.getString(_cursorIndexOfKeyboardPwdVersion);
          if (_cursor.isNull(_cursorIndexOfKeyId)) {
            _tmpTtlock.keyId = null;
          } else {
            _tmpTtlock.keyId = _cursor.getInt(_cursorIndexOfKeyId);
          }
          _tmpTtlock.lockKey = _cursor.getString(_cursorIndexOfLockKey);
          _tmpTtlock.adminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
          _tmpTtlock.firmwareRevision = _cursor.getString(_cursorIndexOfFirmwareRevision);
          _tmpTtlock.noKeyPwd = _cursor.getString(_cursorIndexOfNoKeyPwd);
          _tmpTtlock.aesKeyStr = _cursor.getString(_cursorIndexOfAesKeyStr);
          _tmpTtlock.modelNum = _cursor.getString(_cursorIndexOfModelNum);
          _tmpTtlock.lockVersion = _cursor.getString(_cursorIndexOfLockVersion);
          _tmpTtlock.hardwareRevision = _cursor.getString(_cursorIndexOfHardwareRevision);
          if (_cursor.isNull(_cursorIndexOfLockFlagPos)) {
            _tmpTtlock.lockFlagPos = null;
          } else {
            _tmpTtlock.lockFlagPos = _cursor.getInt(_cursorIndexOfLockFlagPos);
          }
          _tmpTtlock.pwdInfo = _cursor.getString(_cursorIndexOfPwdInfo);
          _tmpTtlock.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
          _tmpTtlock.timezoneRawOffset = _cursor.getString(_cursorIndexOfTimezoneRawOffset);
          if (_cursor.isNull(_cursorIndexOfSpecialValue)) {
            _tmpTtlock.specialValue = null;
          } else {
            _tmpTtlock.specialValue = _cursor.getInt(_cursorIndexOfSpecialValue);
          }
          _tmpTtlock.nbRssi = _cursor.getString(_cursorIndexOfNbRssi);
          if (_cursor.isNull(_cursorIndexOfTtlockId)) {
            _tmpTtlock.ttlockId = null;
          } else {
            _tmpTtlock.ttlockId = _cursor.getInt(_cursorIndexOfTtlockId);
          }
        }  else  {
          _tmpTtlock = null;
        }
        // The Ttlock is attached after all the row's own fields are set, and the finished item is
        // appended in cursor order.
        _item.ttlock = _tmpTtlock;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups sit in finally, so a failure while mapping a row still closes the cursor and
      // returns the pooled query object.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData holding the full table sorted by shared, then name, then serial. Nothing is
   * queried when this method runs; the list is computed on the database's query executor once the
   * LiveData becomes active, and computed again after each invalidation of lsi_lock.
   */
  @Override
  public LiveData<List<LsiLockTable>> querryDataWithSortOrder() {
    // Ascending order puts NULL first in SQLite, so rows with shared NULL come before shared 0,
    // which comes before shared 1; rows with equal shared and name are ordered by serial.
    final String _sql = "SELECT * FROM lsi_lock order by shared ASC, name ASC, serial ASC ";
    // The query object is acquired once and reused by every recompute, so it cannot be released
    // after each run; finalize releases it instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute on the given executor and publishes the returned list
    // through getLiveData; each recompute produces a new list.
    return new ComputableLiveData<List<LsiLockTable>>(__db.getQueryExecutor()) {
      // Created lazily inside compute and kept in this field, so the LiveData holds the only
      // strong reference to its own observer.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LsiLockTable> compute() {
        // The observer is registered during the first compute only; later computes skip this
        // block, so the tracker never receives duplicate observers from this LiveData.
        if (_observer == null) {
          // Observes only the lsi_lock table; any change to it, including the writes in this
          // class, triggers the callback.
          _observer = new InvalidationTracker.Observer("lsi_lock") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the cached list as stale so ComputableLiveData runs compute again
              // and publishes the new rows.
              invalidate();
            }
          };
          // The tracker keeps only a weak reference, so the observer stays registered for as long
          // as this LiveData object, which holds it in _observer, is reachable.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound query runs again on each compute; its row mapping follows the same steps
        // as querryAll.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
          final int _cursorIndexOfAccess = _cursor.getColumnIndexOrThrow("access");
          final int _cursorIndexOfPushUnlockEnabled = _cursor.getColumnIndexOrThrow("push_unlock_enabled");
          final int _cursorIndexOfLocationEnabled = _cursor.getColumnIndexOrThrow("location_enabled");
          final int _cursorIndexOfTrackingEnabled = _cursor.getColumnIndexOrThrow("tracking_enabled");
          final int _cursorIndexOfPowerSave = _cursor.getColumnIndexOrThrow("power_save");
          final int _cursorIndexOfNotifyBattery = _cursor.getColumnIndexOrThrow("notify_battery");
          final int _cursorIndexOfNotifyShareUnlock = _cursor.getColumnIndexOrThrow("notify_share_unlock");
          final int _cursorIndexOfNotifyInviteAccepted = _cursor.getColumnIndexOrThrow("notify_invite_accepted");
          final int _cursorIndexOfFoundNotificationRequested = _cursor.getColumnIndexOrThrow("found_notification_requested");
          final int _cursorIndexOfLastAuthAt = _cursor.getColumnIndexOrThrow("last_auth_at");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfPasscode = _cursor.getColumnIndexOrThrow("passcode");
          final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
          final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
          final int _cursorIndexOfAccessTypeData = _cursor.getColumnIndexOrThrow("access_type_data");
          final int _cursorIndexOfUnlocksRemaining = _cursor.getColumnIndexOrThrow("unlocks_remaining");
          final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
          final int _cursorIndexOfLocationLon = _cursor.getColumnIndexOrThrow("location_lon");
          final int _cursorIndexOfLocationSignalStrength = _cursor.getColumnIndexOrThrow("location_signal_strength");
          final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("location_accuracy");
          final int _cursorIndexOfLocationCreatedAt = _cursor.getColumnIndexOrThrow("location_created_at");
          final int _cursorIndexOfLocationReportedBy = _cursor.getColumnIndexOrThrow("location_reported_by");
          final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
          final int _cursorIndexOfSharedUsers = _cursor.getColumnIndexOrThrow("shared_users");
          final int _cursorIndexOfSharedLocks = _cursor.getColumnIndexOrThrow("sharedLocks");
          final int _cursorIndexOfIsTtlock = _cursor.getColumnIndexOrThrow("is_ttlock");
          final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfIsLandlordAccessDenied = _cursor.getColumnIndexOrThrow("is_landlord_access_denied");
          final int _cursorIndexOfLockMac = _cursor.getColumnIndexOrThrow("lockMac");
          final int _cursorIndexOfLockId = _cursor.getColumnIndexOrThrow("lockId");
          final int _cursorIndexOfElectricQuantity = _cursor.getColumnIndexOrThrow("electricQuantity");
          final int _cursorIndexOfLockAlias = _cursor.getColumnIndexOrThrow("lockAlias");
          final int _cursorIndexOfKeyboardPwdVersion = _cursor.getColumnIndexOrThrow("keyboardPwdVersion");
          final int _cursorIndexOfKeyId = _cursor.getColumnIndexOrThrow("keyId");
          final int _cursorIndexOfLockKey = _cursor.getColumnIndexOrThrow("lockKey");
          final int _cursorIndexOfAdminPwd = _cursor.getColumnIndexOrThrow("adminPwd");
          final int _cursorIndexOfFirmwareRevision = _cursor.getColumnIndexOrThrow("firmwareRevision");
          final int _cursorIndexOfNoKeyPwd = _cursor.getColumnIndexOrThrow("noKeyPwd");
          final int _cursorIndexOfAesKeyStr = _cursor.getColumnIndexOrThrow("aesKeyStr");
          final int _cursorIndexOfModelNum = _cursor.getColumnIndexOrThrow("modelNum");
          final int _cursorIndexOfLockVersion = _cursor.getColumnIndexOrThrow("lockVersion");
          final int _cursorIndexOfHardwareRevision = _cursor.getColumnIndexOrThrow("hardwareRevision");
          final int _cursorIndexOfLockFlagPos = _cursor.getColumnIndexOrThrow("lockFlagPos");
          final int _cursorIndexOfPwdInfo = _cursor.getColumnIndexOrThrow("pwdInfo");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfTimezoneRawOffset = _cursor.getColumnIndexOrThrow("timezoneRawOffset");
          final int _cursorIndexOfSpecialValue = _cursor.getColumnIndexOrThrow("specialValue");
          final int _cursorIndexOfNbRssi = _cursor.getColumnIndexOrThrow("nbRssi");
          final int _cursorIndexOfTtlockId = _cursor.getColumnIndexOrThrow("ttlockId");
          final List<LsiLockTable> _result = new ArrayList<LsiLockTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LsiLockTable _item;
            _item = new LsiLockTable();
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.serial = _cursor.getString(_cursorIndexOfSerial);
            _item.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.access = _cursor.getString(_cursorIndexOfAccess);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPushUnlockEnabled)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPushUnlockEnabled);
            }
            final Boolean _tmp_1;
            if (_tmp == null) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _tmp != 0;
            }
            _item.push_unlock_enabled = _tmp_1;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocationEnabled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLocationEnabled);
            }
            final Boolean _tmp_3;
            if (_tmp_2 == null) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _tmp_2 != 0;
            }
            _item.location_enabled = _tmp_3;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTrackingEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTrackingEnabled);
            }
            final Boolean _tmp_5;
            if (_tmp_4 == null) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _tmp_4 != 0;
            }
            _item.tracking_enabled = _tmp_5;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfPowerSave)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfPowerSave);
            }
            final Boolean _tmp_7;
            if (_tmp_6 == null) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _tmp_6 != 0;
            }
            _item.power_save = _tmp_7;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfNotifyBattery)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfNotifyBattery);
            }
            final Boolean _tmp_9;
            if (_tmp_8 == null) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _tmp_8 != 0;
            }
            _item.notify_battery = _tmp_9;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfNotifyShareUnlock)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfNotifyShareUnlock);
            }
            final Boolean _tmp_11;
            if (_tmp_10 == null) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _tmp_10 != 0;
            }
            _item.notify_share_unlock = _tmp_11;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfNotifyInviteAccepted)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfNotifyInviteAccepted);
            }
            final Boolean _tmp_13;
            if (_tmp_12 == null) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _tmp_12 != 0;
            }
            _item.notify_invite_accepted = _tmp_13;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfFoundNotificationRequested)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfFoundNotificationRequested);
            }
            final Boolean _tmp_15;
            if (_tmp_14 == null) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _tmp_14 != 0;
            }
            _item.found_notification_requested = _tmp_15;
            if (_cursor.isNull(_cursorIndexOfLastAuthAt)) {
              _item.last_auth_at = null;
            } else {
              _item.last_auth_at = _cursor.getLong(_cursorIndexOfLastAuthAt);
            }
            _item.password = _cursor.getString(_cursorIndexOfPassword);
            _item.passcode = _cursor.getString(_cursorIndexOfPasscode);
            if (_cursor.isNull(_cursorIndexOfLockType)) {
              _item.lock_type = null;
            } else {
              _item.lock_type = _cursor.getInt(_cursorIndexOfLockType);
            }
            _item.access_type = _cursor.getString(_cursorIndexOfAccessType);
            _item.access_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
            if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
              _item.unlocks_remaining = null;
            } else {
              _item.unlocks_remaining = _cursor.getInt(_cursorIndexOfUnlocksRemaining);
            }
            if (_cursor.isNull(_cursorIndexOfLocationLat)) {
              _item.location_lat = null;
            } else {
              _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
            }
            if (_cursor.isNull(_cursorIndexOfLocationLon)) {
              _item.location_lon = null;
            } else {
              _item.location_lon = _cursor.getDouble(_cursorIndexOfLocationLon);
            }
            if (_cursor.isNull(_cursorIndexOfLocationSignalStrength)) {
              _item.location_signal_strength = null;
            } else {
              _item.location_signal_strength = _cursor.getInt(_cursorIndexOfLocationSignalStrength);
            }
            if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
              _item.location_accuracy = null;
            } else {
              _item.location_accuracy = _cursor.getInt(_cursorIndexOfLocationAccuracy);
            }
            if (_cursor.isNull(_cursorIndexOfLocationCreatedAt)) {
              _item.location_created_at = null;
            } else {
              _item.location_created_at = _cursor.getInt(_cursorIndexOfLocationCreatedAt);
            }
            _item.location_reported_by = _cursor.getString(_cursorIndexOfLocationReportedBy);
            final Integer _tmp_16;
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmp_16 = null;
            } else {
              _tmp_16 = _cursor.getInt(_cursorIndexOfShared);
            }
            final Boolean _tmp_17;
            if (_tmp_16 == null) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _tmp_16 != 0;
            }
            _item.shared = _tmp_17;
            final String _tmp_18;
            _tmp_18 = _cursor.getString(_cursorIndexOfSharedUsers);
            _item.shared_users = __dataConverter.fromGSONtoSharedUsertableArray(_tmp_18);
            final String _tmp_19;
            _tmp_19 = _cursor.getString(_cursorIndexOfSharedLocks);
            _item.sharedLocks = __dataConverter.fromGSONtoSharedLocktableArray(_tmp_19);
            final Integer _tmp_20;
            if (_cursor.isNull(_cursorIndexOfIsTtlock)) {
              _tmp_20 = null;
            } else {
              _tmp_20 = _cursor.getInt(_cursorIndexOfIsTtlock);
            }
            _item.is_ttlock = _tmp_20 == null ? null : _tmp_20 != 0;
            final Integer _tmp_21;
            if (_cursor.isNull(_cursorIndexOf_id)) {
              _tmp_21 = null;
            } else {
              _tmp_21 = _cursor.getInt(_cursorIndexOf_id);
            }
            _item.set_id(_tmp_21);
            final Integer _tmp_22;
            if (_cursor.isNull(_cursorIndexOfIsLandlordAccessDenied)) {
              _tmp_22 = null;
            } else {
              _tmp_22 = _cursor.getInt(_cursorIndexOfIsLandlordAccessDenied);
            }
            final Boolean _tmp_23;
            if (_tmp_22 == null) {
              _tmp_23 = null;
            } else {
              _tmp_23 = _tmp_22 != 0;
            }
            _item.is_landlord_access_denied = _tmp_23;
            Ttlock _tmpTtlock;
            // Same all-null test as in querryAll: a Ttlock is created only when at least one of
            // its 21 columns holds a value.
            if (! (_cursor.isNull(_cursorIndexOfLockMac) && _cursor.isNull(_cursorIndexOfLockId) && _cursor.isNull(_cursorIndexOfElectricQuantity) && _cursor.isNull(_cursorIndexOfLockAlias) && _cursor.isNull(_cursorIndexOfKeyboardPwdVersion) && _cursor.isNull(_cursorIndexOfKeyId) && _cursor.isNull(_cursorIndexOfLockKey) && _cursor.isNull(_cursorIndexOfAdminPwd) && _cursor.isNull(_cursorIndexOfFirmwareRevision) && _cursor.isNull(_cursorIndexOfNoKeyPwd) && _cursor.isNull(_cursorIndexOfAesKeyStr) && _cursor.isNull(_cursorIndexOfModelNum) && _cursor.isNull(_cursorIndexOfLockVersion) && _cursor.isNull(_cursorIndexOfHardwareRevision) && _cursor.isNull(_cursorIndexOfLockFlagPos) && _cursor.isNull(_cursorIndexOfPwdInfo) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfTimezoneRawOffset) && _cursor.isNull(_cursorIndexOfSpecialValue) && _cursor.isNull(_cursorIndexOfNbRssi) && _cursor.isNull(_cursorIndexOfTtlockId))) {
              _tmpTtlock = new Ttlock();
              _tmpTtlock.lockMac = _cursor.getString(_cursorIndexOfLockMac);
              if (_cursor.isNull(_cursorIndexOfLockId)) {
                _tmpTtlock.lockId = null;
              } else {
                _tmpTtlock.lockId = _cursor.getInt(_cursorIndexOfLockId);
              }
              if (_cursor.isNull(_cursorIndexOfElectricQuantity)) {
                _tmpTtlock.electricQuantity = null;
              } else {
                _tmpTtlock.electricQuantity = _cursor.getInt(_cursorIndexOfElectricQuantity);
              }
              _tmpTtlock.lockAlias = _cursor.getString(_cursorIndexOfLockAlias);
              _tmpTtlock.keyboardPwdVersion = _cursor.getString(_cursorIndexOfKeyboardPwdVersion);
              if (_cursor.isNull(_cursorIndexOfKeyId)) {
                _tmpTtlock.keyId = null;
              } else {
                _tmpTtlock.keyId = _cursor.getInt(_cursorIndexOfKeyId);
              }
              _tmpTtlock.lockKey = _cursor.getString(_cursorIndexOfLockKey);
              _tmpTtlock.adminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
              _tmpTtlock.firmwareRevision = _cursor.getString(_cursorIndexOfFirmwareRevision);
              _tmpTtlock.noKeyPwd = _cursor.getString(_cursorIndexOfNoKeyPwd);
              _tmpTtlock.aesKeyStr = _cursor.getString(_cursorIndexOfAesKeyStr);
              _tmpTtlock.modelNum = _cursor.getString(_cursorIndexOfModelNum);
              _tmpTtlock.lockVersion = _cursor.getString(_cursorIndexOfLockVersion);
              _tmpTtlock.hardwareRevision = _cursor.getString(_cursorIndexOfHardwareRevision);
              if (_cursor.isNull(_cursorIndexOfLockFlagPos)) {
                _tmpTtlock.lockFlagPos = null;
              } else {
                _tmpTtlock.lockFlagPos = _cursor.getInt(_cursorIndexOfLockFlagPos);
              }
              _tmpTtlock.pwdInfo = _cursor.getString(_cursorIndexOfPwdInfo);
              _tmpTtlock.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
              _tmpTtlock.timezoneRawOffset = _cursor.getString(_cursorIndexOfTimezoneRawOffset);
              if (_cursor.isNull(_cursorIndexOfSpecialValue)) {
                _tmpTtlock.specialValue = null;
              } else {
                _tmpTtlock.specialValue = _cursor.getInt(_cursorIndexOfSpecialValue);
              }
              _tmpTtlock.nbRssi = _cursor.getString(_cursorIndexOfNbRssi);
              if (_cursor.isNull(_cursorIndexOfTtlockId)) {
                _tmpTtlock.ttlockId = null;
              } else {
                _tmpTtlock.ttlockId = _cursor.getInt(_cursorIndexOfTtlockId);
              }
            }  else  {
              _tmpTtlock = null;
            }
            _item.ttlock = _tmpTtlock;
            _result.add(_item);
          }
          // A fresh list is returned on every run; an empty table gives an empty list, never null.
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must remain usable for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Releases the shared query object when this LiveData's computation object is garbage
      // collected, so when the query goes back to the pool depends on the collector, not on the
      // observers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns the first row whose serial equals the argument, or null when none matches; with
   * several rows sharing a serial, the one returned is whichever SQLite yields first, since there
   * is no ORDER BY.
   */
  @Override
  public LsiLockTable querryWithSerial(String serial) {
    final String _sql = "SELECT * FROM lsi_lock where serial=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serial is bound as NULL, and serial = NULL matches nothing, so this call returns
    // null.
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfAccess = _cursor.getColumnIndexOrThrow("access");
      final int _cursorIndexOfPushUnlockEnabled = _cursor.getColumnIndexOrThrow("push_unlock_enabled");
      final int _cursorIndexOfLocationEnabled = _cursor.getColumnIndexOrThrow("location_enabled");
      final int _cursorIndexOfTrackingEnabled = _cursor.getColumnIndexOrThrow("tracking_enabled");
      final int _cursorIndexOfPowerSave = _cursor.getColumnIndexOrThrow("power_save");
      final int _cursorIndexOfNotifyBattery = _cursor.getColumnIndexOrThrow("notify_battery");
      final int _cursorIndexOfNotifyShareUnlock = _cursor.getColumnIndexOrThrow("notify_share_unlock");
      final int _cursorIndexOfNotifyInviteAccepted = _cursor.getColumnIndexOrThrow("notify_invite_accepted");
      final int _cursorIndexOfFoundNotificationRequested = _cursor.getColumnIndexOrThrow("found_notification_requested");
      final int _cursorIndexOfLastAuthAt = _cursor.getColumnIndexOrThrow("last_auth_at");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfPasscode = _cursor.getColumnIndexOrThrow("passcode");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
      final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
      final int _cursorIndexOfAccessTypeData = _cursor.getColumnIndexOrThrow("access_type_data");
      final int _cursorIndexOfUnlocksRemaining = _cursor.getColumnIndexOrThrow("unlocks_remaining");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLon = _cursor.getColumnIndexOrThrow("location_lon");
      final int _cursorIndexOfLocationSignalStrength = _cursor.getColumnIndexOrThrow("location_signal_strength");
      final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("location_accuracy");
      final int _cursorIndexOfLocationCreatedAt = _cursor.getColumnIndexOrThrow("location_created_at");
      final int _cursorIndexOfLocationReportedBy = _cursor.getColumnIndexOrThrow("location_reported_by");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      final int _cursorIndexOfSharedUsers = _cursor.getColumnIndexOrThrow("shared_users");
      final int _cursorIndexOfSharedLocks = _cursor.getColumnIndexOrThrow("sharedLocks");
      final int _cursorIndexOfIsTtlock = _cursor.getColumnIndexOrThrow("is_ttlock");
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsLandlordAccessDenied = _cursor.getColumnIndexOrThrow("is_landlord_access_denied");
      final int _cursorIndexOfLockMac = _cursor.getColumnIndexOrThrow("lockMac");
      final int _cursorIndexOfLockId = _cursor.getColumnIndexOrThrow("lockId");
      final int _cursorIndexOfElectricQuantity = _cursor.getColumnIndexOrThrow("electricQuantity");
      final int _cursorIndexOfLockAlias = _cursor.getColumnIndexOrThrow("lockAlias");
      final int _cursorIndexOfKeyboardPwdVersion = _cursor.getColumnIndexOrThrow("keyboardPwdVersion");
      final int _cursorIndexOfKeyId = _cursor.getColumnIndexOrThrow("keyId");
      final int _cursorIndexOfLockKey = _cursor.getColumnIndexOrThrow("lockKey");
      final int _cursorIndexOfAdminPwd = _cursor.getColumnIndexOrThrow("adminPwd");
      final int _cursorIndexOfFirmwareRevision = _cursor.getColumnIndexOrThrow("firmwareRevision");
      final int _cursorIndexOfNoKeyPwd = _cursor.getColumnIndexOrThrow("noKeyPwd");
      final int _cursorIndexOfAesKeyStr = _cursor.getColumnIndexOrThrow("aesKeyStr");
      final int _cursorIndexOfModelNum = _cursor.getColumnIndexOrThrow("modelNum");
      final int _cursorIndexOfLockVersion = _cursor.getColumnIndexOrThrow("lockVersion");
      final int _cursorIndexOfHardwareRevision = _cursor.getColumnIndexOrThrow("hardwareRevision");
      final int _cursorIndexOfLockFlagPos = _cursor.getColumnIndexOrThrow("lockFlagPos");
      final int _cursorIndexOfPwdInfo = _cursor.getColumnIndexOrThrow("pwdInfo");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTimezoneRawOffset = _cursor.getColumnIndexOrThrow("timezoneRawOffset");
      final int _cursorIndexOfSpecialValue = _cursor.getColumnIndexOrThrow("specialValue");
      final int _cursorIndexOfNbRssi = _cursor.getColumnIndexOrThrow("nbRssi");
      final int _cursorIndexOfTtlockId = _cursor.getColumnIndexOrThrow("ttlockId");
      final LsiLockTable _result;
      // moveToFirst fails on an empty result, which is how the method reaches the null return
      // without reading any column.
      if(_cursor.moveToFirst()) {
        _result = new LsiLockTable();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.serial = _cursor.getString(_cursorIndexOfSerial);
        _result.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.access = _cursor.getString(_cursorIndexOfAccess);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPushUnlockEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPushUnlockEnabled);
        }
        // Same three-state decode as in querryAll, in one expression: NULL gives null, 0 gives
        // false, any other integer gives true.
        _result.push_unlock_enabled = _tmp == null ? null : _tmp != 0;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLocationEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocationEnabled);
        }
        _result.location_enabled = _tmp_1 == null ? null : _tmp_1 != 0;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTrackingEnabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTrackingEnabled);
        }
        _result.tracking_enabled = _tmp_2 == null ? null : _tmp_2 != 0;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPowerSave)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPowerSave);
        }
        _result.power_save = _tmp_3 == null ? null : _tmp_3 != 0;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNotifyBattery)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfNotifyBattery);
        }
        _result.notify_battery = _tmp_4 == null ? null : _tmp_4 != 0;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfNotifyShareUnlock)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfNotifyShareUnlock);
        }
        _result.notify_share_unlock = _tmp_5 == null ? null : _tmp_5 != 0;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfNotifyInviteAccepted)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfNotifyInviteAccepted);
        }
        _result.notify_invite_accepted = _tmp_6 == null ? null : _tmp_6 != 0;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFoundNotificationRequested)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfFoundNotificationRequested);
        }
        _result.found_notification_requested = _tmp_7 == null ? null : _tmp_7 != 0;
        if (_cursor.isNull(_cursorIndexOfLastAuthAt)) {
          _result.last_auth_at = null;
        } else {
          _result.last_auth_at = _cursor.getLong(_cursorIndexOfLastAuthAt);
        }
        _result.password = _cursor.getString(_cursorIndexOfPassword);
        _result.passcode = _cursor.getString(_cursorIndexOfPasscode);
        if (_cursor.isNull(_cursorIndexOfLockType)) {
          _result.lock_type = null;
        } else {
          _result.lock_type = _cursor.getInt(_cursorIndexOfLockType);
        }
        _result.access_type = _cursor.getString(_cursorIndexOfAccessType);
        _result.access_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
        if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
          _result.unlocks_remaining = null;
        } else {
          _result.unlocks_remaining = _cursor.getInt(_cursorIndexOfUnlocksRemaining);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _result.location_lat = null;
        } else {
          _result.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLon)) {
          _result.location_lon = null;
        } else {
          _result.location_lon = _cursor.getDouble(_cursorIndexOfLocationLon);
        }
        if (_cursor.isNull(_cursorIndexOfLocationSignalStrength)) {
          _result.location_signal_strength = null;
        } else {
          _result.location_signal_strength = _cursor.getInt(_cursorIndexOfLocationSignalStrength);
        }
        if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
          _result.location_accuracy = null;
        } else {
          _result.location_accuracy = _cursor.getInt(_cursorIndexOfLocationAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfLocationCreatedAt)) {
          _result.location_created_at = null;
        } else {
          _result.location_created_at = _cursor.getInt(_cursorIndexOfLocationCreatedAt);
        }
        _result.location_reported_by = _cursor.getString(_cursorIndexOfLocationReportedBy);
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfShared)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfShared);
        }
        _result.shared = _tmp_8 == null ? null : _tmp_8 != 0;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSharedUsers);
        _result.shared_users = __dataConverter.fromGSONtoSharedUsertableArray(_tmp_9);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfSharedLocks);
        _result.sharedLocks = __dataConverter.fromGSONtoSharedLocktableArray(_tmp_10);
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfIsTtlock)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfIsTtlock);
        }
        _result.is_ttlock = _tmp_11 == null ? null : _tmp_11 != 0;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOf_id);
        }
        _result.set_id(_tmp_12);
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfIsLandlordAccessDenied)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsLandlordAccessDenied);
        }
        _result.is_landlord_access_denied = _tmp_13 == null ? null : _tmp_13 != 0;
        final Ttlock _tmpTtlock;
        // As in the list queries, the nested Ttlock exists only when at least one of its 21
        // columns is non-null.
        if (! (_cursor.isNull(_cursorIndexOfLockMac) && _cursor.isNull(_cursorIndexOfLockId) && _cursor.isNull(_cursorIndexOfElectricQuantity) && _cursor.isNull(_cursorIndexOfLockAlias) && _cursor.isNull(_cursorIndexOfKeyboardPwdVersion) && _cursor.isNull(_cursorIndexOfKeyId) && _cursor.isNull(_cursorIndexOfLockKey) && _cursor.isNull(_cursorIndexOfAdminPwd) && _cursor.isNull(_cursorIndexOfFirmwareRevision) && _cursor.isNull(_cursorIndexOfNoKeyPwd) && _cursor.isNull(_cursorIndexOfAesKeyStr) && _cursor.isNull(_cursorIndexOfModelNum) && _cursor.isNull(_cursorIndexOfLockVersion) && _cursor.isNull(_cursorIndexOfHardwareRevision) && _cursor.isNull(_cursorIndexOfLockFlagPos) && _cursor.isNull(_cursorIndexOfPwdInfo) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfTimezoneRawOffset) && _cursor.isNull(_cursorIndexOfSpecialValue) && _cursor.isNull(_cursorIndexOfNbRssi) && _cursor.isNull(_cursorIndexOfTtlockId))) {
          _tmpTtlock = new Ttlock();
          _tmpTtlock.lockMac = _cursor.getString(_cursorIndexOfLockMac);
          if (_cursor.isNull(_cursorIndexOfLockId)) {
            _tmpTtlock.lockId = null;
          } else {
            _tmpTtlock.lockId = _cursor.getInt(_cursorIndexOfLockId);
          }
          if (_cursor.isNull(_cursorIndexOfElectricQuantity)) {
            _tmpTtlock.electricQuantity = null;
          } else {
            _tmpTtlock.electricQuantity = _cursor.getInt(_cursorIndexOfElectricQuantity);
          }
          _tmpTtlock.lockAlias = _cursor.getString(_cursorIndexOfLockAlias);
          _tmpTtlock.keyboardPwdVersion = _cursor.getString(_cursorIndexOfKeyboardPwdVersion);
          if (_cursor.isNull(_cursorIndexOfKeyId)) {
            _tmpTtlock.keyId = null;
          } else {
            _tmpTtlock.keyId = _cursor.getInt(_cursorIndexOfKeyId);
          }
          _tmpTtlock.lockKey = _cursor.getString(_cursorIndexOfLockKey);
          _tmpTtlock.adminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
          _tmpTtlock.firmwareRevision = _cursor.getString(_cursorIndexOfFirmwareRevision);
          _tmpTtlock.noKeyPwd = _cursor.getString(_cursorIndexOfNoKeyPwd);
          _tmpTtlock.aesKeyStr = _cursor.getString(_cursorIndexOfAesKeyStr);
          _tmpTtlock.modelNum = _cursor.getString(_cursorIndexOfModelNum);
          _tmpTtlock.lockVersion = _cursor.getString(_cursorIndexOfLockVersion);
          _tmpTtlock.hardwareRevision = _cursor.getString(_cursorIndexOfHardwareRevision);
          if (_cursor.isNull(_cursorIndexOfLockFlagPos)) {
            _tmpTtlock.lockFlagPos = null;
          } else {
            _tmpTtlock.lockFlagPos = _cursor.getInt(_cursorIndexOfLockFlagPos);
          }
          _tmpTtlock.pwdInfo = _cursor.getString(_cursorIndexOfPwdInfo);
          _tmpTtlock.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
          _tmpTtlock.timezoneRawOffset = _cursor.getString(_cursorIndexOfTimezoneRawOffset);
          if (_cursor.isNull(_cursorIndexOfSpecialValue)) {
            _tmpTtlock.specialValue = null;
          } else {
            _tmpTtlock.specialValue = _cursor.getInt(_cursorIndexOfSpecialValue);
          }
          _tmpTtlock.nbRssi = _cursor.getString(_cursorIndexOfNbRssi);
          if (_cursor.isNull(_cursorIndexOfTtlockId)) {
            _tmpTtlock.ttlockId = null;
          } else {
            _tmpTtlock.ttlockId = _cursor.getInt(_cursorIndexOfTtlockId);
          }
        }  else  {
          _tmpTtlock = null;
        }
        _result.ttlock = _tmpTtlock;
      } else {
        // No matching row yields null rather than an empty LsiLockTable, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose location_enabled equals the argument, as a new list that is empty when
   * none match. Since insert stores the flag as 1, 0 or NULL, passing 1 returns locks with
   * location on and 0 those with it off; rows with NULL match neither.
   */
  @Override
  public List<LsiLockTable> querryWithLocation(int locationEnable) {
    final String _sql = "SELECT * FROM lsi_lock where location_enabled=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding; a value such as 2 matches no row written by insert,
    // which only stores 1, 0 or NULL.
    _statement.bindLong(_argIndex, locationEnable);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photo_url");
      final int _cursorIndexOfAccess = _cursor.getColumnIndexOrThrow("access");
      final int _cursorIndexOfPushUnlockEnabled = _cursor.getColumnIndexOrThrow("push_unlock_enabled");
      final int _cursorIndexOfLocationEnabled = _cursor.getColumnIndexOrThrow("location_enabled");
      final int _cursorIndexOfTrackingEnabled = _cursor.getColumnIndexOrThrow("tracking_enabled");
      final int _cursorIndexOfPowerSave = _cursor.getColumnIndexOrThrow("power_save");
      final int _cursorIndexOfNotifyBattery = _cursor.getColumnIndexOrThrow("notify_battery");
      final int _cursorIndexOfNotifyShareUnlock = _cursor.getColumnIndexOrThrow("notify_share_unlock");
      final int _cursorIndexOfNotifyInviteAccepted = _cursor.getColumnIndexOrThrow("notify_invite_accepted");
      final int _cursorIndexOfFoundNotificationRequested = _cursor.getColumnIndexOrThrow("found_notification_requested");
      final int _cursorIndexOfLastAuthAt = _cursor.getColumnIndexOrThrow("last_auth_at");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfPasscode = _cursor.getColumnIndexOrThrow("passcode");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lock_type");
      final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
      final int _cursorIndexOfAccessTypeData = _cursor.getColumnIndexOrThrow("access_type_data");
      final int _cursorIndexOfUnlocksRemaining = _cursor.getColumnIndexOrThrow("unlocks_remaining");
      final int _cursorIndexOfLocationLat = _cursor.getColumnIndexOrThrow("location_lat");
      final int _cursorIndexOfLocationLon = _cursor.getColumnIndexOrThrow("location_lon");
      final int _cursorIndexOfLocationSignalStrength = _cursor.getColumnIndexOrThrow("location_signal_strength");
      final int _cursorIndexOfLocationAccuracy = _cursor.getColumnIndexOrThrow("location_accuracy");
      final int _cursorIndexOfLocationCreatedAt = _cursor.getColumnIndexOrThrow("location_created_at");
      final int _cursorIndexOfLocationReportedBy = _cursor.getColumnIndexOrThrow("location_reported_by");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      final int _cursorIndexOfSharedUsers = _cursor.getColumnIndexOrThrow("shared_users");
      final int _cursorIndexOfSharedLocks = _cursor.getColumnIndexOrThrow("sharedLocks");
      final int _cursorIndexOfIsTtlock = _cursor.getColumnIndexOrThrow("is_ttlock");
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfIsLandlordAccessDenied = _cursor.getColumnIndexOrThrow("is_landlord_access_denied");
      final int _cursorIndexOfLockMac = _cursor.getColumnIndexOrThrow("lockMac");
      final int _cursorIndexOfLockId = _cursor.getColumnIndexOrThrow("lockId");
      final int _cursorIndexOfElectricQuantity = _cursor.getColumnIndexOrThrow("electricQuantity");
      final int _cursorIndexOfLockAlias = _cursor.getColumnIndexOrThrow("lockAlias");
      final int _cursorIndexOfKeyboardPwdVersion = _cursor.getColumnIndexOrThrow("keyboardPwdVersion");
      final int _cursorIndexOfKeyId = _cursor.getColumnIndexOrThrow("keyId");
      final int _cursorIndexOfLockKey = _cursor.getColumnIndexOrThrow("lockKey");
      final int _cursorIndexOfAdminPwd = _cursor.getColumnIndexOrThrow("adminPwd");
      final int _cursorIndexOfFirmwareRevision = _cursor.getColumnIndexOrThrow("firmwareRevision");
      final int _cursorIndexOfNoKeyPwd = _cursor.getColumnIndexOrThrow("noKeyPwd");
      final int _cursorIndexOfAesKeyStr = _cursor.getColumnIndexOrThrow("aesKeyStr");
      final int _cursorIndexOfModelNum = _cursor.getColumnIndexOrThrow("modelNum");
      final int _cursorIndexOfLockVersion = _cursor.getColumnIndexOrThrow("lockVersion");
      final int _cursorIndexOfHardwareRevision = _cursor.getColumnIndexOrThrow("hardwareRevision");
      final int _cursorIndexOfLockFlagPos = _cursor.getColumnIndexOrThrow("lockFlagPos");
      final int _cursorIndexOfPwdInfo = _cursor.getColumnIndexOrThrow("pwdInfo");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTimezoneRawOffset = _cursor.getColumnIndexOrThrow("timezoneRawOffset");
      final int _cursorIndexOfSpecialValue = _cursor.getColumnIndexOrThrow("specialValue");
      final int _cursorIndexOfNbRssi = _cursor.getColumnIndexOrThrow("nbRssi");
      final int _cursorIndexOfTtlockId = _cursor.getColumnIndexOrThrow("ttlockId");
      // The mapping from here on repeats querryAll column for column; a column added to the table
      // has to be added to all four readers.
      final List<LsiLockTable> _result = new ArrayList<LsiLockTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LsiLockTable _item;
        _item = new LsiLockTable();
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.serial = _cursor.getString(_cursorIndexOfSerial);
        _item.photo_url = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.access = _cursor.getString(_cursorIndexOfAccess);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPushUnlockEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPushUnlockEnabled);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.push_unlock_enabled = _tmp_1;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLocationEnabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfLocationEnabled);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.location_enabled = _tmp_3;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTrackingEnabled)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfTrackingEnabled);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _item.tracking_enabled = _tmp_5;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPowerSave)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfPowerSave);
        }
        final Boolean _tmp_7;
        if (_tmp_6 == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _tmp_6 != 0;
        }
        _item.power_save = _tmp_7;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfNotifyBattery)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfNotifyBattery);
        }
        final Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _tmp_8 != 0;
        }
        _item.notify_battery = _tmp_9;
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfNotifyShareUnlock)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfNotifyShareUnlock);
        }
        final Boolean _tmp_11;
        if (_tmp_10 == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _tmp_10 != 0;
        }
        _item.notify_share_unlock = _tmp_11;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfNotifyInviteAccepted)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfNotifyInviteAccepted);
        }
        final Boolean _tmp_13;
        if (_tmp_12 == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _tmp_12 != 0;
        }
        _item.notify_invite_accepted = _tmp_13;
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfFoundNotificationRequested)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfFoundNotificationRequested);
        }
        final Boolean _tmp_15;
        if (_tmp_14 == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _tmp_14 != 0;
        }
        _item.found_notification_requested = _tmp_15;
        if (_cursor.isNull(_cursorIndexOfLastAuthAt)) {
          _item.last_auth_at = null;
        } else {
          _item.last_auth_at = _cursor.getLong(_cursorIndexOfLastAuthAt);
        }
        _item.password = _cursor.getString(_cursorIndexOfPassword);
        _item.passcode = _cursor.getString(_cursorIndexOfPasscode);
        if (_cursor.isNull(_cursorIndexOfLockType)) {
          _item.lock_type = null;
        } else {
          _item.lock_type = _cursor.getInt(_cursorIndexOfLockType);
        }
        _item.access_type = _cursor.getString(_cursorIndexOfAccessType);
        _item.access_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
        if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
          _item.unlocks_remaining = null;
        } else {
          _item.unlocks_remaining = _cursor.getInt(_cursorIndexOfUnlocksRemaining);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLat)) {
          _item.location_lat = null;
        } else {
          _item.location_lat = _cursor.getDouble(_cursorIndexOfLocationLat);
        }
        if (_cursor.isNull(_cursorIndexOfLocationLon)) {
          _item.location_lon = null;
        } else {
          _item.location_lon = _cursor.getDouble(_cursorIndexOfLocationLon);
        }
        if (_cursor.isNull(_cursorIndexOfLocationSignalStrength)) {
          _item.location_signal_strength = null;
        } else {
          _item.location_signal_strength = _cursor.getInt(_cursorIndexOfLocationSignalStrength);
        }
        if (_cursor.isNull(_cursorIndexOfLocationAccuracy)) {
          _item.location_accuracy = null;
        } else {
          _item.location_accuracy = _cursor.getInt(_cursorIndexOfLocationAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfLocationCreatedAt)) {
          _item.location_created_at = null;
        } else {
          _item.location_created_at = _cursor.getInt(_cursorIndexOfLocationCreatedAt);
        }
        _item.location_reported_by = _cursor.getString(_cursorIndexOfLocationReportedBy);
        final Integer _tmp_16;
        if (_cursor.isNull(_cursorIndexOfShared)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getInt(_cursorIndexOfShared);
        }
        final Boolean _tmp_17;
        if (_tmp_16 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_16 != 0;
        }
        _item.shared = _tmp_17;
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfSharedUsers);
        _item.shared_users = __dataConverter.fromGSONtoSharedUsertableArray(_tmp_18);
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfSharedLocks);
        _item.sharedLocks = __dataConverter.fromGSONtoSharedLocktableArray(_tmp_19);
        final Integer _tmp_20;
        if (_cursor.isNull(_cursorIndexOfIsTtlock)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getInt(_cursorIndexOfIsTtlock);
        }
        _item.is_ttlock = _tmp_20 == null ? null : _tmp_20 != 0;
        final Integer _tmp_21;
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getInt(_cursorIndexOf_id);
        }
        _item.set_id(_tmp_21);
        final Integer _tmp_22;
        if (_cursor.isNull(_cursorIndexOfIsLandlordAccessDenied)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getInt(_cursorIndexOfIsLandlordAccessDenied);
        }
        final Boolean _tmp_23;
        if (_tmp_22 == null) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _tmp_22 != 0;
        }
        _item.is_landlord_access_denied = _tmp_23;
        Ttlock _tmpTtlock;
        // Same 21-column all-null test as the other readers, so a missing Ttlock comes back as
        // null here too.
        if (! (_cursor.isNull(_cursorIndexOfLockMac) && _cursor.isNull(_cursorIndexOfLockId) && _cursor.isNull(_cursorIndexOfElectricQuantity) && _cursor.isNull(_cursorIndexOfLockAlias) && _cursor.isNull(_cursorIndexOfKeyboardPwdVersion) && _cursor.isNull(_cursorIndexOfKeyId) && _cursor.isNull(_cursorIndexOfLockKey) && _cursor.isNull(_cursorIndexOfAdminPwd) && _cursor.isNull(_cursorIndexOfFirmwareRevision) && _cursor.isNull(_cursorIndexOfNoKeyPwd) && _cursor.isNull(_cursorIndexOfAesKeyStr) && _cursor.isNull(_cursorIndexOfModelNum) && _cursor.isNull(_cursorIndexOfLockVersion) && _cursor.isNull(_cursorIndexOfHardwareRevision) && _cursor.isNull(_cursorIndexOfLockFlagPos) && _cursor.isNull(_cursorIndexOfPwdInfo) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfTimezoneRawOffset) && _cursor.isNull(_cursorIndexOfSpecialValue) && _cursor.isNull(_cursorIndexOfNbRssi) && _cursor.isNull(_cursorIndexOfTtlockId))) {
          _tmpTtlock = new Ttlock();
          _tmpTtlock.lockMac = _cursor.getString(_cursorIndexOfLockMac);
          if (_cursor.isNull(_cursorIndexOfLockId)) {
            _tmpTtlock.lockId = null;
          } else {
            _tmpTtlock.lockId = _cursor.getInt(_cursorIndexOfLockId);
          }
          if (_cursor.isNull(_cursorIndexOfElectricQuantity)) {
            _tmpTtlock.electricQuantity = null;
          } else {
            _tmpTtlock.electricQuantity = _cursor.getInt(_cursorIndexOfElectricQuantity);
          }
          _tmpTtlock.lockAlias = _cursor.getString(_cursorIndexOfLockAlias);
          _tmpTtlock.keyboardPwdVersion = _cursor.getString(_cursorIndexOfKeyboardPwdVersion);
          if (_cursor.isNull(_cursorIndexOfKeyId)) {
            _tmpTtlock.keyId = null;
          } else {
            _tmpTtlock.keyId = _cursor.getInt(_cursorIndexOfKeyId);
          }
          _tmpTtlock.lockKey = _cursor.getString(_cursorIndexOfLockKey);
          _tmpTtlock.adminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
          _tmpTtlock.firmwareRevision = _cursor.getString(_cursorIndexOfFirmwareRevision);
          _tmpTtlock.noKeyPwd = _cursor.getString(_cursorIndexOfNoKeyPwd);
          _tmpTtlock.aesKeyStr = _cursor.getString(_cursorIndexOfAesKeyStr);
          _tmpTtlock.modelNum = _cursor.getString(_cursorIndexOfModelNum);
          _tmpTtlock.lockVersion = _cursor.getString(_cursorIndexOfLockVersion);
          _tmpTtlock.hardwareRevision = _cursor.getString(_cursorIndexOfHardwareRevision);
          if (_cursor.isNull(_cursorIndexOfLockFlagPos)) {
            _tmpTtlock.lockFlagPos = null;
          } else {
            _tmpTtlock.lockFlagPos = _cursor.getInt(_cursorIndexOfLockFlagPos);
          }
          _tmpTtlock.pwdInfo = _cursor.getString(_cursorIndexOfPwdInfo);
          _tmpTtlock.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
          _tmpTtlock.timezoneRawOffset = _cursor.getString(_cursorIndexOfTimezoneRawOffset);
          if (_cursor.isNull(_cursorIndexOfSpecialValue)) {
            _tmpTtlock.specialValue = null;
          } else {
            _tmpTtlock.specialValue = _cursor.getInt(_cursorIndexOfSpecialValue);
          }
          _tmpTtlock.nbRssi = _cursor.getString(_cursorIndexOfNbRssi);
          if (_cursor.isNull(_cursorIndexOfTtlockId)) {
            _tmpTtlock.ttlockId = null;
          } else {
            _tmpTtlock.ttlockId = _cursor.getInt(_cursorIndexOfTtlockId);
          }
        }  else  {
          _tmpTtlock = null;
        }
        _item.ttlock = _tmpTtlock;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs in finally, so a thrown exception still closes the cursor and returns the
      // query object to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
