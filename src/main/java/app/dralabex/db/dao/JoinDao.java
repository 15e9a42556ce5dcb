/*
 * Declares a live query that joins the activity_log rows for one serial with their share_user
 * rows, and keeps log rows that have no match.
 */
package app.dralabex.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import app.dralabex.data.ActivityShareJoinedData;

import java.util.List;

@Dao
public interface JoinDao {
    @Query(value = "SELECT * FROM activity_log LEFT JOIN share_user ON activity_log.shared_user_id = share_user.id WHERE activity_log.serial= :value")
    LiveData<List<ActivityShareJoinedData>> querryWithSerialDescorder(String value);
}
