/*
 * Implements the passcode_ban operations with Room's statement helpers. The constructor builds one
 * insertion adapter and three shared statements on a single database, and each method reuses one
 * of them. Each write runs in its own transaction: a shared statement is acquired first and
 * released in finally after the transaction ends, so a failure rolls back and the statement stays
 * reusable. querryWithSerial maps every matching row into a list.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dralabex.db.table.PasscodeBanTable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PasscodeBanTableDao_Impl implements PasscodeBanTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPasscodeBanTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithSerial;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWithSerial;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PasscodeBanTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPasscodeBanTable = new EntityInsertionAdapter<PasscodeBanTable>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that conflicts on a key before inserting the new one, so
        // inserting the same key again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `passcode_ban`(`serial`,`attempt`,`timestamp`,`_id`) VALUES (?,?,?,?)";
      }

      // Each nullable field binds SQL NULL when it is null; attempt and timestamp both go through
      // bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, PasscodeBanTable value) {
        if (value.serial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.serial);
        }

        if (value.attempt == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.attempt);
        }

        if (value.timestamp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.timestamp);
        }

        if (value.get_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.get_id());
        }
      }
    };
    this.__preparedStmtOfDeleteWithSerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "delete from passcode_ban where serial=?";
        return query;
      }
    };
    this.__preparedStmtOfUpdateWithSerial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE passcode_ban SET serial=?, timestamp=?, attempt=? where serial = ?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM passcode_ban";
        return query;
      }
    };
  }

  @Override
  public long insertWithOnConflict(PasscodeBanTable passcodeBanTable) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the stored row; if binding or the insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfPasscodeBanTable.insertAndReturnId(passcodeBanTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed; a null serial removes none, since `serial = NULL` never
   * matches.
   */
  @Override
  public int deleteWithSerial(String serial) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithSerial.acquire();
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
      __preparedStmtOfDeleteWithSerial.release(_stmt);
    }
  }

  /**
   * Slots follow the SQL text, not the parameter list: serial, time, attempt, then serial again
   * for WHERE. For example, with time 5000, attempt 3 and serial "A", the row for A gets timestamp
   * 5000 and attempt 3 and keeps serial A.
   */
  @Override
  public int updateWithSerial(long time, int attempt, String serial) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWithSerial.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, time);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, attempt);
      _argIndex = 4;
      if (serial == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serial);
      }
      // Returns the count of changed rows, 0 when no row has this serial.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWithSerial.release(_stmt);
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
   * Returns every matching row, or an empty list (never null) when none match.
   */
  @Override
  public List<PasscodeBanTable> querryWithSerial(String serial) {
    final String _sql = "SELECT * FROM passcode_ban where serial=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
      final int _cursorIndexOfAttempt = _cursor.getColumnIndexOrThrow("attempt");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
      // The list is sized from the cursor's row count so it does not need to grow while rows are
      // added.
      final List<PasscodeBanTable> _result = new ArrayList<PasscodeBanTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PasscodeBanTable _item;
        _item = new PasscodeBanTable();
        _item.serial = _cursor.getString(_cursorIndexOfSerial);
        // Null columns stay null in the boxed fields instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfAttempt)) {
          _item.attempt = null;
        } else {
          _item.attempt = _cursor.getInt(_cursorIndexOfAttempt);
        }
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOf_id)) {
          _item.set_id(null);
        } else {
          _item.set_id(_cursor.getInt(_cursorIndexOf_id));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
