/*
 * Feeds Firebase messaging intents straight into MyFirebaseMessagingService through Robolectric's
 * service controller. It checks the outcome in the notification manager and the default shared
 * preferences. Without a count, a message should post a notification that opens MainActivity and
 * store its pkg. With a count, the count should be stored and nothing posted. Once
 * isPushNotiEnabled is false, a message should post nothing and leave pkg unchanged.
 */
package com.xiaomi.mix.theme.fireBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static void push(String pkg, String count) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New themes").putExtra("gcm.notification.body", "Try them")
                .putExtra("pkg", pkg);
        // The count extra is added only when count is not null, so a null count and "" reach the
        // service differently.
        if (count != null) {
            intent.putExtra("count", count);
        }
        // startCommand hands the intent to the created service as if the system had delivered it.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushShowsNotificationOrStoresThemeCount() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        push("com.theme.red", null);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New themes", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content PendingIntent may hold several intents. The last one is the activity that
        // opens, and it must be MainActivity.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals("com.theme.red", PreferenceManager.getDefaultSharedPreferences(app).getString("pkg", null));

        // Clearing the manager first makes the later size checks count only notifications from the
        // following pushes.
        manager.cancelAll();
        push("com.theme.blue", "7");
        assertEquals("7", ThemeSettings.getThemeCount(app));
        assertEquals(0, notifications.size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPushNotiEnabled", false).commit();
        push("com.theme.green", "");
        assertEquals(0, notifications.size());
        // pkg still holds the first push's value, so neither the counted blue push nor the
        // disabled green push overwrote it.
        assertEquals("com.theme.red", PreferenceManager.getDefaultSharedPreferences(app).getString("pkg", null));

        // token refresh runs through the instance id service
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
    }
}
