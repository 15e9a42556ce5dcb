/*
 * Posts a notification that reopens the app's launcher activity with extras naming what to show.
 * sendNotification builds the launch Intent and wraps it in a PendingIntent. It then sets sound,
 * vibration, lights and text, registers the high-importance channel and posts under a tag equal to
 * notificationId. getInstance hands out one shared instance.
 */
package com.minetra.locksmart.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.minetra.locksmart.R;
import com.minetra.locksmart.enums.Type;

public class NotificationUtils {
  private static NotificationUtils sNotificationUtils;

  public static NotificationUtils getInstance() {
    if (sNotificationUtils == null) {
      sNotificationUtils = new NotificationUtils();
    }
    return sNotificationUtils;
  }

  String CHANNEL_ID = "my_channel_01";// The id of the channel.
  CharSequence name = "hello";// The user-visible name of the channel.


  /**
   * Nothing is posted when the package has no launcher intent. Type JOB_DETAIL stores
   * notificationId under property_id, and any other type stores it under lock_serial, each beside
   * the type value.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  public void sendNotification(Context mContext, String body, Type type, String notificationId) {

    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());

    if (intent != null) {
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      Bundle bundle = new Bundle();
      if (type == Type.JOB_DETAIL) {
        bundle.putString("type", type.getValue());
        bundle.putString("property_id", notificationId);
      } else {
        bundle.putString("type", type.getValue());
        bundle.putString("lock_serial", notificationId);
      }

      intent.putExtras(bundle);

      // The fixed request code 10001 with FLAG_UPDATE_CURRENT makes every call reuse one
      // PendingIntent and replace its extras, so tapping an older notification opens with the
      // newest extras.
      PendingIntent contentIntent = PendingIntent.getActivity(mContext, 10001,
              intent, PendingIntent.FLAG_UPDATE_CURRENT);

      androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(mContext);
      Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      builder.setSound(alarmSound);
      builder.setAutoCancel(true);
      builder.setSmallIcon(mContext.getApplicationInfo().icon);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.setChannelId(CHANNEL_ID).build();
      }
      builder.setContentTitle(mContext.getString(R.string.app_name));
      builder.setContentText(body);
      builder.setWhen(System.currentTimeMillis());
      builder.setLights(0xffff0000, 0, 1000);
      // Waits 0 ms, then vibrates for 300 ms.
      builder.setVibrate(new long[]{0, 300});
      builder.setContentIntent(contentIntent);
      NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(mChannel);
      }

      if (notificationManager != null) {
        // The tag plus the fixed id 1 mean a second notification for the same notificationId
        // replaces the first, while different ids show side by side.
        notificationManager.notify(notificationId, 1, builder.build());
      }
    }
  }
}
