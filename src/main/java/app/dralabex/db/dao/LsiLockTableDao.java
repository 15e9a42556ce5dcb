/*
 * Declares the Room queries on the lsi_lock table, keyed by serial: a replacing insert, lookups,
 * one update per column, an observable sorted list and deletes. Room builds the implementation
 * from these annotations and binds each :name to the method parameter of that name.
 */
package app.dralabex.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.dralabex.db.table.LsiLockTable;

import java.util.List;

@Dao
public interface LsiLockTableDao {

    /**
     * REPLACE swaps out a conflicting row, and the returned long is the row id of the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(LsiLockTable lock);

    @Query("SELECT * FROM lsi_lock")
    List<LsiLockTable> querryAll();

    @Query("SELECT * FROM lsi_lock where serial=:serial")
    LsiLockTable querryWithSerial(String serial);

    /**
     * This setter and the other void setters take a String value and return nothing, so a caller
     * cannot tell whether the serial matched; an unknown serial leaves the table unchanged.
     */
    @Query("UPDATE lsi_lock SET found_notification_requested=:value where serial = :serial")
    void updateLockNotificationRequest(String value, String serial);

    @Query("UPDATE lsi_lock SET access_type=:value where serial = :serial")
    void updateLockAccessType(String value, String serial);

    @Query("UPDATE lsi_lock SET notify_invite_accepted=:value where serial = :serial")
    void updateLockInviteAccepted(String value, String serial);

    @Query("UPDATE lsi_lock SET notify_battery=:value where serial = :serial")
    void updateLockNotificationBatery(String value, String serial);

    @Query("UPDATE lsi_lock SET notify_share_unlock=:value where serial = :serial")
    void updateLockSHareUnlock(String value, String serial);

    /**
     * Unlike the void setters, this one returns the number of rows changed, 0 when the serial is
     * unknown.
     */
    @Query("UPDATE lsi_lock SET unlocks_remaining=:remaining where serial = :serial")
    int updateUnlockRemaining(String serial, int remaining);

    @Query("UPDATE lsi_lock SET name=:value where serial = :serial")
    void updateLockName(String value, String serial);

    @Query("UPDATE lsi_lock SET location_enabled=:value where serial = :serial")
    void updateLockLocationEnable(String value, String serial);

    @Query("UPDATE lsi_lock SET tracking_enabled=:value where serial = :serial")
    void updateLockTrackingEnable(String value, String serial);

    @Query("UPDATE lsi_lock SET push_unlock_enabled=:value where serial = :serial")
    void updatePushUnlock(String value, String serial);

    @Query("UPDATE lsi_lock SET power_save=:value where serial = :serial")
    void updateLockPowerSafe(String value, String serial);

    @Query("UPDATE lsi_lock SET passcode=:passcode where serial = :serial")
    void updateLockPasscode(String passcode, String serial);

    @Query("UPDATE lsi_lock SET photo_url=:photoUrl where serial = :serial")
    void updatePhoto(String photoUrl, String serial);

    @Query("UPDATE lsi_lock SET last_auth_at=:value where serial = :serial")
    void updateLastAuth(String value, String serial);

    @Query("SELECT * FROM lsi_lock where location_enabled=:value")
    List<LsiLockTable> querryWithLocation(int value);

    @Query("DELETE FROM lsi_lock")
    int deleteAll();

    /**
     * Through LiveData, Room re-runs the query and pushes a new list to observers after lsi_lock
     * changes; rows sort by shared, then name, then serial.
     */
    @Query("SELECT * FROM lsi_lock order by shared ASC, name ASC, serial ASC ")
    LiveData<List<LsiLockTable>> querryDataWithSortOrder();

    /**
     * The string fills a single slot in NOT IN, so every row is deleted except those whose serial
     * equals it exactly.
     */
    @Query("DELETE from lsi_lock where serial NOT IN (:value)")
    int deleteNotMyDevice(String value);

    @Query("DELETE from lsi_lock where serial=:serial")
    int deleteWithSerial(String serial);
}
