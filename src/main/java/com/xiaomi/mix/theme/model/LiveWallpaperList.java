package com.xiaomi.mix.theme.model;

import java.util.ArrayList;

/**
 * Holds one public list of ThemeItem entries, which stays null until assigned.
 */
public class LiveWallpaperList {
    public ArrayList<ThemeItem> LiveWallpaper;

}
