/*
 * Room entity for crowd_location, holding one serial string and one Long last_found_at value per
 * auto-numbered row. Serial has no index, so several rows may share one serial and readers must
 * choose among them.
 */
package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "crowd_location")
public class CrowdLocationTable {

    @PrimaryKey(autoGenerate = true) Integer _id;

    @ColumnInfo
    public String serial;

    @ColumnInfo
    public Long last_found_at;



    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Long getLast_found_at() {
        return last_found_at;
    }

    /**
     * Takes a primitive long, so this setter always stores a value; a null only appears on rows
     * whose column was never set.
     */
    public void setLast_found_at(long last_found_at) {
        this.last_found_at = last_found_at;
    }
}
