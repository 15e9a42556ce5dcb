/*
 * Implements the activity_log operations on a RoomDatabase. The constructor compiles the insert,
 * update and delete SQL once, and later calls reuse it. Each write runs inside its own transaction
 * that is marked successful only after the statement returns, so an exception rolls the write
 * back. Inserts and updates bind the seven entity fields to numbered placeholders.
 * querryWithSerial runs outside a transaction and maps each cursor row onto a new
 * ActivityLogTable.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dralabex.db.table.ActivityLogTable;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLogTableDao_Impl implements ActivityLogTableDao {
    /**
     * The database every adapter and statement is bound to; it also opens and ends each
     * transaction.
     */
    private final RoomDatabase __db;

    /**
     * The compiled INSERT OR REPLACE, shared by insert and bulkInsert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfActivityLogTable;

    /**
     * The compiled UPDATE keyed on _id, used by update.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfActivityLogTable;

    /**
     * Shared compiled statements must be acquired before binding and released afterwards so the
     * next call can reuse them.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteWithSerial;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ActivityLogTableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfActivityLogTable = new EntityInsertionAdapter<ActivityLogTable>(__db) {
            public String createQuery() {
                // Placeholder order sets the bind indexes below, from 1 for shared_user_id to 7
                // for _id. OR REPLACE makes SQLite delete any row that clashes on a unique or
                // primary key before it inserts the new one.
                return "INSERT OR REPLACE INTO `activity_log`(`shared_user_id`,`mobile_number`,`email`,`username`,`created_at`,`serial`,`_id`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ActivityLogTable value) {
                // Each nullable field binds SQL NULL when it is absent, because bindString and
                // bindLong need a value.
                if (value.shared_user_id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.shared_user_id);
                }
                if (value.mobile_number == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.mobile_number);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                if (value.username == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.username);
                }
                if (value.created_at == null) {
                    stmt.bindNull(5);
                } else {
                    // created_at is a boxed Long, so it is unboxed only after the null check.
                    stmt.bindLong(5, value.created_at);
                }
                if (value.serial == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.serial);
                }
                if (value.get_id() == null) {
                    stmt.bindNull(7);
                } else {
                    // _id is an Integer and is widened to long for binding.
                    stmt.bindLong(7, (long) value.get_id());
                }
            }
        };
        this.__updateAdapterOfActivityLogTable = new EntityDeletionOrUpdateAdapter<ActivityLogTable>(__db) {
            public String createQuery() {
                // Seven SET placeholders are followed by an eighth in the WHERE clause. Both _id
                // slots take the same value, so the row is found by its key and keeps it. A null
                // _id makes the WHERE compare against NULL, which matches no row, so the count is
                // 0.
                return "UPDATE OR REPLACE `activity_log` SET `shared_user_id` = ?,`mobile_number` = ?,`email` = ?,`username` = ?,`created_at` = ?,`serial` = ?,`_id` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ActivityLogTable value) {
                if (value.shared_user_id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.shared_user_id);
                }
                if (value.mobile_number == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.mobile_number);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                if (value.username == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.username);
                }
                if (value.created_at == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.created_at);
                }
                if (value.serial == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.serial);
                }
                if (value.get_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, (long) value.get_id());
                }
                // Index 8 feeds the WHERE clause.
                if (value.get_id() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long) value.get_id());
                }
            }
        };
        this.__preparedStmtOfDeleteWithSerial = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "delete from activity_log where serial = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM activity_log";
                return _query;
            }
        };
    }

    @Override
    public long[] bulkInsert(List<ActivityLogTable> crowdLocationTables) {
        // The whole list is inserted in one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written.
        this.__db.beginTransaction();
        try {
            // Row ids come back in the same order as the list.
            long[] _result = this.__insertionAdapterOfActivityLogTable.insertAndReturnIdsArray(crowdLocationTables);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insert(ActivityLogTable crowdLocationTable) {
        this.__db.beginTransaction();
        try {
            // Returns the row id SQLite assigned to the inserted or replacing row.
            long _result = this.__insertionAdapterOfActivityLogTable.insertAndReturnId(crowdLocationTable);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(ActivityLogTable crowdLocationTable) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when no row has the
            // given _id.
            int total = 0 + this.__updateAdapterOfActivityLogTable.handle(crowdLocationTable);
            this.__db.setTransactionSuccessful();
            return total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteWithSerial(String serial) {
        // The statement is taken before the transaction and given back in finally after
        // endTransaction, so it is released even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteWithSerial.acquire();
        this.__db.beginTransaction();
        try {
            // A null serial binds NULL. serial = NULL is never true in SQL, so that call deletes
            // nothing.
            if (serial == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, serial);
            }
            // The count of affected rows is dropped because the method returns void.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteWithSerial.release(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The count of removed rows; it is 0 on an empty table.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ActivityLogTable> querryWithSerial(String value) {
        Integer _tmp;
        String _sql = "SELECT * FROM activity_log WHERE serial= ?";
        // This is a pooled query with one argument slot, returned to the pool in finally once the
        // cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, value);
        }
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // IllegalArgumentException.
            int _cursorIndexOfSharedUserId = _cursor.getColumnIndexOrThrow("shared_user_id");
            int _cursorIndexOfMobileNumber = _cursor.getColumnIndexOrThrow("mobile_number");
            int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
            int _cursorIndex_id = _cursor.getColumnIndexOrThrow("_id");
            // The list is sized to the row count, so a serial with no rows gives an empty list.
            List<ActivityLogTable> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ActivityLogTable _item = new ActivityLogTable();
                // getString already returns null for a NULL column, so the text fields need no
                // check.
                _item.shared_user_id = _cursor.getString(_cursorIndexOfSharedUserId);
                _item.mobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
                _item.email = _cursor.getString(_cursorIndexOfEmail);
                _item.username = _cursor.getString(_cursorIndexOfUsername);
                // created_at and _id are boxed, so NULL is tested first and stays null instead of
                // turning into a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _item.created_at = null;
                } else {
                    _item.created_at = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.serial = _cursor.getString(_cursorIndexOfSerial);
                if (_cursor.isNull(_cursorIndex_id)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndex_id);
                }
                _item.set_id(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, and both happen even
            // if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
