/*
 * Holds a user's profile, settings and tokens as plain fields with getters and setters. Most
 * accessors store or return the field unchanged; the registration source is the exception, kept as
 * its raw string value and converted to and from the RegisterSource enum on each call. Preference
 * flags start with crowd-sourced locations off, opt-out off and shared-lock status notifications
 * on.
 */
package app.dralabex.data;

import app.dralabex.enums.RegisterSource;

public class UserData {

    private String email;
    private String first;
    private String last;
    private String mobile;
    /**
     * android_token and token are separate fields; nothing in this class links or derives one from
     * the other.
     */
    private String android_token;
    private String token;
    /**
     * Both flags start false, and the asked flag is kept apart from the choice itself, so having
     * asked does not imply that the setting is on.
     */
    private boolean crowd_sourced_locations = false;
    private boolean asked_crowd_sourced_locations = false;
    private String role;
    private boolean opt_out = false;
    private boolean notify_shared_lock_status = true;
    /**
     * Defaults to the raw value of RegisterSource.DEFAULT, so getRegisterSource has a value to
     * convert before any setter runs.
     */
    private String register_source = RegisterSource.DEFAULT.value;

    /**
     * The four tt_ fields are plain holders: no method here derives, checks or clears them, and
     * tt_openid and tt_user start at 0 and false.
     */
    private String tt_access_token;
    private String tt_refresh_token;
    private int tt_openid;
    private boolean tt_user;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAndroid_token() {
        return android_token;
    }

    public void setAndroid_token(String android_token) {
        this.android_token = android_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getCrowdSourcedLocations() {
        return crowd_sourced_locations;
    }

    public void setCrowdSourcedLocations(boolean crowd_sourced_locations) {
        this.crowd_sourced_locations = crowd_sourced_locations;
    }

    public boolean getAskedCrowdSourcedLocations() {
        return asked_crowd_sourced_locations;
    }

    public void setAskedCrowdSourcedLocations(boolean asked_crowd_sourced_locations) {
        this.asked_crowd_sourced_locations = asked_crowd_sourced_locations;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean getOptOut() {
        return opt_out;
    }

    public void setOptOut(boolean opt_out) {
        this.opt_out = opt_out;
    }

    public boolean getNotifySharedLockStatus() {
        return notify_shared_lock_status;
    }

    public void setNotifySharedLockStatus(boolean notify_shared_lock_status) {
        this.notify_shared_lock_status = notify_shared_lock_status;
    }

    public RegisterSource getRegisterSource(){
        return RegisterSource.fromRaw(register_source);
    }

    /**
     * Stores source.value, so a null source throws NullPointerException.
     */
    public void setRegisterSource(RegisterSource source) {
        this.register_source = source.value;
    }

    /**
     * Compares the converted enum by identity, which works because each enum constant exists
     * exactly once.
     */
    public boolean isFacebook() {
        return this.getRegisterSource() == RegisterSource.FACEBOOK;
    }

    public String getTt_access_token() {
        return tt_access_token;
    }

    public void setTt_access_token(String tt_access_token) {
        this.tt_access_token = tt_access_token;
    }

    public String getTt_refresh_token() {
        return tt_refresh_token;
    }

    public void setTt_refresh_token(String tt_refresh_token) {
        this.tt_refresh_token = tt_refresh_token;
    }

    public int getTt_openid() {
        return tt_openid;
    }

    public void setTt_openid(int tt_openid) {
        this.tt_openid = tt_openid;
    }

    public boolean getTt_user() {
        return tt_user;
    }

    public void setTt_user(boolean tt_user) {
        this.tt_user = tt_user;
    }
}
