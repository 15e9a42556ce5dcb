/*
 * Implements the crowd_location operations on a RoomDatabase. The constructor compiles the insert,
 * update and both delete statements once. Each write runs in a transaction that is committed only
 * when the statement returns normally, so an exception leaves the table unchanged. querryAll reads
 * every row outside a transaction and rebuilds a CrowdLocationTable from each one, keeping NULL
 * columns as null.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dralabex.db.table.CrowdLocationTable;

import java.util.ArrayList;
import java.util.List;

public final class CrowdLocationTableDao_Impl implements CrowdLocationTableDao {
    /**
     * Owns the transactions and compiled statements used by every method.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfCrowdLocationTable;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCrowdLocationTable;

    /**
     * Shared statements are acquired per call and released in finally so later calls can reuse
     * them.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldCrowdLocations;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CrowdLocationTableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCrowdLocationTable = new EntityInsertionAdapter<CrowdLocationTable>(__db) {
            public String createQuery() {
                // Bind order is serial, then last_found_at, then _id. OR REPLACE removes any row
                // that conflicts on a unique or primary key before the new row goes in.
                return "INSERT OR REPLACE INTO `crowd_location`(`serial`,`last_found_at`,`_id`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, CrowdLocationTable value) {
                if (value.serial == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.serial);
                }
                // last_found_at is a boxed Long, so NULL is bound instead of unboxing a null.
                if (value.last_found_at == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.last_found_at);
                }
                if (value.get_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, (long) value.get_id());
                }
            }
        };
        this.__updateAdapterOfCrowdLocationTable = new EntityDeletionOrUpdateAdapter<CrowdLocationTable>(__db) {
            public String createQuery() {
                // OR FAIL aborts this statement with a constraint error on a conflict. The
                // exception then skips setTransactionSuccessful, so the caller's transaction rolls
                // back.
                return "UPDATE OR FAIL `crowd_location` SET `serial` = ?,`last_found_at` = ?,`_id` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, CrowdLocationTable value) {
                if (value.serial == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.serial);
                }
                if (value.last_found_at == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.last_found_at);
                }
                if (value.get_id() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, (long) value.get_id());
                }
                // The fourth slot is the WHERE key; it repeats _id, so a null _id matches no row.
                if (value.get_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long) value.get_id());
                }
            }
        };
        this.__preparedStmtOfDeleteOldCrowdLocations = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "delete from crowd_location where crowd_location.last_found_at <= ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM crowd_location";
                return _query;
            }
        };
    }

    @Override
    public long insertWithOnConflict(CrowdLocationTable crowdLocationTable) {
        this.__db.beginTransaction();
        try {
            // Returns the row id of the inserted row.
            long _result = this.__insertionAdapterOfCrowdLocationTable.insertAndReturnId(crowdLocationTable);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(CrowdLocationTable crowdLocationTable) {
        this.__db.beginTransaction();
        try {
            // Returns the number of rows changed, which is 0 when no row has the given _id.
            int total = 0 + this.__updateAdapterOfCrowdLocationTable.handle(crowdLocationTable);
            this.__db.setTransactionSuccessful();
            return total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteOldCrowdLocations(long value) {
        // The shared statement is released only after endTransaction, even when execution throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOldCrowdLocations.acquire();
        this.__db.beginTransaction();
        try {
            // The comparison is inclusive. With value 1000, rows at 999 and 1000 are deleted and a
            // row at 1001 is kept.
            _stmt.bindLong(1, value);
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOldCrowdLocations.release(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows; it is 0 when the table was already empty.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<CrowdLocationTable> querryAll() {
        Integer _tmp;
        String _sql = "SELECT * FROM crowd_location";
        // Zero argument slots, since this SELECT has no placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
            int _cursorIndexOfLastFoundAt = _cursor.getColumnIndexOrThrow("last_found_at");
            int _cursorIndex_id = _cursor.getColumnIndexOrThrow("_id");
            // An empty table gives an empty list, not null.
            List<CrowdLocationTable> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CrowdLocationTable _item = new CrowdLocationTable();
                _item.serial = _cursor.getString(_cursorIndexOfSerial);
                // NULL columns are checked first so the boxed fields stay null instead of reading
                // as 0.
                if (_cursor.isNull(_cursorIndexOfLastFoundAt)) {
                    _item.last_found_at = null;
                } else {
                    _item.last_found_at = _cursor.getLong(_cursorIndexOfLastFoundAt);
                }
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
            // The cursor closes before the pooled query is released, whether or not mapping
            // succeeds.
            _cursor.close();
            _statement.release();
        }
    }
}
