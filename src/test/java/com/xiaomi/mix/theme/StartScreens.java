/*
 * Renders two app screens under Robolectric with native graphics on a fixed 411 by 731 dp xhdpi
 * device, writes each to target/ as a PNG and prints which activity was captured. launcher drives
 * the splash screen past its delay, then builds whatever activity it started. adDemo builds its
 * activity directly. Both hand the resulting activity to save.
 */
package com.xiaomi.mix.theme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.xiaomi.mix.theme.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: starts a screen under Robolectric the way a user would, prints the activity it ends
 * on and saves a PNG of that screen under target/ (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartScreens {

    /** The launcher: SplashActivity, the storage permissions granted, through to the home screen. */
    @Test
    public void launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the splash screen is built, as for a user
        // who has already allowed storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Six seconds of looper time let the splash screen's delayed work run. Robolectric does
        // not start the next activity on its own, so the intent it sent is read back and built by
        // hand; if nothing was started, next is null and the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class named in the intent's component is loaded by name and narrowed with
        // asSubclass. The same intent is passed so the started screen sees its extras.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(home, "launcher.png");
    }

    /** The ad demo: com.obrenia.ilauncherteam.MainActivity. */
    @Test
    public void adDemo() throws Exception {
        Activity demo = Robolectric.buildActivity(com.obrenia.ilauncherteam.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(demo, "ad-demo.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // After setup and idling, the decor view has the size given by the configured qualifiers,
        // so the bitmap matches the screen. ARGB_8888 keeps full colour with alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started: " + activity.getClass().getName() + ", screen saved to " + png.getAbsolutePath());
    }
}
