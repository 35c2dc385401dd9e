/*
 * Ad callback bound to an ActivityLiveWallpaper and its ad container. A failed load runs the base
 * handler and then removes every child view from the container.
 */
package com.xiaomi.mix.theme.activity;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class LiveWallpaperAdListener extends AdListener {
    final ActivityLiveWallpaper activity;
    final LinearLayout adContainer;

    LiveWallpaperAdListener(ActivityLiveWallpaper activity, LinearLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        adContainer.removeAllViews();
    }
}
