/*
 * Fills a screen's LinearLayout with a banner or native express ad. Each public entry builds an ad
 * view of its size and hands it to loadInto. loadInto looks up the ad unit id by resource name,
 * empties the container, adds the view and starts the request. A failed load empties the container
 * again.
 */
package com.obrenia.ilauncherteam.admob;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obrenia.ilauncherteam.common.Utility;

/**
 * Puts ads into LinearLayout containers of the screen; the ad unit ids are string resources named
 * by idName.
 */
public class ConfigAdmob {

    public static void showBanner(Activity activity, String idName) {
        // The container defaults to the view whose id name is "adContainer".
        showBanner(activity, idName, "adContainer");
    }

    public static void showBanner(Activity activity, String idName, String layoutName) {
        showBannerWithLNLayout(activity, idName, (LinearLayout) activity.findViewById(Utility.getIdView(activity, layoutName)));
    }

    public static void showBannerWithLNLayout(Activity activity, String idName, LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        loadInto(activity, idName, layout, adView);
    }

    public static void showNative(Activity activity, String idName) {
        NativeExpressAdView adView = new NativeExpressAdView(activity);
        // The ad is as wide as its container and 250 dp tall.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 250));
        loadInto(activity, idName, (LinearLayout) activity.findViewById(Utility.getIdView(activity, "layout_native_admob")), adView);
    }

    private static void loadInto(Activity activity, String idName, final LinearLayout layout, BaseAdView adView) {
        adView.setAdUnitId(activity.getString(Utility.getIdString(activity, idName)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the unfilled ad view is removed, so the container ends up empty.
                layout.removeAllViews();
            }
        });
        // Clearing first makes a repeat call replace the previous ad instead of adding a second
        // one.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
