// Stand-in for the AdMob SDK's MobileAds (not served here): nothing to start, nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
