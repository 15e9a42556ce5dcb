/*
 * Maps one lock to a row of the lsi_lock table, keyed uniquely by serial, and turns stored strings
 * and nullable flags into enums and plain booleans. The access strings become Access and
 * AccessType values, which then drive unlock counts, passcode need, availability and schedule
 * parsing. Several getters write a default back into the field when they find null or empty.
 * Fields marked @Ignore, such as keys, version, battery and location, live only in memory and are
 * gone after a reload. validatedataBeforeInsertion fills remaining nulls so a newly built object
 * can be written with its flags set.
 */
package app.dralabex.db.table;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import app.dralabex.data.LockLocationData;
import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.db.DataConverter;
import app.dralabex.enums.Access;
import app.dralabex.enums.AccessType;
import app.dralabex.network.data.response.NewLockVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * The unique index on serial makes an insert with an existing serial conflict; whether that fails
 * or replaces the row is decided by the DAO's conflict strategy.
 */
@Entity(tableName = "lsi_lock", indices = {
        @Index(value = "serial", unique = true)
})
public class LsiLockTable {

    // Stays null until Room assigns it on insert through autoGenerate.
    @PrimaryKey (autoGenerate = true) Integer _id;

    @ColumnInfo(name = "serial")
    public String serial;

    @ColumnInfo
    public String name;

    @ColumnInfo
    public String password;

    // Raw unlock-method string read through getAccessEnum; null is treated as Access.TAP.
    @ColumnInfo
    public String access;

    // Raw access type string, turned into an AccessType by getAccess_type_enum; that result also
    // decides how access_type_data is read.
    @ColumnInfo
    public String access_type;

    // Payload for the access type; for schedule access it holds the JSON written by
    // setScheduleData.
    @ColumnInfo
    public String access_type_data;

    @ColumnInfo
    public String photo_url;

    @ColumnInfo
    public Boolean push_unlock_enabled;

    @ColumnInfo
    public Boolean location_enabled;

    @ColumnInfo
    public Integer unlocks_remaining;

    @ColumnInfo
    public Boolean shared;

    @ColumnInfo
    public Boolean tracking_enabled;

    @ColumnInfo
    public Boolean power_save;

    @ColumnInfo
    public Boolean notify_battery;

    @ColumnInfo
    public Boolean notify_share_unlock;

    @ColumnInfo
    public Boolean notify_invite_accepted;

    @ColumnInfo
    public Boolean found_notification_requested;

    @ColumnInfo
    public Boolean is_landlord_access_denied;

    // Location values stored flat on the row; getLocation does not build its object from these
    // columns.
    @ColumnInfo
    public Double location_lat; // latitude

    @ColumnInfo
    public Double location_lon; // longitude

    @ColumnInfo
    public Integer location_created_at; // created at

    @ColumnInfo
    public Integer location_accuracy; // Accuracy

    @ColumnInfo
    public String location_reported_by;

    @ColumnInfo
    public Integer location_signal_strength;


    @ColumnInfo
    public Long last_auth_at;


    @ColumnInfo
    public String passcode;

    // Stored in one column through DataConverter, which converts the list to and from a single
    // value; both constructors start it empty rather than null.
    @TypeConverters(DataConverter.class)
    @ColumnInfo
    public List<ShareUserTable> shared_users;

    @TypeConverters(DataConverter.class)
    @ColumnInfo
    public List<SharedLockTable> sharedLocks;

    @ColumnInfo
    public Integer lock_type;

    @ColumnInfo
    public Boolean is_ttlock;

    // Ttlock's fields become extra columns of this same row rather than a separate table.
    @Embedded
    public Ttlock ttlock;


    @Ignore public String adminPwd;


    @Ignore public NewLockVersion lockVersion;


    @Ignore public String lockKey;

    @Ignore public Integer lockFlagPos;


    @Ignore public String aesKeyStr;

    @Ignore public Integer timezoneRawOffset;


    // Lock battery level
    @Ignore public Integer battery;

    // Not persisted, so every lock read from the database has false here until setHas_button is
    // called, which changes the result of locationModeNoButton.
    @Ignore private boolean has_button;


    // 5 minutes grace period
    @Ignore private final int PASSCODE_GRACE_PERIOD = 5 * 60 * 1000;


    // Presets the power-save and three notification flags to true and both lists to empty, so the
    // getters that unbox these flags or return the lists have a value on a new object.
    public LsiLockTable(){
        power_save = true;
        notify_battery = true;
        notify_share_unlock = true;
        notify_invite_accepted = true;
        shared_users = new ArrayList<>();
        sharedLocks = new ArrayList<>();
    }

    // Applies the same defaults as the no-arg constructor, then stores the serial and the
    // AccessType's string value as access_type; accessType must not be null.
    public LsiLockTable(String serial, AccessType accessType){
        power_save = true;
        notify_battery = true;
        notify_share_unlock = true;
        notify_invite_accepted = true;

        this.serial = serial;
        shared_users = new ArrayList<>();
        sharedLocks = new ArrayList<>();
        setAccess_type(accessType.value);
    }





    public String getAdminPwd() {
        return adminPwd;
    }

    public void setAdminPwd(String adminPwd) {
        this.adminPwd = adminPwd;
    }


    public NewLockVersion getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(NewLockVersion lockVersion) {
        this.lockVersion = lockVersion;
    }


    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }


    public Integer getLockFlagPos() {
        return lockFlagPos;
    }

    public void setLockFlagPos(Integer lockFlagPos) {
        this.lockFlagPos = lockFlagPos;
    }


    public String getAesKeyStr() {
        return aesKeyStr;
    }

    public void setAesKeyStr(String aesKeyStr) {
        this.aesKeyStr = aesKeyStr;
    }


    public Integer getTimezoneRawOffset() {
        return timezoneRawOffset;
    }

    public void setTimezoneRawOffset(Integer timezoneRawOffset) {
        this.timezoneRawOffset = timezoneRawOffset;
    }


    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getSerial(){
        return serial;
    }

    public Integer getLock_type() {
        return lock_type;
    }

    public void setLock_type(Integer lock_type) {
        this.lock_type = lock_type;
    }

    public void setSerial(String serial){
        this.serial = serial;
    }


    public String getPhoto_url(){
        return photo_url;
    }

    public void setPhoto_url(String photo_url){
        this.photo_url = photo_url;
    }


    // Writes Access.TAP.value into the field when it is null, so the object keeps that default and
    // a later save persists it.
    public String getAccess() {
        if(access == null){
            access = Access.TAP.value;
        }
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    // Maps "tap" to TAP and "touch" to TOUCH; any other string, for example "code" or "pin",
    // yields CODE. A null field is first replaced with Access.TAP.value and then goes through the
    // same switch.
    public Access getAccessEnum(){

        if(access == null){
            access = Access.TAP.value;
        }

        switch (access){
            case "tap": return Access.TAP;
            case "touch": return Access.TOUCH;
        }

        return Access.CODE;
    }

    // A null flag reads as false, the same answer isPush_unlock_enabled gives.
    public boolean getPush_unlock_enabled(){
        if(push_unlock_enabled == null){
            return false;
        }

        return push_unlock_enabled;
    }

    public boolean getLocation_enabled(){
        if(location_enabled == null){
            return false;
        }

        return location_enabled;
    }


    // Unboxes power_save directly; the constructors and validatedataBeforeInsertion are what give
    // it a value.
    public boolean getPower_save() {
        return power_save;
    }


    public void setNotify_share_unlock(boolean notify_share_unlock) {
        this.notify_share_unlock = notify_share_unlock;
    }

    public void setFound_notification_requested(boolean found_notification_requested) {
        this.found_notification_requested = found_notification_requested;
    }

    public void setLast_auth_at(long last_auth_at) {
        this.last_auth_at = last_auth_at;
    }

    // An empty or null password is replaced by a fixed default string, which is also stored in the
    // field; validatedataBeforeInsertion uses the same default.
    public String getPassword() {

        if (TextUtils.isEmpty(password)){
            password = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }


    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    // A null or empty field is first set to AccessType.OWNED.value, then the switch maps literal
    // strings: "" to OWNED, a single space to UNKNOWN, "always" to UNLIMITED, "limit" to LIMITED,
    // "schedule" to SCHEDULE and "time" to SINGLE. Any other text, such as "weekly", falls to
    // default and gives UNAVAILABLE. Many methods below call this, so changing a case changes
    // unlock counts, availability and schedule handling.
    public AccessType getAccess_type_enum(){

        if(TextUtils.isEmpty(access_type)){
            access_type = AccessType.OWNED.value;
        }

        switch (access_type){
            case "": return AccessType.OWNED;

            case " ": return AccessType.UNKNOWN;

            case "always": return AccessType.UNLIMITED;

            case "limit": return AccessType.LIMITED;

            case "schedule": return AccessType.SCHEDULE;

            case "time": return AccessType.SINGLE;

            default: return AccessType.UNAVAILABLE;
        }
    }


    public String getAccess_type_data(){
        return access_type_data;
    }

    public void setAccess_type_data(String access_type_data) {
        this.access_type_data = access_type_data;
    }


    // Returns 1 for every access type except LIMITED. For LIMITED a null count reads as 0,
    // otherwise the stored count is returned; e.g. access_type "limit" with 3 stored gives 3,
    // while "always" with 3 stored gives 1.
    public Integer getUnlocks_remaining() {

        if(getAccess_type_enum() != AccessType.LIMITED){
            return 1;
        }

        if(unlocks_remaining == null){
            return 0;
        }
        return unlocks_remaining;
    }

    public List<SharedLockTable> getSharedLocks() {
        return sharedLocks;
    }

    public void setSharedLocks(List<SharedLockTable> sharedLocks) {
        this.sharedLocks = sharedLocks;
    }

    public void setUnlocks_remaining(Integer unlocks_remaining) {
        this.unlocks_remaining = unlocks_remaining;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public boolean isPush_unlock_enabled() {

        if(push_unlock_enabled == null){
            return false;
        }

        return push_unlock_enabled;
    }

    public void setPush_unlock_enabled(boolean push_unlock_enabled) {
        this.push_unlock_enabled = push_unlock_enabled;
    }


    public List<ShareUserTable> getShared_users() {
        return shared_users;
    }

    public void setShared_users(List<ShareUserTable> shared_users) {
        this.shared_users = shared_users;
    }

    public boolean isHas_button() {
        return has_button;
    }

    public void setHas_button(boolean has_button) {
        this.has_button = has_button;
    }

    // True only when location is enabled and the in-memory has_button flag is false; for a lock
    // just read from the database has_button is false, so the result then equals
    // getLocation_enabled.
    public boolean locationModeNoButton() {
        return getLocation_enabled() && !isHas_button();
    }

    // Only CODE access can skip the passcode, and only while the last authentication is younger
    // than the grace period. E.g. last_auth_at 200000 ms ago gives 200000 < 300000, so false;
    // 400000 ms ago gives true. Any other access type, or any exception in the check such as
    // unboxing a null last_auth_at, gives true.
    public boolean requiresPasscode() {

        try{
            if (getAccessEnum() == Access.CODE) {
                if (new Date().getTime() - last_auth_at < PASSCODE_GRACE_PERIOD) {
                    return false;
                }
            }
        }catch (Exception e){}
        return true;
    }

    // UNKNOWN counts as unavailable too, so an access_type of a single space makes both this and
    // isUnknown true.
    public boolean isUnavailable() {
        return getAccess_type_enum() == AccessType.UNAVAILABLE || isUnknown();
    }

    public boolean isUnknown() {
        return getAccess_type_enum() == AccessType.UNKNOWN;
    }

    // Coerces a null flag to false and stores it, as getAccess does for its field.
    public boolean isShared() {

        if(shared == null){
            shared = false;
        }

        return shared;
    }

    public boolean getIsTtlock() {
        return is_ttlock;
    }

    public void setIsTtlock(Boolean is_ttlock) {
        this.is_ttlock = is_ttlock;
    }

    public Ttlock getTtlock() {
        return ttlock;
    }

    public void setTtlock(Ttlock ttlock) {
        this.ttlock = ttlock;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isLocation_enabled() {
        return location_enabled != null && location_enabled;
    }

    public void setLocation_enabled(boolean location_enabled) {
        this.location_enabled = location_enabled;
    }

    public boolean isTracking_enabled() {
        if(tracking_enabled == null){
            return  false;
        }

        return tracking_enabled;
    }

    public void setTracking_enabled(boolean tracking_enabled) {
        this.tracking_enabled = tracking_enabled;
    }

    public boolean isPower_save() {
        return power_save;
    }

    public void setPower_save(boolean power_save) {
        this.power_save = power_save;
    }

    public boolean isNotify_battery() {
        return notify_battery;
    }

    public void setNotify_battery(boolean notify_battery) {
        this.notify_battery = notify_battery;
    }

    // A null flag means access is not denied.
    public boolean isLandLordAccessDenied(){
        return is_landlord_access_denied != null && is_landlord_access_denied;
    }

    public void setIs_landlord_access_denied(boolean is_landlord_access_denied){
        this.is_landlord_access_denied = is_landlord_access_denied;
    }

    public boolean isNotify_invite_accepted() {
        return notify_invite_accepted;
    }

    public void setNotify_invite_accepted(boolean notify_invite_accepted) {
        this.notify_invite_accepted = notify_invite_accepted;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public boolean isLimited(){
        return getAccess_type_enum() == AccessType.LIMITED;
    }

    public boolean isSchedule(){
        return getAccess_type_enum() == AccessType.SCHEDULE;
    }

    // Only SCHEDULE access parses access_type_data as JSON; every other type gets an empty
    // schedule in the device's default time zone without reading the stored data.
    public LockScheduleData getScheduleData(){
        if(isSchedule()){
            return LockScheduleData.fromJson(getAccess_type_data());

        }else {
            return new LockScheduleData(DateTimeZone.getDefault(), new ArrayList<LockScheduleItem>());
        }

    }

    // Overwrites access_type_data but leaves access_type unchanged, so getScheduleData returns
    // this schedule only while access_type is "schedule".
    public void setScheduleData(DateTimeZone timeZone, ArrayList<LockScheduleItem> scheduleItems){
        String json = LockScheduleData.toJson(timeZone, scheduleItems);
        setAccess_type_data(json);
    }

    public boolean isNotifyShareUnlock(){
        return notify_share_unlock;
    }

    // Returns the @Ignore location field, which stays null until validatedataBeforeInsertion runs
    // on this object.
    public LockLocationData getLocation(){
        return location;
    }

    public boolean isFoundNotificationRequested(){
        if(found_notification_requested == null){
            return false;
        }

        return found_notification_requested;
    }


    /*
     * Ignored columns starts here
     */


    @Ignore private LockLocationData location;


    @Override
    public String toString() {
        return "Lock name: "+getName() +" / Serial: "+getSerial() + " / photo url: "+getPhoto_url();
    }


    // Fills many nullable fields with defaults so the object can be inserted and the unboxing
    // getters later read values. A null push_unlock_enabled becomes true here, while its getters
    // read null as false, so calling this changes what they return. The location and battery
    // defaults stay in memory only, as both fields are @Ignore.
    public void validatedataBeforeInsertion(){
        if(TextUtils.isEmpty(this.password))
            this.password = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

        if(this.power_save == null)
            this.power_save = true;

        if(this.notify_battery == null)
            this.notify_battery = true;

        if(this.notify_share_unlock == null)
            this.notify_share_unlock = true;

        if(this.notify_invite_accepted == null)
            this.notify_invite_accepted = true;

        if(this.access == null)
            this.access = Access.TAP.value;

        if(this.found_notification_requested == null)
            this.found_notification_requested = false;

        if(this.push_unlock_enabled == null)
            this.push_unlock_enabled = true;

        if(this.unlocks_remaining == null)
            this.unlocks_remaining = 0;

        if(this.shared == null)
            this.shared = false;

        if(this.tracking_enabled == null)
            this.tracking_enabled = false;

        if(this.is_ttlock == null)
            this.is_ttlock = false;

        if(this.photo_url == null)
            this.photo_url = "";

        if(this.location == null)
            this.location = new LockLocationData();


        if(this.battery == null)
            this.battery = 0;

    }


}
