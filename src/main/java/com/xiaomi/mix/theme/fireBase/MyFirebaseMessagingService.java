/*
 * Handles incoming Firebase Cloud Messaging messages by either posting a system notification or
 * storing a theme count. onMessageReceived reads the default shared preferences and the message's
 * data map, and acts only on messages that carry both a notification payload and data. The
 * notification path goes through sendNotification, which records the target package in preferences
 * and then builds a legacy notification below Android O, or a channel-based one through
 * showNotification. The count path calls ThemeSettings.setThemeCount and posts nothing.
 */
package com.xiaomi.mix.theme.fireBase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.ThemeSettings;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Data-only messages, which have no notification payload, are not acted on here.
        if (remoteMessage.getNotification() != null) {

            if (remoteMessage.getData().size() > 0) {
                // A notification is shown only when isPushNotiEnabled is true (true by default
                // when unset) and count is absent or empty. With push disabled and no count,
                // nothing happens. For example, data {pkg: "a.b", count: ""} with the preference
                // unset posts a notification, while {count: "5"} stores "5" and posts nothing.
                if (sp.getBoolean("isPushNotiEnabled", true) && (remoteMessage.getData().get("count") == null || remoteMessage.getData().get("count").isEmpty())) {
                    sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData().get("pkg"));
                } else if ((remoteMessage.getData().get("count") != null) && !remoteMessage.getData().get("count").isEmpty()){
                    ThemeSettings.setThemeCount(this, remoteMessage.getData().get("count"));
                }
            }
        }
    }

    /**
     * bodyTitle and body come from the notification payload, and pkg comes from the data map, so
     * pkg is null when the message has no pkg key.
     */
    private void sendNotification(String bodyTitle, String body, String pkg) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        Intent intent = new Intent(this, MainActivity.class);
        // The package name reaches later readers through the default preferences under key "pkg",
        // not as an intent extra; apply writes it asynchronously.
        editor.putString("pkg", pkg);
        editor.apply();
        // CLEAR_TOP reuses an existing MainActivity in the task and finishes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android O and later require a notification channel, so that branch hands the
        // already-flagged intent to showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(this, bodyTitle, body, intent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.push_noti_icon)
                    .setContentTitle(bodyTitle)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(pendingIntent);


            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null){
                // With the fixed id 0, each new legacy notification replaces the previous one
                // instead of stacking.
                notificationManager.notify(/*notification id*/0, notificationBuilder.build());
            }
        }
    }

    /**
     * Public and accepts any context, but the channel id and name come from this service's own
     * resources through getString.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 1, each post replaces the previous channel notification; this id
        // differs from the legacy path's id 0.
        int notificationId = 1;
        // For an app_name of "Foo", the channel id becomes "Foo_channel_01".
        String channelId = getString(R.string.app_name) + "_channel_01";
        String channelName = getString(R.string.app_name);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // Creating a channel that already exists does not reset its importance, so calling
            // this on every post keeps any settings the user changed.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.push_noti_icon)
                .setContentTitle(title)
                .setContentText(body);

        // The only intent added is MainActivity, so the back stack behind the pending intent holds
        // just that activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Setting auto-cancel on the built notification's flags dismisses it when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
}
