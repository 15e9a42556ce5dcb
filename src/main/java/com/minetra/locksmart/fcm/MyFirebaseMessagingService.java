/*
 * Handles Firebase push traffic for the signed-in user. New push tokens are forwarded to the
 * backend, and data messages are parsed into a Type and a serial, then passed to sendNotification.
 * For lock-related types, sendNotification first requires that the lock exists in the local
 * database. It then queues a refresh of the user's lock list through the application. A system
 * notification is shown only when the payload carries message text.
 */
package com.minetra.locksmart.fcm;

import android.text.TextUtils;
import android.util.Log;

import app.dralabex.Debug;
import app.dralabex.db.DBHelper;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.request.UpdateAndroidTokenAPI;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Firebase hands the device's new push token here, off the main thread; while signed in it is
     * sent to the backend for this user.
     */
    @Override
    public void onNewToken(String token) {
        MySharedPreferences preferences = MySharedPreferences.getInstance(this);
        if (preferences.isLogin()) {
            AppApiController.getInstance().updateAndroidToken(new UpdateAndroidTokenAPI(preferences.getToken(), token));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> payload = remoteMessage.getData();

        Log.d("chknotification", "*******"+remoteMessage.getData().toString());
        // Payloads without a "type" key are dropped with no log; an unknown type value is logged
        // and dropped.
        if (payload.containsKey("type")) {
            String message = payload.get("message");
            Type type = Type.fromRaw(payload.get("type"));
            if (type == null) {
                Debug.getInstance().log(this.getClass().getSimpleName(), "Type %s doesn't exist", payload.get("type"));
                return;
            }
            String lockSerial = payload.get("lock_serial");
            String propertySerial = payload.get("property_id");
            // lock_serial wins when it is non-empty; otherwise device_serial is tried. Only when
            // that lookup gives null does property_id become the serial. For example, lock_serial
            // "" with no device_serial yields null here, so the property id is used.
            if (TextUtils.isEmpty(lockSerial)) {
                lockSerial = payload.get("device_serial");
            }

            if (lockSerial == null) {
                sendNotification(message, type, propertySerial);
            } else {
                sendNotification(message, type, lockSerial);
            }
        }
    }

    /**
     * Checks run in order: login, lock ownership for lock types, lock refresh, then message text,
     * so a message that fails an early check never reaches the later steps.
     */
    private void sendNotification(String msg, Type type, String serial) {
        if (!MySharedPreferences.getInstance(this).isLogin()) {
            Debug.getInstance().log("%s: Not logged in, ignoring notification", type);
            return;
        }

        // For SHARE_UNLOCK, INVITE_CHANGE and ACCESS_CHANGE, the serial must match a lock stored
        // by DBHelper; otherwise nothing happens, including no refresh.
        if (Arrays.asList(Type.SHARE_UNLOCK, Type.INVITE_CHANGE, Type.ACCESS_CHANGE).contains(type)
                && DBHelper.getInstance(this).getOneLock(serial) == null) {
            Debug.getInstance().log("%s: Not my lock, ignoring notification", type);
            return;
        }

        if (Arrays.asList(Type.SHARE_UNLOCK, Type.INVITE_CHANGE, Type.ACCESS_CHANGE).contains(type)) {
            LockSmartApplication app = (LockSmartApplication) getApplication();
            // Queues a backend fetch of the user's locks using the stored session token; on
            // success the response goes to processGetLockData with false. The notification below
            // does not use this result.
            app.postTask(new BackendLocksGetTask(getApplicationContext()) {

                @Override
                protected GetLocksAPI setupRequest() {
                    return new GetLocksAPI.Builder()
                            .token(MySharedPreferences.getInstance(getContext()).getToken())
                            .build();
                }

                @Override
                public void onSuccess(GetLocksResponse response) {
                    super.onSuccess(response);
                    AppUtils.getInstance().processGetLockData(getContext(), response, false);
                }
            });
        }
        
        if (Arrays.asList(Type.JOB_DETAIL).contains(type)) {

        }

        if (Arrays.asList(Type.RENEW_RENT).contains(type)) {

        }

        // A null or empty message still lets the lock refresh above run, so the push acts as a
        // silent data update.
        if (msg == null || msg.isEmpty()) {
            Debug.getInstance().log("%s: No message, silencing notification for %s", type, serial);
            return;
        }

        Debug.getInstance().log("%s: Creating notification for %s", type, serial);
        NotificationUtils.getInstance().sendNotification(this, msg, type, serial);
    }
}
