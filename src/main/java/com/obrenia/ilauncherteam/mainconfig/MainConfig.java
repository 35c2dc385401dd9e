package com.obrenia.ilauncherteam.mainconfig;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.obrenia.ilauncherteam.common.MyApp;
import com.obrenia.ilauncherteam.common.Utility;

import java.io.InputStreamReader;
import java.io.Reader;

public class MainConfig {

    /**
     * The app MyStore promotes, read by initSDK from the raw resource "myapp".
     */
    public static MyApp myApp;
    /**
     * One call counter shared by every showFullAdsLate caller.
     */
    private static int countFullAds = 0;

    public static void initSDK(Activity activity) {
        MobileAds.initialize(activity, activity.getString(Utility.getIdString(activity, "id_app")));
        try {
            Reader reader = new InputStreamReader(activity.getResources().openRawResource(Utility.getIdRaw(activity, "myapp")), "UTF-8");
            myApp = new Gson().fromJson(reader, MyApp.class);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial for the ad unit named idName and shows it once loaded. The view named
     * viewName (if the screen has one) is visible while the ad loads.
     */
    public static void showAdsInterstitial(Activity activity, String idName, String viewName) {
        final View view = activity.findViewById(Utility.getIdView(activity, viewName));
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(Utility.getIdString(activity, idName)));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                hideView(view);
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                hideView(view);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the calls and shows the interstitial on the numberShow-th call since the last one
     * shown.
     */
    public static void showFullAdsLate(Activity activity, String idName, String viewName, int numberShow) {
        countFullAds++;
        if (countFullAds >= numberShow) {
            countFullAds = 0;
            showAdsInterstitial(activity, idName, viewName);
        }
    }
}
