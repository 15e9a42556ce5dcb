/*
 * Plain mutable holder for one lock's settings and details, such as name, serial, password,
 * sharing and notification flags. It does not extend BaseResponse and has no constructor logic, so
 * every field starts null until its setter runs.
 */
package app.dralabex.network.data.response;

import java.util.List;

public class NewTtlockResponseData {

    /**
     * Each field pairs with exactly one getter and one setter that read and write it without
     * conversion or validation.
     */
    private String name;
    private String serial;
    /**
     * photoUrl, access, foundNotificationRequested and passcode are typed Object, so callers must
     * check the runtime type before casting what the getters return.
     */
    private Object photoUrl;
    private Object access;
    /**
     * Flags use the Boolean wrapper, so an unset value is null; unboxing it into a boolean, as in
     * if (getPowerSave()), throws NullPointerException.
     */
    private Boolean pushUnlockEnabled;
    private Object foundNotificationRequested;
    private Boolean locationEnabled;
    private Boolean trackingEnabled;
    private Boolean powerSave;
    private Boolean notifyBattery;
    private Boolean notifyInviteAccepted;
    private Boolean notifyShareUnlock;
    private String password;
    private Object passcode;
    /**
     * Explicitly null rather than an empty list, so callers must null-check getSharedUsers before
     * iterating.
     */
    private List<Object> sharedUsers = null;
    private Boolean isTtlock;

    public NewTtlockResponseData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Object getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(Object photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Object getAccess() {
        return access;
    }

    public void setAccess(Object access) {
        this.access = access;
    }

    public Boolean getPushUnlockEnabled() {
        return pushUnlockEnabled;
    }

    public void setPushUnlockEnabled(Boolean pushUnlockEnabled) {
        this.pushUnlockEnabled = pushUnlockEnabled;
    }

    public Object getFoundNotificationRequested() {
        return foundNotificationRequested;
    }

    public void setFoundNotificationRequested(Object foundNotificationRequested) {
        this.foundNotificationRequested = foundNotificationRequested;
    }

    public Boolean getLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(Boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public Boolean getTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(Boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public Boolean getPowerSave() {
        return powerSave;
    }

    public void setPowerSave(Boolean powerSave) {
        this.powerSave = powerSave;
    }

    public Boolean getNotifyBattery() {
        return notifyBattery;
    }

    public void setNotifyBattery(Boolean notifyBattery) {
        this.notifyBattery = notifyBattery;
    }

    public Boolean getNotifyInviteAccepted() {
        return notifyInviteAccepted;
    }

    public void setNotifyInviteAccepted(Boolean notifyInviteAccepted) {
        this.notifyInviteAccepted = notifyInviteAccepted;
    }

    public Boolean getNotifyShareUnlock() {
        return notifyShareUnlock;
    }

    public void setNotifyShareUnlock(Boolean notifyShareUnlock) {
        this.notifyShareUnlock = notifyShareUnlock;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Object getPasscode() {
        return passcode;
    }

    public void setPasscode(Object passcode) {
        this.passcode = passcode;
    }

    public List<Object> getSharedUsers() {
        return sharedUsers;
    }

    /**
     * Stores the given list by reference; later changes to it show through getSharedUsers.
     */
    public void setSharedUsers(List<Object> sharedUsers) {
        this.sharedUsers = sharedUsers;
    }

    /**
     * Returns the wrapper as is, so an unset value is null rather than false.
     */
    public Boolean getIsTtlock() {
        return isTtlock;
    }

    public void setIsTtlock(Boolean isTtlock) {
        this.isTtlock = isTtlock;
    }

}
