// Stand-in for the AdMob SDK's MobileAds (not served here): keeps the app id; nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
