/*
 * Stores lock device rows in the lock_device table using Room's statement helpers. The constructor
 * builds one insert adapter, one update adapter and four shared statements, all on the same
 * database, and each public method reuses one of them. Every write runs in its own transaction,
 * which is marked successful only after the statement executes, so an exception lets
 * endTransaction roll the change back. The single read, querrywithSerial, binds its argument into
 * a pooled query and maps at most one cursor row back into a LockDeviceTable.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dralabex.db.table.LockDeviceTable;

@SuppressWarnings("unchecked")
public final class LockDeviceTableDao_Impl implements LockDeviceTableDao {
  /**
   * Every adapter and statement below is bound to this database, and every transaction in the
   * class opens and closes on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLockDeviceTable;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLockDeviceTable;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSerial;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSerial;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotMyDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LockDeviceTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four columns in the order the INSERT lists them; a null Java field becomes SQL
    // NULL, so a row with a null serial is stored with NULL in that column.
    this.__insertionAdapterOfLockDeviceTable = new EntityInsertionAdapter<LockDeviceTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row that collides on a key before inserting, so inserting
        // the same key again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `lock_device`(`serial`,`battery`,`has_button`,`_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LockDeviceTable value) {
        if (value.serial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serial);
        }

        if (value.battery == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.battery);
        }

        final Integer _tmp;
        // The Boolean maps to 1 or 0 and null stays null, so true is stored as 1 and an unknown
        // button state as NULL.
        _tmp = value.has_button == null ? null : (value.has_button ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }

        if (value.get_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.get_id());
        }
      }
    };
    this.__updateAdapterOfLockDeviceTable = new EntityDeletionOrUpdateAdapter<LockDeviceTable>(__db) {
      @Override
      public String createQuery() {
        // OR FAIL stops the statement and raises an error on a constraint violation instead of
        // replacing rows.
        return "UPDATE OR FAIL `lock_device` SET `serial` = ?,`battery` = ?,`has_button` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LockDeviceTable value) {
        if (value.serial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serial);
        }

        if (value.battery == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.battery);
        }

        final Integer _tmp;
        _tmp = value.has_button == null ? null : (value.has_button ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }

        if (value.get_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.get_id());
        }

        // The id is bound a second time for the WHERE clause; when it is null, `_id = NULL`
        // matches no row and nothing changes.
        if (value.get_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.get_id());
        }
      }
    };
    this.__preparedStmtOfUpdateSerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE lock_device SET serial =?, battery=? WHERE serial = ? AND has_button=?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteSerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "delete from lock_device where serial= ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteNotMyDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The whole argument fills the single placeholder, so the list holds one value: every row
        // whose serial differs from that exact string is deleted, and a null argument deletes
        // nothing because NOT IN (NULL) is never true.
        final String query = "delete from lock_device where serial NOT IN (?)";
        return query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM lock_device";
        return query;
      }
    };
  }

  /**
   * Returns the row id that insertAndReturnId reports for the stored row; if the insert throws,
   * the transaction is not marked successful and is rolled back.
   */
  @Override
  public long insertWithOnConflict(LockDeviceTable lock) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLockDeviceTable.insertAndReturnId(lock);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(LockDeviceTable lock) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the update changed, 0 when no row has the entity's id.
      _total += __updateAdapterOfLockDeviceTable.handle(lock);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both serial placeholders get the same value, so the serial column keeps its value and the real
   * effect is setting battery on rows whose serial and has_button match, with has_button compared
   * as 1 or 0. Returns the number of rows changed, 0 when none match or when serial is null, since
   * `serial = NULL` is never true.
   */
  @Override
  public int updateSerial(String serial, int battery, boolean has_button) {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so the next caller can reuse it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSerial.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, battery);
      _argIndex = 3;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, has_button ? 1 : 0);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSerial.release(_stmt);
    }
  }

  @Override
  public int deleteSerial(String serial) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSerial.acquire();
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
      __preparedStmtOfDeleteSerial.release(_stmt);
    }
  }

  @Override
  public int deleteNotMyDevice(String serial) {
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
   * Builds a LockDeviceTable from the first matching row only and returns null when no row
   * matches; a null serial also gives null because the WHERE test fails.
   */
  @Override
  public LockDeviceTable querrywithSerial(String serial) {
    final String _sql = "SELECT * FROM lock_device where serial =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks a column, so a schema without these four
      // columns fails here instead of reading the wrong indexes.
      final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
      final int _cursorIndexOfBattery = _cursor.getColumnIndexOrThrow("battery");
      final int _cursorIndexOfHasButton = _cursor.getColumnIndexOrThrow("has_button");
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      final LockDeviceTable _result;
      if(_cursor.moveToFirst()) {
        _result = new LockDeviceTable();
        _result.serial = _cursor.getString(_cursorIndexOfSerial);
        if (_cursor.isNull(_cursorIndexOfBattery)) {
          _result.battery = null;
        } else {
          _result.battery = _cursor.getInt(_cursorIndexOfBattery);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfHasButton)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfHasButton);
        }
        // Any non-zero stored value reads as true, so 1 or 2 both give true, 0 gives false and
        // NULL stays null.
        _result.has_button = _tmp == null ? null : _tmp != 0;
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _result.set_id(null);
        } else {
          _result.set_id(_cursor.getInt(_cursorIndexOf_id));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
