/*
 * Stand-in for the in-app billing library's BillingProcessor (anjlab in-app billing v3). There is
 * no store here: nothing is ever bought, so every purchase check answers unpaid.
 */
package com.anjlab.android.iab.v3;

import android.content.Context;

public class BillingProcessor {

    public BillingProcessor(Context context) {
    }

    public boolean isPurchased(String productId) {
        return false;
    }
}
