/*
 * Broadcast receiver that opens the splash screen in a new task when the stored start-launcher
 * setting is on, and does nothing otherwise; it ignores the intent's action and extras.
 */
package com.xiaomi.mix.theme.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mix.theme.activity.SplashActivity;
import com.xiaomi.mix.theme.util.ThemeSettings;

public class LauncherStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isLauncherStarterEnabled = false;
        if (ThemeSettings.getStartLauncherEnabled(context)) {
            isLauncherStarterEnabled = true;
        }
        if (isLauncherStarterEnabled) {
            Intent launchIntent = new Intent(context, SplashActivity.class);
            // A receiver's context has no activity task of its own, so NEW_TASK is required to
            // start an activity from it.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launchIntent);
        }
    }
}
