// Stand-in for the Google Play Billing library (the Play store can't be had here): a
// product as the stand-in store lists it.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
