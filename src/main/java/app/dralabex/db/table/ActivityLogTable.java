/*
 * Defines the Room entity for the activity_log table, whose fields also carry Gson names so one
 * object can be filled from JSON and then inserted as a row. The stored columns hold a user id,
 * mobile number, username, email, creation time and serial. The two @Ignore fields only mark an
 * in-memory list entry as a header with its text and are never written to the database.
 */
package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "activity_log")
public class ActivityLogTable {

    /**
     * Left null before insert so Room's autoGenerate assigns the key; using Integer rather than
     * int lets an unsaved row be told apart from a saved one.
     */
    @PrimaryKey (autoGenerate = true) Integer _id;

    @SerializedName("shared_user_id")
    @ColumnInfo
    public String shared_user_id;

    @SerializedName("mobile_number")
    @ColumnInfo
    public String mobile_number;

    @SerializedName("username")
    public String username;

    @SerializedName("email")
    public String email;

    @SerializedName("created_at")
    @ColumnInfo
    public Long created_at;

    @ColumnInfo
    public String serial;

    public String getShared_user_id() {
        return shared_user_id;
    }

    public void setShared_user_id(String shared_user_id) {
        this.shared_user_id = shared_user_id;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }


    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }


    /*
     * Ignored columns starts here
     */

    @Ignore private String header_text;

    /**
     * Not persisted, so every row read back from the database has false here until setHeader is
     * called on the loaded object.
     */
    @Ignore
    private boolean isHeader;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }
}
