/*
 * Checks how the splash activity hands off to MainActivity. With storage permissions granted it
 * waits and then starts MainActivity, passing the referrer's package when the referrer is a theme
 * app, and it records launch details in the default shared preferences. When the permissions are
 * denied it either shows a toast and finishes, or sends the user to the settings screen and
 * continues once the user returns with the permissions granted. themeStart is shared with other
 * tests that need the intent MainActivity gets from a theme launch.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Same order as the results arrays passed to onRequestPermissionsResult, index for index.
     */
    private static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** The stand-in theme (stubs/theme) installed and handed over as a theme app does: the intent MainActivity gets. */
    public static Intent themeStart() throws Exception {
        // Installs a package entry for the theme, then loads /theme.apk into an AssetManager
        // through the reflective addAssetPath call and registers those resources under the package
        // name, so resource lookups for it succeed. If the resource is missing, getResource
        // returns null and the call throws.
        String theme = "com.standin.launcher.theme";
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = theme;
        shadowOf(app.getPackageManager()).installPackage(info);
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, SplashActivityTest.class.getResource("/theme.apk").getPath());
        ShadowPackageManager.resources.put(theme, new Resources(assets, null, null));
        shadowOf(app).grantPermissions(PERMS);
        Intent intent = new Intent(app, SplashActivity.class).putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://" + theme);
        // Returns the intent the splash activity started, once its wait has passed.
        return shadowOf(startAndWait(intent)).getNextStartedActivity();
    }

    private static SplashActivity startAndWait(Intent intent) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // 3500 ms of fake time covers the splash wait with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return activity;
    }

    @Test
    public void grantedStartsMainActivityWithThemePackageAndPkg() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMS);
        Intent intent = new Intent(app, SplashActivity.class).putExtra("pkg", "com.push.app")
                .putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.red.launcher.theme");
        SplashActivity activity = startAndWait(intent);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.red.launcher.theme", started.getStringExtra("pkgeName"));
        assertTrue(activity.isFinishing());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("com.push.app", sp.getString("pkg", null));
        assertEquals("com.red.launcher.theme", sp.getString("PACKAGE_NAME", null));
        assertTrue(sp.getBoolean("isNewIntentCall", false));
        // The stored call time must match four-digit year, month, day, hour, minute and second
        // fields, separated by dashes, a space and colons.
        assertTrue(sp.getString("onNewIntentCallTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // an unknown referrer is a plain launch
        activity = startAndWait(new Intent(app, SplashActivity.class).putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.other"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("pkgeName"));
    }

    @Test
    public void deniedToastsAndFinishesOrOpensSettingsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // One result per entry in PERMS.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        for (String perm : PERMS) {
            // With the rationale flag set, a denial counts as temporary, so the activity shows a
            // toast and finishes.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        SplashActivity activity = startAndWait(new Intent(app, SplashActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity asks for both permissions at once, under request code 10.
        assertEquals(10, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(10, PERMS, denied);
        assertEquals("Required permission is not granted.!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // denied for good: the settings dialog, then back from settings with the permissions
        for (String perm : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        }
        activity = startAndWait(new Intent(app, SplashActivity.class));
        shadowOf(activity).getNextStartedActivityForResult(); // the permission request
        activity.onRequestPermissionsResult(10, PERMS, denied);
        // With the rationale flag cleared, a denial does not finish the activity. It starts the
        // settings screen for a result under 16061.
        assertFalse(activity.isFinishing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16061, settings.requestCode);
        shadowOf(app).grantPermissions(PERMS);
        activity.onActivityResult(16061, 0, null);
        // After the permissions are granted and the settings result is delivered, the looper is
        // run so the posted start of MainActivity happens.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
