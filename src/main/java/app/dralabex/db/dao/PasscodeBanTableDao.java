/*
 * Declares Room operations on passcode_ban rows keyed by serial: a replacing insert, an update by
 * serial, a lookup and deletes.
 */
package app.dralabex.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.dralabex.db.table.PasscodeBanTable;

import java.util.List;

@Dao
public interface PasscodeBanTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertWithOnConflict(PasscodeBanTable passcodeBanTable);

    @Query("delete from passcode_ban where serial=:value")
    int deleteWithSerial(String value);

    /**
     * Serial is set to the same value it is matched on, so only timestamp and attempt change;
     * returns the number of rows updated.
     */
    @Query("UPDATE passcode_ban SET serial=:serial, timestamp=:time, attempt=:attempt where serial = :serial")
    int updateWithSerial(long time, int attempt, String serial);

    @Query("SELECT * FROM passcode_ban where serial=:serial")
    List<PasscodeBanTable> querryWithSerial(String serial);

    @Query("DELETE FROM passcode_ban")
    int deleteAll();
}
