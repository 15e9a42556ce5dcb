/*
 * Builds an observable result for the activity_log and share_user join. The bound query is wrapped
 * in a ComputableLiveData whose compute runs on the database query executor. On its first run,
 * compute registers an observer on both tables, and any later change to either table calls
 * invalidate so compute runs again and emits a new list. The bound statement is shared by every
 * recomputation, so it is released only when the wrapper is finalized.
 */
package app.dralabex.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.dralabex.data.ActivityShareJoinedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class JoinDao_Impl implements JoinDao {
    private final RoomDatabase __db;

    public JoinDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public LiveData<List<ActivityShareJoinedData>> querryWithSerialDescorder(String value) {
        final String _sql = "SELECT * FROM activity_log LEFT JOIN share_user ON activity_log.shared_user_id = share_user.id WHERE activity_log.serial= ?";
        // Bound once here and kept for the life of the returned LiveData, because every
        // recomputation reruns this same statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, value);
        }
        // getLiveData hands out the observable; the query itself runs later in compute, not during
        // this call.
        return new ComputableLiveData<List<ActivityShareJoinedData>>(__db.getQueryExecutor()) {
            // Created on the first compute and kept in a field so the invalidation tracker's weak
            // reference stays reachable.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ActivityShareJoinedData> compute() {
                Integer _tmp;
                Integer _tmp_1;
                // The null check makes the observer register only once, however often compute
                // runs.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("activity_log", "share_user") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // A write to either table marks the data stale, which triggers a fresh
                            // compute.
                            invalidate();
                        }
                    };
                    // A weak observer keeps the tracker from holding the LiveData alive after
                    // nothing references it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each run opens a new cursor over the shared bound statement.
                final Cursor _cursor = __db.query(_statement);
                try {
                    int _cursorIndexOfSharedUserId = _cursor.getColumnIndexOrThrow("shared_user_id");
                    int _cursorIndexOfMobileNumber = _cursor.getColumnIndexOrThrow("mobile_number");
                    int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
                    int _cursorIndexOfSerial = _cursor.getColumnIndexOrThrow("serial");
                    int _cursorIndex_id = _cursor.getColumnIndexOrThrow("_id");
                    // The join is a LEFT JOIN, so for a log row with no matching share_user these
                    // columns read as null.
                    int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
                    int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
                    int _cursorIndexOfMobileNumber_1 = _cursor.getColumnIndexOrThrow("mobile_number");
                    int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
                    int _cursorIndexOfSerial_1 = _cursor.getColumnIndexOrThrow("serial");
                    int _cursorIndex_id_1 = _cursor.getColumnIndexOrThrow("_id");
                    // A serial with no log rows yields an empty list.
                    final List<ActivityShareJoinedData> _result = new ArrayList<ActivityShareJoinedData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ActivityShareJoinedData _item;
                        _item = new ActivityShareJoinedData();
                        _item.shared_user_id = _cursor.getString(_cursorIndexOfSharedUserId);
                        _item.mobile_number = _cursor.getString(_cursorIndexOfMobileNumber);
                        _item.email = _cursor.getString(_cursorIndexOfEmail);
                        _item.username = _cursor.getString(_cursorIndexOfUsername);
                        // created_at and the _id columns are boxed, so NULL is tested first to
                        // keep them null instead of reading 0.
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
                        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
                        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
                        _item.mobile_number = _cursor.getString(_cursorIndexOfMobileNumber_1);
                        _item.setContactId(_cursor.getString(_cursorIndexOfContactId));
                        _item.serial = _cursor.getString(_cursorIndexOfSerial_1);
                        if (_cursor.isNull(_cursorIndex_id_1)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndex_id_1);
                        }
                        _item.set_id(_tmp_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must survive for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement goes back to Room's pool only when this wrapper is
                // garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }
}
