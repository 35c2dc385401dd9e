/*
 * Receiver that acts only on the custom theme action aimed at this app's own package, and only on
 * API level 21 or lower. When those hold, it saves the theme package name from the "pkgname" extra
 * and opens the splash screen with it. Intents without a "launcher_pkg" extra are dropped before
 * any other check.
 */
package com.xiaomi.mix.theme.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.xiaomi.mix.theme.activity.SplashActivity;
import com.xiaomi.mix.theme.util.FileUtils;

public class ThemeBroadCast extends BroadcastReceiver {

    public static String Action = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.hasExtra("launcher_pkg")) {
            String launcher_pkg = intent.getStringExtra("launcher_pkg");
            if (action != null && action.equals(Action) && launcher_pkg.equals(context.getPackageName()) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                String pkgname = intent.getStringExtra("pkgname");
                // The same package name is both stored through FileUtils and passed to the
                // activity under the "pkgeName" key.
                FileUtils.setPkgName(context, pkgname);
                Intent launchIntent = new Intent(context, SplashActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launchIntent.putExtra("pkgeName", pkgname);
                Log.i("ThemeBroadCast", "StartingActivity");
                context.startActivity(launchIntent);
            }
        }
    }
}
