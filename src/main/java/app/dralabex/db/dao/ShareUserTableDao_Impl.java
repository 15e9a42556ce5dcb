/*
 * Reads and writes rows of the share_user table through Room, converting each row to and from a
 * ShareUserTable object. Inserts and the four write statements each run inside their own database
 * transaction, so each call either commits completely or rolls back. Write statements are compiled
 * once and borrowed with acquire and returned with release around each call. Lookups by serial
 * come back as LiveData that runs its query again on the database's query executor whenever Room
 * reports a change to share_user. Lookups by id run once and return a single object or null.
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

import app.dralabex.db.table.ShareUserTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ShareUserTableDao_Impl implements ShareUserTableDao {
    /**
     * Shared by every method: it opens and closes transactions, runs queries and supplies the
     * invalidation tracker and executor for the LiveData query.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the insert statement for both bulkInsert and singleInsert, so both follow
     * the same column order and the same replace-on-conflict rule.
     */
    private final EntityInsertionAdapter __insertionAdapterOfShareUserTable;

    /**
     * Compiled once and reused; deleteWithSerial must release it after each use so the next call
     * can acquire it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteWithSerial;

    private final SharedSQLiteStatement __preparedStmtOfDeleteWithServerId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Its SQL has eight placeholders, and update fills them in the order they appear in the query
     * text.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdate;

    /**
     * Only builds the statement holders here; their queries are read through createQuery, and none
     * of them runs until a DAO method is called.
     */
    public ShareUserTableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfShareUserTable = new EntityInsertionAdapter<ShareUserTable>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary
                // key constraint and then inserts the new one, so inserting an entity whose key
                // already exists replaces that row instead of throwing. The column order here sets
                // the placeholder numbers 1 to 13 that bind uses.
                return "INSERT OR REPLACE INTO `share_user`(`id`,`first_name`,`last_name`,`mobile_number`,`contact_id`,`token`,`accepted`,`access_type`,`access_type_data`,`unlocks_remaining`,`invite_status`,`serial`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShareUserTable value) {
                // Each nullable field is bound as SQL NULL when it is missing, because binding a
                // null String directly is not done; the same pattern repeats for every column
                // below.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.first_name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.first_name);
                }
                if (value.last_name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.last_name);
                }
                if (value.mobile_number == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.mobile_number);
                }
                if (value.contact_id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.contact_id);
                }
                if (value.token == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.token);
                }
                // A Boolean is stored as an integer: true becomes 1, false becomes 0 and null
                // stays NULL, which is the mapping the readers below reverse.
                final Integer _tmp;
                if (value.accepted == null) {
                    _tmp = null;
                } else {
                    _tmp = value.accepted ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                if (value.access_type == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.access_type);
                }
                if (value.access_type_data == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.access_type_data);
                }
                // A null count stays NULL in the row rather than becoming 0, so readers can tell a
                // missing count from a count of zero.
                if (value.unlocks_remaining == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.unlocks_remaining);
                }
                if (value.invite_status == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.invite_status);
                }
                if (value.serial == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.serial);
                }
                // _id is read through its getter and bound last, at position 13, matching its
                // place at the end of the column list.
                if (value.get_id() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.get_id());
                }
            }
        };
        this.__preparedStmtOfDeleteWithSerial = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Binding NULL here gives "serial = NULL", which SQL never treats as true, so a
                // null serial deletes nothing and the method returns 0.
                final String _query = "delete from share_user where serial =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteWithServerId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from share_user where id =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause and no placeholders, so every row in the table is removed.
                final String _query = "DELETE FROM share_user";
                return _query;
            }
        };
        this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The last two placeholders both receive the same id, so the id column is set to
                // the value it already has and only the other six columns change. Token,
                // contact_id, accepted, invite_status and serial are never touched by this
                // statement.
                final String _query = "UPDATE share_user SET first_name=?, last_name=?, mobile_number=?, access_type=?, access_type_data=?, unlocks_remaining=?, id=? where id = ?";
                return _query;
            }
        };
    }

    @Override
    public void bulkInsert(List<ShareUserTable> shareUserTables) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfShareUserTable.insert(shareUserTables);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long singleInsert(ShareUserTable shareUserTable) {
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite assigned to the inserted row; when a conflicting row was
            // replaced this is the rowid of the new row.
            long _result = __insertionAdapterOfShareUserTable.insertAndReturnId(shareUserTable);
            __db.setTransactionSuccessful();
            // The value is returned from inside try, but the finally block still runs first and
            // commits, because setTransactionSuccessful was already called.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteWithSerial(String serial) {
        // The statement is acquired before the transaction begins and released in finally after
        // endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithSerial.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (serial == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, serial);
            }
            // Returns how many rows were deleted, for example 3 when three rows share this serial
            // and 0 when none do.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteWithSerial.release(_stmt);
        }
    }

    @Override
    public int deleteWithServerId(String id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithServerId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteWithServerId.release(_stmt);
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

    @Override
    public int update(String first_name, String last_name, String mobile_number, String access_type,
                      String access_type_data, int unlocks_remaining, String id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (first_name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, first_name);
            }
            _argIndex = 2;
            if (last_name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, last_name);
            }
            _argIndex = 3;
            if (mobile_number == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mobile_number);
            }
            _argIndex = 4;
            if (access_type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, access_type);
            }
            _argIndex = 5;
            if (access_type_data == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, access_type_data);
            }
            _argIndex = 6;
            // Bound with bindLong, which widens the int; for example 5 is stored as the integer 5.
            _stmt.bindLong(_argIndex, unlocks_remaining);
            _argIndex = 7;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            // Binding the same id again fills the WHERE clause; for example id "a1" gives SET ...
            // id='a1' WHERE id='a1'.
            _argIndex = 8;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            // Returns the number of matching rows, which is 0 when the id is null or no row has
            // it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ShareUserTable>> querryWithSerialAndOrder(String serial) {
        final String _sql = "SELECT * FROM share_user where serial=? Order by _id ASC";
        // The query object is bound once, outside the LiveData, and reused for every recompute, so
        // it cannot be released after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (serial == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serial);
        }
        // compute runs on the query executor rather than the caller's thread, and getLiveData
        // returns a LiveData that is filled with its result.
        return new ComputableLiveData<List<ShareUserTable>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ShareUserTable> compute() {
                // The observer is created and registered on the first compute only, so later
                // recomputes do not add more observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("share_user") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change Room reports for share_user marks this LiveData invalid,
                            // which makes compute run again and post a fresh list.
                            invalidate();
                        }
                    };
                    // Added as a weak observer, so the tracker does not by itself keep this
                    // LiveData alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per compute, and
                    // getColumnIndexOrThrow throws if the result lacks a column the entity needs.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
                    final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
                    final int _cursorIndexOfMobileNumber = _cursor
                            .getColumnIndexOrThrow("mobile_number");
                    final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfAccepted = _cursor.getColumnIndexOrThrow("accepted");
                    final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
                    final int _cursorIndexOfAccessTypeData = _cursor
                            .getColumnIndexOrThrow("access_type_data");
                    final int _cursorIndexOfUnlocksRemaining = _cursor
                            .getColumnIndexOrThrow("unlocks_remaining");
                    final int _cursorIndexOfInviteStatus = _cursor
                            .getColumnIndexOrThrow("invite_status");
                    final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
                    final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
                    // The list is sized from the row count so filling it does not grow it again;
                    // an empty result gives an empty list, never null.
                    final List<ShareUserTable> _result = new ArrayList<ShareUserTable>(_cursor
                            .getCount());
                    while (_cursor.moveToNext()) {
                        final ShareUserTable _item;
                        _item = new ShareUserTable();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpFirst_name;
                        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
                        _item.first_name = _tmpFirst_name;
                        final String _tmpLast_name;
                        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
                        _item.last_name = _tmpLast_name;
                        final String _tmpMobile_number;
                        _tmpMobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
                        _item.mobile_number = _tmpMobile_number;
                        final String _tmpContact_id;
                        _tmpContact_id = _cursor.getString(_cursorIndexOfContactId);
                        _item.contact_id = _tmpContact_id;
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        _item.token = _tmpToken;
                        final Boolean _tmpAccepted;
                        final Integer _tmp;
                        // NULL stays null, and any nonzero value reads as true, so a stored 2
                        // becomes true just like 1, while 0 becomes false.
                        if (_cursor.isNull(_cursorIndexOfAccepted)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfAccepted);
                        }
                        _tmpAccepted = _tmp == null ? null : _tmp != 0;
                        _item.accepted = _tmpAccepted;
                        final String _tmpAccess_type;
                        _tmpAccess_type = _cursor.getString(_cursorIndexOfAccessType);
                        _item.access_type = _tmpAccess_type;
                        final String _tmpAccess_type_data;
                        _tmpAccess_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
                        _item.access_type_data = _tmpAccess_type_data;
                        final Integer _tmpUnlocks_remaining;
                        // isNull is checked before getInt because getInt would turn NULL into 0
                        // and lose the difference between a missing count and zero.
                        if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
                            _tmpUnlocks_remaining = null;
                        } else {
                            _tmpUnlocks_remaining = _cursor
                                    .getInt(_cursorIndexOfUnlocksRemaining);
                        }
                        _item.unlocks_remaining = _tmpUnlocks_remaining;
                        final String _tmpInvite_status;
                        _tmpInvite_status = _cursor.getString(_cursorIndexOfInviteStatus);
                        _item.invite_status = _tmpInvite_status;
                        final String _tmpSerial;
                        _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                        _item.serial = _tmpSerial;
                        final Integer _tmp_id;
                        // _id is read as an int; a stored NULL is kept as a null Integer and
                        // passed to set_id.
                        if (_cursor.isNull(_cursorIndexOf_id)) {
                            _tmp_id = null;
                        } else {
                            _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                        }
                        _item.set_id(_tmp_id);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every compute, even when mapping throws, while
                    // the query object stays open for the next run.
                    _cursor.close();
                }
            }

            // The shared query is released only when this object is finalized, because every
            // recompute reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public ShareUserTable querrywithId(String id) {
        final String _sql = "SELECT * FROM share_user where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
            final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
            final int _cursorIndexOfMobileNumber = _cursor.getColumnIndexOrThrow("mobile_number");
            final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfAccepted = _cursor.getColumnIndexOrThrow("accepted");
            final int _cursorIndexOfAccessType = _cursor.getColumnIndexOrThrow("access_type");
            final int _cursorIndexOfAccessTypeData = _cursor.getColumnIndexOrThrow("access_type_data");
            final int _cursorIndexOfUnlocksRemaining = _cursor.getColumnIndexOrThrow("unlocks_remaining");
            final int _cursorIndexOfInviteStatus = _cursor.getColumnIndexOrThrow("invite_status");
            final int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
            final int _cursorIndexOf_id = _cursor.getColumnIndexOrThrow("_id");
            final ShareUserTable _result;
            // Only the first row is read; if several rows share the id, the rest are ignored, and
            // no rows gives null.
            if(_cursor.moveToFirst()) {
                _result = new ShareUserTable();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpFirst_name;
                _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
                _result.first_name = _tmpFirst_name;
                final String _tmpLast_name;
                _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
                _result.last_name = _tmpLast_name;
                final String _tmpMobile_number;
                _tmpMobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
                _result.mobile_number = _tmpMobile_number;
                final String _tmpContact_id;
                _tmpContact_id = _cursor.getString(_cursorIndexOfContactId);
                _result.contact_id = _tmpContact_id;
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _result.token = _tmpToken;
                final Boolean _tmpAccepted;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfAccepted)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfAccepted);
                }
                // Same conversion as the list query: NULL stays null and any nonzero value reads
                // as true.
                _tmpAccepted = _tmp == null ? null : _tmp != 0;
                _result.accepted = _tmpAccepted;
                final String _tmpAccess_type;
                _tmpAccess_type = _cursor.getString(_cursorIndexOfAccessType);
                _result.access_type = _tmpAccess_type;
                final String _tmpAccess_type_data;
                _tmpAccess_type_data = _cursor.getString(_cursorIndexOfAccessTypeData);
                _result.access_type_data = _tmpAccess_type_data;
                final Integer _tmpUnlocks_remaining;
                if (_cursor.isNull(_cursorIndexOfUnlocksRemaining)) {
                    _tmpUnlocks_remaining = null;
                } else {
                    // Without the isNull check above, a NULL count would become 0.
                    _tmpUnlocks_remaining = _cursor.getInt(_cursorIndexOfUnlocksRemaining);
                }
                _result.unlocks_remaining = _tmpUnlocks_remaining;
                final String _tmpInvite_status;
                _tmpInvite_status = _cursor.getString(_cursorIndexOfInviteStatus);
                _result.invite_status = _tmpInvite_status;
                final String _tmpSerial;
                _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                _result.serial = _tmpSerial;
                final Integer _tmp_id;
                if (_cursor.isNull(_cursorIndexOf_id)) {
                    _tmp_id = null;
                } else {
                    _tmp_id = _cursor.getInt(_cursorIndexOf_id);
                }
                _result.set_id(_tmp_id);
            } else {
                // No matching row, including every lookup with a null id, leads here and returns
                // null.
                _result = null;
            }
            return _result;
        } finally {
            // This query runs only once, so unlike the LiveData query its object is released right
            // after the cursor is closed.
            _cursor.close();
            _statement.release();
        }
    }
}
