/*
 * Room entity for lock_device, storing per auto-numbered row a serial, an Integer battery value
 * and a Boolean has_button flag. The getters return the boxed fields as read, so a column left
 * empty comes back as null, while the setters take primitives and always store a value.
 */
package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "lock_device")
public class LockDeviceTable {

    @PrimaryKey(autoGenerate = true)
    Integer _id;

    @ColumnInfo
    public String serial;

    @ColumnInfo
    public Integer battery;

    @ColumnInfo
    public Boolean has_button;


    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String get_serial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public Boolean is_has_button() {
        return has_button;
    }

    public void setHas_button(boolean has_button) {
        this.has_button = has_button;
    }


}
