/*
 * Reads and writes single values in the app's default shared preferences. Each call fetches them
 * again through the given context.
 */
package com.obrenia.ilauncherteam.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values kept in the default shared preferences.
 */
public class UtilmShared {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBool(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
