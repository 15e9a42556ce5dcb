/*
 * Room entity for passcode_ban, recording per auto-numbered row a serial, an Integer attempt value
 * and a Long timestamp. Serial has no unique index, so the table itself does not stop several rows
 * sharing one serial. The getters return the boxed fields as read; setTimestamp takes a primitive,
 * so it always stores a value.
 */
package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "passcode_ban")
public class PasscodeBanTable {

    @PrimaryKey(autoGenerate = true)
    Integer _id;

    @ColumnInfo
    public String serial;

    @ColumnInfo
    public Integer attempt;

    @ColumnInfo
    public Long timestamp;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Integer getAttempt() {
        return attempt;
    }

    public void setAttempt(Integer attempt) {
        this.attempt = attempt;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }
}
