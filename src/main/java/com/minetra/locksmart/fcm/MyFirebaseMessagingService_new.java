/*
 * Turns every incoming data message into one system notification, with no check on type or login
 * state. onMessageReceived stores the payload's message and image fields in instance fields, and
 * sendNotification reads them. When an image URL is given, sendNotification downloads the picture.
 * It then builds a notification titled "LockSmart" whose tap opens SplashActivity.
 */
package com.minetra.locksmart.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService_new extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public String message;
    public String imageUrl;
    Bitmap image;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map data = remoteMessage.getData();
        JSONObject jsonObject = new JSONObject(data);
        Log.d(TAG, "Data:***** " + remoteMessage.getData());
        // optString returns "" for a missing key, so neither field is ever null. An empty image
        // value makes new URL throw MalformedURLException, which is caught as an IOException, and
        // the notification then has no picture.
        message = jsonObject.optString("message");
        imageUrl = jsonObject.optString("image");
        sendNotification(message);
    }

    private void sendNotification(String messageBody) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Reset for each message, so a picture from an earlier message is never reused when this
        // download fails.
        image = null;
        try {
            URL url = new URL(imageUrl);
            InputStream in = url.openConnection().getInputStream();
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
       } catch (IOException e) {
            System.out.println(e);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("LockSmart")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(image)
                .setStyle(image != null
                        ? new NotificationCompat.BigPictureStyle().bigPicture(image)
                        : new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
