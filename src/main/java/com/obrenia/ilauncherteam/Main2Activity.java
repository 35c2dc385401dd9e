/*
 * Second screen: onCreate inflates activity_main2 by name, asks MainConfig for a late
 * interstitial, and lets RateApp and MyStore decide from their static call counters whether to
 * show their dialogs.
 */
package com.obrenia.ilauncherteam;

import android.app.Activity;
import android.os.Bundle;

import com.obrenia.ilauncherteam.common.MyStore;
import com.obrenia.ilauncherteam.common.RateApp;
import com.obrenia.ilauncherteam.common.Utility;
import com.obrenia.ilauncherteam.mainconfig.MainConfig;

public class Main2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utility.getIdLayout(this,"activity_main2"));

        MainConfig.showFullAdsLate(this, "id_inter_other","",3);

        RateApp.rateAppLate(this,2);

        // Shows on the shared count 4, a counter MainActivity.showMoreApp3 also advances.
        MyStore.showMoreAppLate(this,false,4);

    }
}
