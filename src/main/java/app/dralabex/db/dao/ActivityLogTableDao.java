/*
 * Declares the Room operations on the activity_log table: inserts and an update that replace on
 * conflict, deletes by serial or of every row, and a lookup of all rows that share one serial.
 */
package app.dralabex.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.dralabex.db.table.ActivityLogTable;

import java.util.List;

@Dao
public interface ActivityLogTableDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] bulkInsert(List<ActivityLogTable> crowdLocationTables);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ActivityLogTable crowdLocationTable);

    /**
     * Rows are matched by their _id, and the returned count is the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(ActivityLogTable crowdLocationTable);

    @Query("delete from activity_log where serial = :serial")
    void deleteWithSerial(String serial);

    @Query("DELETE FROM activity_log")
    int deleteAll();

    /**
     * The result is empty rather than null when no row has the serial.
     */
    @Query("SELECT * FROM activity_log WHERE serial= :value")
    List<ActivityLogTable> querryWithSerial(String value);
}
