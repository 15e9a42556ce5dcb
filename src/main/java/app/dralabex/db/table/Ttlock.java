/*
 * Room entity for the Ttlock table, holding one lock's stored details: identifiers, MAC address,
 * key and password strings, version and revision strings, and other device values. It is a plain
 * holder with public fields and matching getters and setters. Nothing here validates or converts a
 * value, or links rows to other tables; every value is kept as given.
 */
package app.dralabex.db.table;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Ttlock")
public class Ttlock {
    @PrimaryKey(autoGenerate = true)
    public Integer ttlockId;
    @ColumnInfo
    public String lockMac;
    /**
     * Integer columns here are boxed, so they may be null, and callers that unbox them must check
     * first.
     */
    @ColumnInfo
    public Integer lockId;
    @ColumnInfo
    public Integer electricQuantity;
    @ColumnInfo
    public String lockAlias;
    @ColumnInfo
    public String keyboardPwdVersion;
    @ColumnInfo
    public Integer keyId;
    @ColumnInfo
    public String lockKey;
    @ColumnInfo
    public String adminPwd;
    @ColumnInfo
    public String firmwareRevision;
    @ColumnInfo
    public String noKeyPwd;

    /**
     * Key and password columns such as this are stored as ordinary text, with no transformation in
     * this class.
     */
    @ColumnInfo
    public String aesKeyStr;
    @ColumnInfo
    public String modelNum;
    @ColumnInfo
    public String lockVersion;
    @ColumnInfo
    public String hardwareRevision;
    @ColumnInfo
    public Integer lockFlagPos;
    @ColumnInfo
    public String pwdInfo;
    /**
     * Kept as text; this class does no parsing of the timestamp or the time-zone offset.
     */
    @ColumnInfo
    public String timestamp;
    @ColumnInfo
    public String timezoneRawOffset;
    @ColumnInfo
    public Integer specialValue;
    @ColumnInfo
    public String nbRssi;

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public Integer getLockId() {
        return lockId;
    }

    public void setLockId(Integer lockId) {
        this.lockId = lockId;
    }

    public Integer getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(Integer electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    /**
     * Declared to return Object although the column is a String, so callers must cast to use it as
     * text; getKeyboardPwdVersion and getModelNum do the same.
     */
    public Object getLockAlias() {
        return lockAlias;
    }

    public void setLockAlias(String lockAlias) {
        this.lockAlias = lockAlias;
    }

    /**
     * Returns Object for a String column, like getLockAlias.
     */
    public Object getKeyboardPwdVersion() {
        return keyboardPwdVersion;
    }

    public void setKeyboardPwdVersion(String keyboardPwdVersion) {
        this.keyboardPwdVersion = keyboardPwdVersion;
    }

    public Integer getKeyId() {
        return keyId;
    }

    public void setKeyId(Integer keyId) {
        this.keyId = keyId;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    public String getAdminPwd() {
        return adminPwd;
    }

    public void setAdminPwd(String adminPwd) {
        this.adminPwd = adminPwd;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getNoKeyPwd() {
        return noKeyPwd;
    }

    public void setNoKeyPwd(String noKeyPwd) {
        this.noKeyPwd = noKeyPwd;
    }

    public String getAesKeyStr() {
        return aesKeyStr;
    }

    public void setAesKeyStr(String aesKeyStr) {
        this.aesKeyStr = aesKeyStr;
    }

    /**
     * Same Object return type over a String column.
     */
    public Object getModelNum() {
        return modelNum;
    }

    public void setModelNum(String modelNum) {
        this.modelNum = modelNum;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    /**
     * Returned as stored; the class gives lockFlagPos no meaning or range.
     */
    public Integer getLockFlagPos() {
        return lockFlagPos;
    }

    public void setLockFlagPos(Integer lockFlagPos) {
        this.lockFlagPos = lockFlagPos;
    }

    public String getPwdInfo() {
        return pwdInfo;
    }

    public void setPwdInfo(String pwdInfo) {
        this.pwdInfo = pwdInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimezoneRawOffset() {
        return timezoneRawOffset;
    }

    public void setTimezoneRawOffset(String timezoneRawOffset) {
        this.timezoneRawOffset = timezoneRawOffset;
    }

    public Integer getSpecialValue() {
        return specialValue;
    }

    public void setSpecialValue(Integer specialValue) {
        this.specialValue = specialValue;
    }

    /**
     * Kept as a String, not a number, so any numeric use needs parsing by the caller.
     */
    public String getNbRssi() {
        return nbRssi;
    }

    public void setNbRssi(String nbRssi) {
        this.nbRssi = nbRssi;
    }
}
