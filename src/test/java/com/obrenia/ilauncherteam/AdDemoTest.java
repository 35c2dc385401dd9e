/*
 * Robolectric tests that press MainActivity's demo buttons by their visible labels and check what
 * each one produces. The results checked are the banner and native ads, the interstitial dialog,
 * the rate dialog and the store dialog, along with the delays set by counters that also advance on
 * Main2Activity visits. Before each test, setUp zeroes three static counters by reflection and
 * then builds a fresh activity. tap finds a Button by its text, clicks it and drains the main
 * looper, so that posted work has run before any assertion. shown counts the dialogs of one exact
 * class that are still showing, and nextStarted pops the next intent that the application started.
 */
package com.obrenia.ilauncherteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.ilauncherteam.common.Constant;
import com.obrenia.ilauncherteam.common.MyStore;
import com.obrenia.ilauncherteam.common.RateApp;
import com.obrenia.ilauncherteam.common.UtilmShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdDemoTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The counters are zeroed before the activity is built, so any counting done while it is
        // set up starts from zero.
        resetCounters();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The late-show counters are static and outlive a test. */
    private static void resetCounters() throws Exception {
        // Each pair names a class relative to the app package and a static int field in it, so
        // another counter needs only another pair here.
        String[][] fields = {{"mainconfig.MainConfig", "countFullAds"}, {"common.RateApp", "countShowRate"}, {"common.MyStore", "count"}};
        for (String[] f : fields) {
            // getDeclaredField reaches private fields, setAccessible allows the write, and the
            // null target works because each field is static.
            Field field = Class.forName("com.obrenia.ilauncherteam." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
    }

    private static void idle() {
        // This runs every task already queued on the main looper without moving the clock, so work
        // posted by a click completes before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String label) {
        // The label is passed as the assertion message, so a button that cannot be found is named
        // in the failure.
        assertTrue(label, tap(activity.getWindow().getDecorView(), label));
        idle();
    }

    /**
     * The search is depth-first and clicks only the first matching Button. It returns
     * performClick's result, which is true when a click listener ran.
     */
    private static boolean tap(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private static int shown(Class<?> type) {
        int n = 0;
        // The class must match exactly, so Dialog subclasses such as RateApp or MyStore never
        // count toward shown(Dialog.class), which keeps the interstitial count separate.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == type && d.isShowing()) n++;
        return n;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String adText(LinearLayout container) {
        // The test requires exactly one child, so loading a second ad into the same container
        // fails here. The text comes from the first child of that child.
        assertEquals(1, container.getChildCount());
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private boolean showsDrawable(Dialog d, int viewId, int drawableId) {
        // Matching ConstantState shows that the view holds a drawable loaded from that resource,
        // because drawables loaded from one resource share their constant state.
        return ((ImageView) d.findViewById(viewId)).getDrawable().getConstantState()
                .equals(activity.getDrawable(drawableId).getConstantState());
    }

    @Test
    public void bannersAndNativeFillTheirContainers() {
        // This is looked up once because both of the named-layout buttons fill this same
        // container.
        LinearLayout named = activity.findViewById(R.id.layout_banner_admob);
        tap("Banner");
        assertEquals("Test banner ad", adText((LinearLayout) activity.findViewById(R.id.adContainer)));
        tap("Banner in named layout");
        assertEquals("Test banner ad", adText(named));
        // The container is emptied so that adText's one-child check holds for the next banner.
        named.removeAllViews();
        tap("Banner in LinearLayout");
        assertEquals("Test banner ad", adText(named));
        tap("Native ad");
        assertEquals("Test native ad", adText((LinearLayout) activity.findViewById(R.id.layout_native_admob)));
    }

    @Test
    public void interstitialNowLateAndWithLoadingImage() {
        tap("Interstitial");
        assertEquals(1, shown(Dialog.class));
        // The close button is searched inside the dialog's own window, not the activity's.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close ad"));
        assertEquals(0, shown(Dialog.class));

        // The late interstitial appears only on the fourth tap: taps 1 to 3 show no dialog, and
        // tap 4 shows one.
        for (int i = 1; i <= 4; i++) {
            tap("Interstitial late (4th tap)");
            assertEquals(i == 4 ? 1 : 0, shown(Dialog.class));
        }
        // The dialog is dismissed so that later counts start from zero.
        ShadowDialog.getLatestDialog().dismiss();

        View loading = activity.findViewById(R.id.gif_ads);
        // No idle follows this tap, so the loading view can be checked while the ad is still
        // queued. Idling afterwards hides the loading view and shows the dialog.
        assertTrue(tap(activity.getWindow().getDecorView(), "Interstitial with loading image"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, shown(Dialog.class));
    }

    @Test
    public void rateDialogStarsMailAndStore() {
        tap("Rate app");
        Dialog rate = ShadowDialog.getLatestDialog();
        // Tapping the second star marks that star as pressed and leaves the third as normal. It
        // also sets the two-star banner and the status message.
        rate.findViewById(R.id.imageview2).performClick();
        assertTrue(showsDrawable(rate, R.id.imageview2, R.drawable.ic_stars_pressed_small));
        assertTrue(showsDrawable(rate, R.id.imageview3, R.drawable.ic_stars_normal_small));
        assertTrue(showsDrawable(rate, R.id.banner, R.drawable.two_star));
        assertEquals("I will always improve the app.", ((TextView) rate.findViewById(R.id.txtStatus)).getText().toString());
        // Submitting with two stars starts an intent that wraps a mailto intent in EXTRA_INTENT,
        // closes the dialog and leaves isRate false.
        rate.findViewById(R.id.btnSubmit).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(Constant.MAIL, mail.getData().getSchemeSpecificPart());
        assertFalse(rate.isShowing());
        assertFalse(UtilmShared.getBool(activity, "isRate", false));

        tap("Rate app");
        rate = ShadowDialog.getLatestDialog();
        // Four stars send the submit to the store page and store isRate as true.
        rate.findViewById(R.id.imageview4).performClick();
        assertTrue(showsDrawable(rate, R.id.imageview4, R.drawable.ic_stars_pressed_small));
        assertTrue(showsDrawable(rate, R.id.imageview5, R.drawable.ic_stars_normal_small));
        assertTrue(showsDrawable(rate, R.id.banner, R.drawable.four_star));
        rate.findViewById(R.id.btnSubmit).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getData().toString());
        assertTrue(UtilmShared.getBool(activity, "isRate", false));
        // Two Main2Activity visits would reach the rate dialog's every-second-visit turn, yet none
        // shows once isRate is set.
        for (int i = 0; i < 2; i++) Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals(0, shown(RateApp.class));
    }

    @Test
    public void moreAppsNowFinishingAndLate() throws Exception {
        tap("More apps");
        Dialog store = ShadowDialog.getLatestDialog();
        assertEquals("Simple Notes", ((TextView) store.findViewById(R.id.txt_app_name)).getText().toString());
        // The close image only dismisses the dialog. The activity keeps running.
        store.findViewById(R.id.img_close_ads).performClick();
        assertFalse(store.isShowing());
        assertFalse(activity.isFinishing());

        tap("More apps, then finish");
        // In the finishing variant, the download button opens the listing for the promoted package
        // and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        assertEquals("market://details?id=com.example.simplenotes", nextStarted().getData().toString());
        assertTrue(activity.isFinishing());

        // A new activity is built because the previous one is finishing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The late store dialog appears only on the third tap.
        for (int i = 1; i <= 3; i++) {
            tap("More apps late (3rd tap)");
            assertEquals(i == 3 ? 1 : 0, shown(MyStore.class));
        }
        ShadowDialog.getLatestDialog().dismiss();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.simplenotes";
        // The promoted package is installed here. After the counters are reset, three taps show no
        // store dialog, so an app that is already installed is not offered.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        resetCounters();
        for (int i = 1; i <= 3; i++) tap("More apps late (3rd tap)");
        assertEquals(0, shown(MyStore.class));
    }

    @Test
    public void main2ActivityAdvancesTheCounters() {
        // visits 1 to 4: rate dialog every second visit, interstitial on the third, more apps on the fourth
        int[][] expected = {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 0, 1}};
        // Each row gives the expected number of rate dialogs, plain interstitial dialogs and store
        // dialogs, in that order.
        for (int[] visit : expected) {
            Activity second = Robolectric.buildActivity(Main2Activity.class).setup().get();
            idle();
            assertEquals(visit[0], shown(RateApp.class));
            assertEquals(visit[1], shown(Dialog.class));
            assertEquals(visit[2], shown(MyStore.class));
            // Clearing the shown list makes each visit count only its own dialogs. Finishing the
            // activity ends the visit.
            ShadowDialog.reset();
            second.finish();
        }
    }
}
