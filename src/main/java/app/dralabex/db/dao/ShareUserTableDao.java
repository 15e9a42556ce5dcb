/*
 * Declares Room operations on share_user rows, which carry both a lock serial and a server id
 * column. It offers replacing inserts, an observable list per serial ordered by _id, a lookup and
 * an update by id, and deletes of all rows or by serial or by id.
 */
package app.dralabex.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.dralabex.db.table.ShareUserTable;

import java.util.List;

@Dao
public interface ShareUserTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void bulkInsert(List<ShareUserTable> shareUserTables);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long singleInsert(ShareUserTable shareUserTable);

    @Query("SELECT * FROM share_user where serial=:value Order by _id ASC")
    LiveData<List<ShareUserTable>> querryWithSerialAndOrder(String value);

    @Query("SELECT * FROM share_user where id=:value")
    ShareUserTable querrywithId(String value);

    /**
     * id is set to the same serverId it is matched on, so it stays unchanged while the other six
     * columns are overwritten; returns the number of rows changed.
     */
    @Query("UPDATE share_user SET first_name=:first_name, last_name=:last_name, mobile_number=:mobile_number, access_type=:access_type, access_type_data=:access_type_data, unlocks_remaining=:unlocks_remaining, id=:serverId where id = :serverId")
    int update(String first_name, String last_name, String mobile_number, String access_type, String access_type_data, int unlocks_remaining, String serverId);

    @Query("DELETE FROM share_user")
    int deleteAll();

    @Query("delete from share_user where serial =:value")
    int deleteWithSerial(String value);

    @Query("delete from share_user where id =:value")
    int deleteWithServerId(String value);
}
