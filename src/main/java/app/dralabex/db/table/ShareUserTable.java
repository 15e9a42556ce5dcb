package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.enums.AccessType;
import app.dralabex.enums.InviteStatus;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;

@Entity(tableName = "share_user")
public class ShareUserTable {
    /**
     * Integer rather than int, so a new row can hold null and let Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    Integer _id;
    @ColumnInfo
    public String id, first_name, last_name, mobile_number, contact_id, token, access_type, access_type_data, invite_status, serial;
    @ColumnInfo
    public Boolean accepted;
    @ColumnInfo
    public Integer unlocks_remaining;

    /**
     * Exposes the id column under a server-id name; it is unrelated to the local _id key.
     */
    public String getServer_id() {
        return id;
    }

    public void setServer_id(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Unboxes accepted, so a row whose accepted column is null throws NullPointerException here.
     */
    public boolean getAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    /**
     * access_type must be non-null, because switching on a null String throws
     * NullPointerException. Matching is exact and case-sensitive: "" gives OWNED, a single space
     * gives UNKNOWN, and unlisted text such as "Always" gives UNAVAILABLE.
     */
    public AccessType getAccess_typeEnum() {
        switch (access_type) {
            case "":
                return AccessType.OWNED;
            case " ":
                return AccessType.UNKNOWN;
            case "always":
                return AccessType.UNLIMITED;
            case "limit":
                return AccessType.LIMITED;
            case "schedule":
                return AccessType.SCHEDULE;
            case "time":
                return AccessType.SINGLE;
            default:
                return AccessType.UNAVAILABLE;
        }
    }

    public String getAccess_type_data() {
        return access_type_data;
    }

    public void setAccess_type_data(String access_type_data) {
        this.access_type_data = access_type_data;
    }

    public Integer getUnlocks_remaining() {
        return unlocks_remaining;
    }

    public void setUnlocks_remaining(Integer unlocks_remaining) {
        this.unlocks_remaining = unlocks_remaining;
    }

    public String getInvite_status() {
        return invite_status;
    }

    public void setInvite_status(String invite_status) {
        this.invite_status = invite_status;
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

    /**
     * Unmatched or null status text comes back as SENT, through InviteStatus.fromRaw.
     */
    public InviteStatus getInviteStatus() {
        return InviteStatus.fromRaw(invite_status);
    }

    /**
     * True only when access_type is exactly one space, per the switch above.
     */
    public boolean isUnknown() {
        return getAccess_typeEnum() == AccessType.UNKNOWN;
    }

    /**
     * Builds a detached LsiLockTable carrying just serial, access type and remaining unlocks;
     * nothing is written to the database.
     */
    public LsiLockTable getLock() {
        LsiLockTable lock = new LsiLockTable();
        lock.setSerial(serial);
        lock.setAccess_type(getAccess_type());
        lock.setUnlocks_remaining(unlocks_remaining);
        return lock;
    }

    /**
     * Copies only the access type and its data into a throwaway LsiLockTable, which parses the
     * schedule.
     */
    public LockScheduleData getScheduleData() {
        LsiLockTable lockAAccessibleUser = new LsiLockTable();
        lockAAccessibleUser.setAccess_type(getAccess_type());
        lockAAccessibleUser.setAccess_type_data(getAccess_type_data());
        return lockAAccessibleUser.getScheduleData();
    }

    /**
     * Encodes through a throwaway LsiLockTable and keeps only its access_type_data; access_type is
     * left unchanged.
     */
    public void setScheduleData(DateTimeZone dateTimeZone, ArrayList<LockScheduleItem> scheduleItems) {
        LsiLockTable lockAccessTable = new LsiLockTable();
        lockAccessTable.setScheduleData(dateTimeZone, scheduleItems);
        setAcccessTypeData(lockAccessTable.getAccess_type_data());
    }

    public void setAcccessTypeData(String access_data) {
        access_type_data = access_data;
    }
}
