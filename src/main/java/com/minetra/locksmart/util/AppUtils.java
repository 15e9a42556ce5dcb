package com.minetra.locksmart.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.dralabex.Debug;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.network.data.response.GetLocksResponse;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.bluetooth.DnBLocationService;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * App-wide helpers: toasts and dialogs, location permissions, the location alarm and storing the
 * lock list.
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();
    /* Must match DnBLocationService's scan action */
    private static final String ACTION_LOCATION_SCAN = "com.minetra.locksmart.bluetooth.dnblocationservice.action.SCAN";
    private static final int LOCATION_ALARM_REQUEST_CODE = 0;
    /* Location permissions are asked with request code 0, which TemporaryLockActivity handles */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 0;

    private static AppUtils sAppUtils;

    public static AppUtils getInstance() {
        if (sAppUtils == null) {
            sAppUtils = new AppUtils();
        }
        return sAppUtils;
    }

    /**
     * Safe from any thread; a null message shows an empty toast.
     */
    public void showToastMessage(final Context context, final String message, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public void showToastMessage(Context context, String message) {
        showToastMessage(context, message, Toast.LENGTH_SHORT);
    }

    public void showToastMessage(Context context, int messageId) {
        showToastMessage(context, context.getString(messageId), Toast.LENGTH_SHORT);
    }

    /**
     * A message with an OK button; title and listener may be null.
     */
    public void showGenericAlert(Activity activity, String title, String message,
                                 DialogInterface.OnClickListener onOkListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(android.R.string.ok, onOkListener);
        builder.show();
    }

    /**
     * Explains why a permission is needed and offers to open the app's settings page; the result
     * comes back to the activity under requestCode.
     */
    public static void showSettingDialog(final FragmentActivity activity, String message, final int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public boolean hasLocationPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, LOCATION_PERMISSION_REQUEST_CODE);
    }

    public LockSmartApplication getLockSmartApplication(Activity activity) {
        return (LockSmartApplication) activity.getApplication();
    }

    /**
     * The location service runs for a signed-in user with location permission who shares crowd
     * locations or has a lock in location mode.
     */
    public boolean isLocationServiceNeeded(Context context) {
        MySharedPreferences preferences = MySharedPreferences.getInstance(context);
        if (!preferences.isLogin() || !hasLocationPermissions(context)) {
            return false;
        }
        return preferences.getCrowdSourcedLocations() || DBHelper.getInstance(context).isLocationMode();
    }

    /**
     * Starts (enable) or cancels the repeating alarm that has DnBLocationService scan for locks
     * and report their locations.
     */
    public void setAlarm(Context context, boolean enable) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DnBLocationService.class);
        intent.setAction(ACTION_LOCATION_SCAN);
        PendingIntent pendingIntent = PendingIntent.getService(context, LOCATION_ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (enable) {
            Debug.getInstance().i("Location alarm on");
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        } else {
            Debug.getInstance().i("Location alarm off");
            alarmManager.cancel(pendingIntent);
        }
    }

    public void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * The contact's photo, or null when there is no contact id, no photo or no contacts
     * permission.
     */
    public Uri getPhotoUri(Context context, String contactId) {
        if (contactId == null || contactId.isEmpty()
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String photo = cursor.getString(0);
                return photo != null ? Uri.parse(photo) : null;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the owned and shared locks of a locks reply (the lock list picks the latest firmware
     * by lock type when a lock is opened). With
     * reload the reply is the whole list the screen shows, so stored locks missing from it are
     * removed first; without it the reply only updates and adds locks.
     */
    public void processGetLockData(Context context, GetLocksResponse response, boolean reload) {
        if (response == null) {
            return;
        }
        DBHelper db = DBHelper.getInstance(context);
        ArrayList<LsiLockTable> locks = response.getLocks() != null ? response.getLocks() : new ArrayList<LsiLockTable>();
        ArrayList<LsiLockTable> sharedLocks = response.getSharedLocks() != null ? response.getSharedLocks() : new ArrayList<LsiLockTable>();

        if (reload) {
            HashSet<String> serials = new HashSet<>();
            for (LsiLockTable lock : locks) {
                if (lock != null) serials.add(lock.getSerial());
            }
            for (LsiLockTable lock : sharedLocks) {
                if (lock != null) serials.add(lock.getSerial());
            }
            for (String serial : db.getMySerials()) {
                if (!serials.contains(serial)) {
                    db.deleteOneLock(serial);
                }
            }
        }

        for (LsiLockTable lock : locks) {
            if (lock != null) db.insertOneLock(lock, false);
        }
        for (LsiLockTable lock : sharedLocks) {
            if (lock != null) db.insertOneLock(lock, true);
        }

        Debug.getInstance().d(TAG, String.format("stored %d locks, %d shared", locks.size(), sharedLocks.size()));
    }
}
