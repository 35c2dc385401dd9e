// Stand-in for the AdMob SDK's NativeExpressAdView (not served here); see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, "Test native ad");
    }
}
