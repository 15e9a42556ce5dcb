/*
 * Declares the Room operations on crowd_location: a replacing insert, an update that fails on
 * conflict, age-based and full deletes, and a full read.
 */
package app.dralabex.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.dralabex.db.table.CrowdLocationTable;

import java.util.List;

@Dao
public interface CrowdLocationTableDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertWithOnConflict(CrowdLocationTable crowdLocationTable);

    @Update(onConflict = OnConflictStrategy.FAIL)
    int update(CrowdLocationTable crowdLocationTable);

    /**
     * Deletes rows whose last_found_at is at or below value. Rows with a NULL last_found_at stay.
     */
    @Query("delete from crowd_location where crowd_location.last_found_at <= :value")
    int deleteOldCrowdLocations(long value);

    @Query("DELETE FROM crowd_location")
    int deleteAll();

    @Query("SELECT * FROM crowd_location")
    List<CrowdLocationTable> querryAll();
}
