/*
 * Pairs an ActivityLiveWallpaper with a fetch string in two final fields set by the constructor.
 */
package com.xiaomi.mix.theme.activity;

class LiveWallpaperFetchHolder {
    final ActivityLiveWallpaper activity;
    final String fetchString;

    LiveWallpaperFetchHolder(ActivityLiveWallpaper activity, String fetchString) {
        this.activity = activity;
        this.fetchString = fetchString;
    }
}
