// Stand-in for the AdMob SDK's ad views (not served here): loading needs no network; a request with an ad unit id
// fills the view with a labelled test ad and calls onAdLoaded, one without calls onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Fills itself with its subclass's label once loadAd runs on the main thread with a size and unit
 * id already set.
 */
public abstract class BaseAdView extends FrameLayout {

    private final String label;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, String label) {
        super(context);
        this.label = label;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The AdMob SDK throws IllegalStateException from loadAd when the size or unit id
                // is missing; this stub reports a failure to the listener instead.
                if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                float dp = getResources().getDisplayMetrics().density;
                TextView ad = new TextView(getContext());
                ad.setText(label);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.BLACK);
                ad.setBackgroundColor(0xFFFFE082);
                removeAllViews();
                addView(ad, new LayoutParams(adSize.getWidth() == AdSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT
                        : (int) (adSize.getWidth() * dp), (int) (adSize.getHeight() * dp), Gravity.CENTER));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
