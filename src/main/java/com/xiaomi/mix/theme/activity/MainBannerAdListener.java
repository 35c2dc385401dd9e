/*
 * Ad callback bound to a MainActivity and its ad container. A failed load runs the base handler
 * and then removes every child view from the container.
 */
package com.xiaomi.mix.theme.activity;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class MainBannerAdListener extends AdListener {
    final MainActivity mainActivity;
    final LinearLayout adContainer;

    MainBannerAdListener(MainActivity mainActivity, LinearLayout adContainer) {
        this.mainActivity = mainActivity;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        adContainer.removeAllViews();
    }
}
