/*
 * Reads the wallpaper gallery settings from a private shared-preferences file and falls back to
 * defaults for any key that was never stored.
 */
package com.xiaomi.mix.theme.background;

import android.content.Context;
import android.content.SharedPreferences;

import com.mi.home.xiaomix.launcher.R;

public class AppPreferences {

    private static final String PREF_NAME = "wallpaper_prefs";
    private static final String KEY_NO_OF_COLUMNS = "no_of_columns";
    private static final String KEY_GALLERY_NAME = "gallery_name";
    private Context _context;
    private SharedPreferences pref;

    public AppPreferences(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getNoOfGridColumns() {
        // Returns 3 columns when no count has been saved.
        return pref.getInt(KEY_NO_OF_COLUMNS, 3);
    }

    public String getGalleryName() {
        // The fallback name is resolved from a string resource on every call, so it follows the
        // current resources when nothing is saved.
        return pref.getString(KEY_GALLERY_NAME, _context.getString(R.string.gallery_name));
    }
}
