/*
 * Demo screen that starts the SDKs in onCreate and exposes one public method per action, each
 * taking a View as Android's layout onClick handlers require. The methods only forward to
 * ConfigAdmob, MainConfig, RateApp and MyStore, passing ad slots and views as resource-name
 * strings such as id_banner or layout_banner_admob that those helpers resolve. onNext opens
 * Main2Activity, whose creation advances the same static counters this screen's late calls use.
 * The lifecycle overrides only call through to super.
 */
package com.obrenia.ilauncherteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrenia.ilauncherteam.admob.ConfigAdmob;
import com.obrenia.ilauncherteam.common.MyStore;
import com.obrenia.ilauncherteam.common.RateApp;
import com.obrenia.ilauncherteam.common.Utility;
import com.obrenia.ilauncherteam.mainconfig.MainConfig;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utility.getIdLayout(this,"activity_main"));

        MainConfig.initSDK(this);
    }

    public void onNext(View view){
        startActivity(new Intent(this, Main2Activity.class));

    }

    public void showBanner(View view) {
        ConfigAdmob.showBanner(this, "id_banner");
    }

    public void showBanner2(View view) {
        ConfigAdmob.showBanner(this, "id_banner","layout_banner_admob");
    }

    public void showBanner3(View view) {
        // The container is found by name and cast to LinearLayout, so the layout entry must be a
        // LinearLayout or the cast throws.
        LinearLayout lnlay = (LinearLayout) findViewById(Utility.getIdView(this, "layout_banner_admob"));
        ConfigAdmob.showBannerWithLNLayout(this, "id_banner",lnlay);

    }

    public void showNative(View view) {
        ConfigAdmob.showNative(this,"id_native");
    }

    public void rateApp(View view) {
        RateApp.rateAppNow(this);
    }

    public void showMoreApp(View view) {
        MyStore.showMoreApp(this);
    }

    public void showMoreApp2(View view) {
        // true makes tapping the listing or the close icon also finish this activity.
        MyStore.showMoreApp(this, true);
    }

    public void showMoreApp3(View view) {
        MyStore.showMoreAppLate(this, true,3);
    }

    public void showFullAds(View view) {
        MainConfig.showAdsInterstitial(this, "id_inter_other","");
    }

    public void showFullAdsLate(View view) {

        MainConfig.showFullAdsLate(this, "id_inter_other","view_hide",4);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showadsgif(View view) {
        MainConfig.showAdsInterstitial(this,"id_inter_other","gif_ads");
    }
}
