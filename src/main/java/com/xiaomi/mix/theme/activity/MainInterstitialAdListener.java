/*
 * Interstitial ad callbacks for MainActivity. On close, it first requests a new interstitial, then
 * shows the remove-ads dialog unless the "showRemoveAdDialog" preference is false, with a missing
 * value counting as true. Finally it posts a MainFlagsRunnable on grid_layout to call setFlags 600
 * ms later. A failed load only runs the base handler.
 */
package com.xiaomi.mix.theme.activity;

import com.google.android.gms.ads.AdListener;
import com.xiaomi.mix.theme.dialog.RemoveAdsDialog;

class MainInterstitialAdListener extends AdListener {
    final MainActivity mainActivity;

    MainInterstitialAdListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        mainActivity.requestNewInterstitial();
        if (mainActivity.sharedPreferences.getBoolean("showRemoveAdDialog", true)) {
            RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(mainActivity, "Remove Ads", "Do you want to remove ads?", "no_ads",
                    mainActivity.editor);
            removeAdsDialog.showDialog();
        }
        mainActivity.grid_layout.postDelayed(new MainFlagsRunnable(this), 600);

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }
}
