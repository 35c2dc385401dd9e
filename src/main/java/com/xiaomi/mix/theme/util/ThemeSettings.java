package com.xiaomi.mix.theme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's own settings, kept in the default shared preferences.
 */
public class ThemeSettings {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Grid size: 0, 1 or 2. */
    public static int getGridPos(Context context) {
        return prefs(context).getInt("gridPos", 0);
    }

    public static void setGridPos(Context context, int pos) {
        prefs(context).edit().putInt("gridPos", pos).apply();
    }

    public static boolean getPortFirstTime(Context context) {
        return prefs(context).getBoolean("isPortFirstTime", true);
    }

    public static void setPortFirstTime(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("isPortFirstTime", firstTime).apply();
    }

    public static boolean getLandFirstTime(Context context) {
        return prefs(context).getBoolean("isLandFirstTime", true);
    }

    public static void setLandFirstTime(Context context, boolean firstTime) {
        prefs(context).edit().putBoolean("isLandFirstTime", firstTime).apply();
    }

    public static boolean getStartLauncherEnabled(Context context) {
        return prefs(context).getBoolean("isStartLauncherEnabled", false);
    }

    public static void setStartLauncherEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("isStartLauncherEnabled", enabled).apply();
    }

    /** Set after a grid change; the home screen redraws its grid and clears it. */
    public static boolean getRefreshGrid(Context context) {
        return prefs(context).getBoolean("isRefreshGrid", false);
    }

    public static void setRefreshGrid(Context context, boolean refresh) {
        prefs(context).edit().putBoolean("isRefreshGrid", refresh).apply();
    }

    /** The count of new themes from a push, shown as the Theme shortcut's badge. */
    public static String getThemeCount(Context context) {
        return prefs(context).getString("themeCount", "");
    }

    public static void setThemeCount(Context context, String count) {
        prefs(context).edit().putString("themeCount", count).apply();
    }

    /**
     * The content server (theme and app lists, wallpapers, weather). The setting "server_url"
     * points every request at one server; without it each caller keeps its own default.
     */
    public static String getServerUrl(Context context, String defaultUrl) {
        return prefs(context).getString("server_url", defaultUrl);
    }
}
