/*
 * Declares the Room operations on lock_device: a replacing insert, a failing update, a battery
 * update, a single-row lookup, and deletes of every row, of one serial, or of every other serial.
 */
package app.dralabex.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.dralabex.db.table.LockDeviceTable;

@Dao
public interface LockDeviceTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertWithOnConflict(LockDeviceTable lockDeviceTable);

    @Query("DELETE FROM lock_device")
    int deleteAll();

    @Update(onConflict = OnConflictStrategy.FAIL)
    int update(LockDeviceTable lockDeviceTable);

    /**
     * Serial is written back unchanged, so only battery changes, and only on rows that match both
     * serial and has_button. The result is 0 when no row matches.
     */
    @Query("UPDATE lock_device SET serial =:serial, battery=:power WHERE serial = :serial AND has_button=:hasButton")
    int updateSerial(String serial, int power, boolean hasButton);

    @Query("SELECT * FROM lock_device where serial =:value")
    LockDeviceTable querrywithSerial(String value);

    @Query("delete from lock_device where serial= :serial")
    int deleteSerial(String serial);

    /**
     * Removes every row whose serial differs from value. Rows with a NULL serial stay, because
     * NULL NOT IN gives no true result.
     */
    @Query("delete from lock_device where serial NOT IN (:value)")
    int deleteNotMyDevice(String value);
}
