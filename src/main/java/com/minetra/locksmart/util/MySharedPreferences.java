/*
 * Persists the signed-in user's profile, a signup record, the current lock record and several
 * tokens in one private preferences file named PREF. A single instance, opened from the first
 * Context given to getInstance, turns structured records into JSON through ProtocolData and back.
 * Static helpers open the same file from any Context for plain string and int keys. Record updates
 * read the stored login, change fields on the parsed copy, then write the whole JSON back.
 */
package com.minetra.locksmart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.dralabex.data.UserData;
import app.dralabex.db.table.LsiLockTable;

import com.minetra.locksmart.bluetooth.ProtocolData;

public class MySharedPreferences {
    private static final String PREF_NAME = "PREF";
    public static String android_devicetoken = "device_token";
    private static MySharedPreferences sMySharedPreferences;
    private final String KEY_LOGIN_INFO = "LOGIN_INFO";
    private final String KEY_SIGNUP_INFO = "SIGNUP_INFO";
    private final String KEY_LOCK_DATA = "LOCK_DATA";
    private final String KEY_INVITE_TOKEN = "INVITE_TOKEN";
    private final String KEY_PROPERTY_TOKEN = "KEY_PROPERTY_TOKEN";
    private final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static String OPEN_ID = "openid";
    private SharedPreferences sharedPreferences;
    public static String chklock ="chklock";
    public static String share_lockkey ="share_lockkey";
    public static String share_aesKey ="share_aesKey";
    public static String share_timezone ="share_timezone";
    public static String share_flagpos ="share_flagpos";
    public static String share_lockVersion ="share_lockVersion";


    public static String TTLOCK_OPENID ="TTLOCK_OPENID";
    public static String TTLOCK_ACCESS_TOKEN ="TTLOCK_ACCESS_TOKEN";

    private MySharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the one shared instance; only the Context given on the first call opens the file,
     * and later Contexts are ignored.
     */
    public static MySharedPreferences getInstance(final Context context) {
        if (sMySharedPreferences == null) {
            sMySharedPreferences = new MySharedPreferences(context);
        }
        return sMySharedPreferences;
    }

    /**
     * Overwrites the whole stored login record with the JSON of userData; apply updates memory at
     * once and writes to disk in the background.
     */
    public void saveLoginInfo(UserData userData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOGIN_INFO, ProtocolData.toJson(userData));
        editor.apply();
    }

    /**
     * Copies seven profile fields from userData onto the stored login and saves it, so the token
     * and any other stored fields survive. With no stored login nothing is written, so this cannot
     * create a login.
     */
    public void saveAccountDetails(UserData userData) {
        UserData loginInfo = getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setFirst(userData.getFirst());
            loginInfo.setLast(userData.getLast());
            loginInfo.setMobile(userData.getMobile());
            loginInfo.setEmail(userData.getEmail());
            loginInfo.setCrowdSourcedLocations(userData.getCrowdSourcedLocations());
            loginInfo.setOptOut(userData.getOptOut());
            loginInfo.setNotifySharedLockStatus(userData.getNotifySharedLockStatus());
            saveLoginInfo(loginInfo);
        }
    }

    public UserData getLoginInfo() {
        // A missing key is read as an empty string before parsing; the methods below check the
        // result for null before using it.
        return ProtocolData.fromJson(sharedPreferences.getString(KEY_LOGIN_INFO, ""), UserData.class);
    }

    public void clearLoginInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LOGIN_INFO);
        editor.apply();
    }

    /**
     * Reads OPEN_ID from PREF as text: absent or empty gives 0, "42" gives 42, and text that is
     * not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public static int getOpenid(Context mContext, String s) {

        String openid = getString(mContext, OPEN_ID, null);
        if(TextUtils.isEmpty(openid))
            return 0;
        return Integer.valueOf(openid);
    }
    /**
     * The static helpers open PREF with mode 0, the value of MODE_PRIVATE, so they share storage
     * with the instance methods; they use commit, which writes to disk before returning.
     */
    public static void saveString(Context context, String key, String Value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    public static String getString(Context context, String attr, String defaultValue) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, 0).getString(attr, defaultValue);
    }
    public static void saveInt(Context context, String key, int Value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, Value);
        editor.commit();
    }
    public static int getInt(Context context, String attr, int defaultValue) {
        return context.getSharedPreferences(PREF_NAME, 0).getInt(attr, defaultValue);
    }
    /**
     * True only when a login record parses and holds a non-empty token; each getLoginInfo call
     * reads and parses the JSON again.
     */
    public boolean isLogin() {
        return getLoginInfo() != null && !TextUtils.isEmpty(getLoginInfo().getToken());
    }

    /**
     * Gives the stored token, or an empty string when there is no login or no token.
     */
    public String getToken() {
        if (getLoginInfo() != null && !TextUtils.isEmpty(getLoginInfo().getToken())) {
            try {
                return getLoginInfo().getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Falls back to false when no login is stored or the getter throws, so callers always get a
     * boolean.
     */
    public boolean getCrowdSourcedLocations() {
        if (getLoginInfo() == null) {
            return false;
        }
        try {
            return getLoginInfo().getCrowdSourcedLocations();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Changes only this flag on the stored login; without a stored login the call does nothing.
     */
    public void saveCrowdSourcedLocations(boolean value) {
        UserData loginInfo = getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setCrowdSourcedLocations(value);
            saveLoginInfo(loginInfo);
        }
    }

    public boolean getAskedCrowdSourcedLocations() {
        if (getLoginInfo() == null) {
            return false;
        }
        try {
            return getLoginInfo().getAskedCrowdSourcedLocations();
        } catch (Exception e) {
            return false;
        }
    }

    public void saveAskedCrowdSourcedLocations(boolean value) {
        UserData loginInfo = getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setAskedCrowdSourcedLocations(value);
            saveLoginInfo(loginInfo);
        }
    }

    /**
     * Sets shared users to null on the caller's object before serializing, so the stored JSON
     * omits them and the passed lockData is changed as well.
     */
    public void saveLockData(LsiLockTable lockData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        lockData.setShared_users(null);
        editor.putString(KEY_LOCK_DATA, ProtocolData.toJson(lockData));
        editor.apply();
    }

    /**
     * Writes under the same key as saveLockData, replacing any lock stored there; getLockData
     * still parses that value as LsiLockTable.
     */
    public void saveRentalLockData(ProtocolData.RentalLockList lockData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOCK_DATA, ProtocolData.toJson(lockData));
        editor.apply();
    }

    public LsiLockTable getLockData() {
        return ProtocolData.fromJson(sharedPreferences.getString(KEY_LOCK_DATA, ""), LsiLockTable.class);
    }

    public void clearLockData() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_LOCK_DATA);
        editor.apply();
    }

    public void saveInviteToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_INVITE_TOKEN, token);
        editor.apply();
    }

    /**
     * Gives an empty string when no invite token is saved; the property and access token getters
     * below behave the same way.
     */
    public String getInviteToken() {
        return sharedPreferences.getString(KEY_INVITE_TOKEN, "");
    }

    public void clearInviteToken() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_INVITE_TOKEN);
        editor.apply();
    }

    public void savePropertyAcceptToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PROPERTY_TOKEN, token);
        editor.apply();
    }

    public String getPropertyAcceptToken() {
        return sharedPreferences.getString(KEY_PROPERTY_TOKEN, "");
    }

    public void clearPropertyToken() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_PROPERTY_TOKEN);
        editor.apply();
    }

    public void saveAccessToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.apply();
    }

    public String getAccessToken() {
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void clearAccessToken() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_ACCESS_TOKEN);
        editor.apply();
    }

    /**
     * Kept under its own key, apart from the login record, so clearing one leaves the other in
     * place.
     */
    public void saveSignupInfo(UserData userData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SIGNUP_INFO, ProtocolData.toJson(userData));
        editor.apply();
    }

    public UserData getSignupInfo() {
        return ProtocolData.fromJson(sharedPreferences.getString(KEY_SIGNUP_INFO, ""), UserData.class);
    }

    public void clearSignupInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_SIGNUP_INFO);
        editor.apply();
    }
}
