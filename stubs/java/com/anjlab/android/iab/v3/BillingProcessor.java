/*
 * Stand-in for the in-app billing library's BillingProcessor (anjlab in-app billing v3). There is
 * no store here: nothing is ever bought, so every purchase check answers unpaid. Only test code
 * adds a product id to OWNED_PRODUCTS to play a paid user.
 */
package com.anjlab.android.iab.v3;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public static final Set<String> OWNED_PRODUCTS = new HashSet<>();

    public BillingProcessor(Context context) {
    }

    public boolean isPurchased(String productId) {
        return OWNED_PRODUCTS.contains(productId);
    }
}
