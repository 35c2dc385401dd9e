/*
 * Ad callback bound to an ActivityThemes and its ad container. A failed load runs the base handler
 * and then removes every child view from the container.
 */
package com.xiaomi.mix.theme.activity;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class ThemesAdListener extends AdListener {
    final ActivityThemes activity;
    final LinearLayout adContainer;

    ThemesAdListener(ActivityThemes activity, LinearLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        adContainer.removeAllViews();
    }
}
