/*
 * Ad listener that removes every child view from the given container when a banner fails to load.
 */
package com.xiaomi.mix.theme.background;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final BackgroundSelection selection;

    final LinearLayout adContainer;

    BannerAdListener(BackgroundSelection selection, LinearLayout adContainer) {
        this.selection = selection;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Clearing the container leaves no failed ad view behind in the layout.
        adContainer.removeAllViews();
    }
}
