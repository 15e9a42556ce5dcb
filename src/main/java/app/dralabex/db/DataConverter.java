/*
 * Room type converters that store lists of SharedLockTable and of ShareUserTable as JSON text and
 * read them back, using Gson. A null value maps to null in both directions, and each method
 * creates its own Gson and list type, so there is no shared state between calls.
 */
package app.dralabex.db;

import androidx.room.TypeConverter;

import app.dralabex.db.table.ShareUserTable;
import app.dralabex.db.table.SharedLockTable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataConverter {

    @TypeConverter
    public String fromSharedLockTableArrayToGSON(List<SharedLockTable> shared_locks) {
        if (shared_locks == null) {
            return (null);
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full List<SharedLockTable> type, which Gson
        // needs to build SharedLockTable elements rather than generic maps.
        Type type = new TypeToken<List<SharedLockTable>>() {
        }.getType();
        String json = gson.toJson(shared_locks, type);
        return json;
    }

    @TypeConverter
    public List<SharedLockTable> fromGSONtoSharedLocktableArray(String shared_locks) {
        if (shared_locks == null) {
            return (null);
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<SharedLockTable>>() {
        }.getType();
        List<SharedLockTable> sharedLockTables = gson.fromJson(shared_locks, type);
        return sharedLockTables;
    }

    @TypeConverter
    public String fromSharedUserArrayToGSON(List<ShareUserTable> sharedUsers) {
        if (sharedUsers == null) {
            return (null);
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShareUserTable>>() {
        }.getType();
        String json = gson.toJson(sharedUsers, type);
        return json;
    }

    @TypeConverter
    public List<ShareUserTable> fromGSONtoSharedUsertableArray(String sharedUsers) {
        if (sharedUsers == null) {
            return (null);
        }
        Gson gson = new Gson();
        // Same TypeToken step for share users, so the decoded list holds ShareUserTable objects.
        Type type = new TypeToken<List<ShareUserTable>>() {
        }.getType();
        List<ShareUserTable> shareUserTables = gson.fromJson(sharedUsers, type);
        return shareUserTables;
    }

}
