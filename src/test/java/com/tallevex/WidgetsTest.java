/*
 * Drives the launcher's MainActivity with widgets placed by id and checks the battery, search,
 * RAM, storage, clock and weather widgets. The inputs come from Robolectric shadows for the
 * battery broadcast, StatFs, ActivityManager memory, the search service, the package manager and
 * location. start tears down the previous activity and builds a new one. It then adds each
 * requested widget at an x derived from its id, refreshes the grid and advances the looper clock
 * so delayed work runs. The weather test serves a JSON reply through ServedFiles from a temporary
 * folder and polls for the result of the background fetch.
 */
package com.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovex.DesktopDataManager;
import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.xiaomi.mix.theme.ServedFiles;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Calling start with no ids keeps the widgets already saved, which is how the tests check that
     * values survive a restart.
     */
    private void start(int... widgetIds) {
        if (controller != null) {
            // The previous activity is paused, stopped and destroyed so that only one activity
            // stays alive.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(200);
        for (int id : widgetIds) {
            // Each widget's x is 20 + (id − 10001) × 60, so id 10001 goes to 20 and id 10003 to
            // 140.
            activity.addWidgetViews(20 + (id - 10001) * 60, id, false);
        }
        activity.desktopView.refreshAppGrid();
        idle(100);
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward and runs the tasks that fall due, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static int icon(View v) {
        // getCreatedFromResId gives the resource the drawable was loaded from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private void battery(int level, int status) {
        // The broadcast is sticky, so receivers registered later, as in a restarted activity,
        // still receive the last level.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle(10);
    }

    @Test
    public void batteryShowsLevelStateAndBandAndFollowsBroadcasts() {
        start(DesktopDataManager.BATTERY_WIDGET_ID);
        View view = activity.batteryWidget.getViewContainer();
        int discharging = BatteryManager.BATTERY_STATUS_DISCHARGING;
        // Each row holds a level, a status and the expected icon. Discharging levels 10, 30, 50,
        // 80 and 95 map to normal_01 to normal_04 and then full, while charging and full status
        // show battery_charging.
        int[][] cases = {{10, discharging, R.drawable.normal_01}, {30, discharging, R.drawable.normal_02},
                {50, discharging, R.drawable.normal_03}, {80, discharging, R.drawable.normal_04},
                {95, discharging, R.drawable.full}, {60, BatteryManager.BATTERY_STATUS_CHARGING, R.drawable.battery_charging},
                {100, BatteryManager.BATTERY_STATUS_FULL, R.drawable.battery_charging}};
        String[] states = {"Discharging", "Discharging", "Discharging", "Discharging", "Discharging", "Charging", "Battery Full"};
        for (int i = 0; i < cases.length; i++) {
            battery(cases[i][0], cases[i][1]);
            assertEquals(cases[i][0] + "%", text(view.findViewById(R.id.tv_battery)));
            assertEquals(states[i], text(view.findViewById(R.id.tv_battery_info)));
            assertEquals(cases[i][2], icon(view.findViewById(R.id.iv_battery)));
        }
        // 42% is sent before the restart. Because the broadcast is sticky, the new activity shows
        // it.
        battery(42, discharging);
        start();
        assertEquals("42%", text(activity.batteryWidget.getViewContainer().findViewById(R.id.tv_battery)));
    }

    @Test
    public void searchRamStorageAndClockWidgets() {
        // The shadow's 4096-byte blocks make 4194304 blocks 16 GiB in total and 1048576 free
        // blocks 4 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4194304, 1048576, 1048576);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB available gives 3.00 GB used.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        start(DesktopDataManager.CLOCK_WIDGET_ID, DesktopDataManager.STORAGE_WIDGET_ID, DesktopDataManager.RAM_WIDGET_ID);

        DesktopItemRecord search = DesktopItemRecord.getSearchWidget("Widgets", 10006, "ASC").get(0);
        // The search widget's default position is 20 dp from the left and 75 dp above the bottom
        // of desktopView.
        assertEquals(DesktopDataManager.convertDpToPixel(activity, 20), search.xP);
        assertEquals((int) (activity.desktopView.getHeight() - FileUtils.convertDpToPixel(75, activity)), search.yP);
        View placed = (View) activity.searchWidget.getViewContainer().getParent();
        // Both coordinates are compared as one "x,y" string, so a failure shows them together.
        assertEquals(search.xP + "," + search.yP, (int) placed.getX() + "," + (int) placed.getY());
        View ram = activity.ramWidget.getViewContainer(), storage = activity.storageWidget.getViewContainer();
        // The pattern accepts either decimal separator because the number format follows the
        // default locale.
        assertTrue(text(ram.findViewById(R.id.tv_usedRam)).matches("3[.,]00 GB"));
        assertTrue(text(ram.findViewById(R.id.tv_totalRam)).matches("4[.,]00 GB"));
        assertTrue(text(storage.findViewById(R.id.tv_free_space)).matches("4[.,]00 GB"));
        assertTrue(text(storage.findViewById(R.id.tv_total_space)).matches("16[.,]00 GB"));

        // the device's global search activity, as the search service names it
        final ComponentName global = new ComponentName("com.example.search", "com.example.search.Global");
        // The proxy implements the hidden ISearchManager interface. It answers
        // getGlobalSearchActivity with global and returns null for every other method, and it is
        // then written into SearchManager's mService field.
        Object service = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ISearchManager")},
                (proxy, method, args) -> method.getName().equals("getGlobalSearchActivity") ? global : null);
        ReflectionHelpers.setField(activity.getSystemService(Context.SEARCH_SERVICE), "mService", service);
        View widget = activity.searchWidget.getViewContainer();
        widget.findViewById(R.id.iv_search_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The search button starts global search aimed at that component, with the package name as
        // "source" in the app data.
        assertEquals("android.search.action.GLOBAL_SEARCH", started.getAction());
        assertEquals(global, started.getComponent());
        assertEquals(activity.getPackageName(), started.getBundleExtra(SearchManager.APP_DATA).getString("source"));

        // With activity checks on, starting an intent that nothing resolves throws, so the voice
        // button takes its unsupported path and shows a toast.
        shadowOf(app).checkActivities(true);
        widget.findViewById(R.id.iv_voice_search).performClick();
        assertEquals("Feature not supported on this device", ShadowToast.getTextOfLatestToast());
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        // Once a recognizer resolves, the voice button starts it for a result with
        // RECOGNIZER_REQ_CODE.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.speech.action.RECOGNIZE_SPEECH"), recognizer);
        widget.findViewById(R.id.iv_voice_search).performClick();
        assertEquals(SearchWidget.RECOGNIZER_REQ_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).checkActivities(false);

        DesktopItemRecord clock = DesktopItemRecord.getSearchWidget("Widgets", 10001, "ASC").get(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down event and then an up event, 10 px inside the clock's saved position and 50 ms
            // apart, act as a tap that opens date settings.
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, clock.xP + 10, clock.yP + 10, 0);
            activity.desktopView.dispatchTouchEvent(e);
            idle(50);
        }
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void weatherRefreshFetchesStoresAndShowsItOrTheError() throws Exception {
        // The temperature 300.15 K becomes 27°C, and 27 × 9/5 + 32 = 80.6 rounds to 81°F.
        ServedFiles served = new ServedFiles(tmp.getRoot()).text("weather", "{'coord':{'lon':2.35,'lat':48.85},"
                + "'weather':[{'id':800,'main':'Clear','description':'clear sky','icon':'01d'}],"
                + "'main':{'temp':300.15,'humidity':40},'sys':{'country':'FR'},'name':'Paris','cod':200}");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        Application app = RuntimeEnvironment.getApplication();
        // A last known network location gives the widget coordinates without waiting for a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        start(DesktopDataManager.WEATHER_WIDGET_ID);
        View refresh = activity.weatherWidget.getViewContainer().findViewById(R.id.iv_refresh_weather_loc);
        refresh.performClick();
        // Without the permission, the first refresh only requests fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow grants the permissions first, so the location read succeeds once the result
        // reports 0, which is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(400, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        final TextView temp = activity.weatherWidget.getViewContainer().findViewById(R.id.tv_temp);
        // The fetch runs off the main thread, so the test polls until a Celsius value appears.
        ServedFiles.waitFor(() -> text(temp).endsWith("°C"));
        View view = activity.weatherWidget.getViewContainer();
        assertEquals("27°C", text(temp));
        assertEquals("Paris", text(view.findViewById(R.id.tv_weather_loc)));
        assertEquals("Clear", text(view.findViewById(R.id.tv_weather_cond)));
        assertEquals(R.drawable.weather_icon_sunny, icon(view.findViewById(R.id.iv_weather_cond)));
        // The fetched weather is also stored, and RetriveWeatherInfo reads it back.
        assertEquals("Paris", FileUtils.RetriveWeatherInfo(activity).getLocation());

        // commit writes synchronously, so the restarted activity reads the Fahrenheit setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFahrenheitUnit", true).commit();
        start();
        assertEquals("81°F", text(activity.weatherWidget.getViewContainer().findViewById(R.id.tv_temp)));

        // With the server stopped, the next refresh fails, shows the error toast and keeps the old
        // temperature.
        served.server.stop(0);
        activity.weatherWidget.getViewContainer().findViewById(R.id.iv_refresh_weather_loc).performClick();
        ServedFiles.waitFor(() -> "Error getting weather!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error getting weather!", ShadowToast.getTextOfLatestToast());
        assertEquals("81°F", text(activity.weatherWidget.getViewContainer().findViewById(R.id.tv_temp)));
    }
}
