/*
 * Checks two broadcast receivers under Robolectric. A boot-completed broadcast should start the
 * splash screen only once the start-launcher setting is on. A theme broadcast should start nothing
 * and write no PACKAGE_NAME preference. Both tests send their broadcast through fire.
 */
package com.xiaomi.mix.theme.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.xiaomi.mix.theme.activity.SplashActivity;
import com.xiaomi.mix.theme.util.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static Intent fire(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it must be idled before the started activity is
        // read. Without that, the result would be null even when a receiver does start something.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherStarterStartsSplashOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        // Before the setting is enabled, the same boot broadcast must start nothing.
        assertNull(fire(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        ThemeSettings.setStartLauncherEnabled(app, true);
        Intent started = fire(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a receiver rather than an activity context, which on
        // Android needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void themeBroadcastIsIgnoredAboveApi21() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras name this app as the launcher and a theme package.
        Intent theme = new Intent(ThemeBroadCast.Action).putExtra("launcher_pkg", app.getPackageName()).putExtra("pkgname", "com.red.launcher.theme");
        assertNull(fire(theme));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("PACKAGE_NAME", null));
    }
}
