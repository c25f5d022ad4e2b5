// Stand-in for the Google Play Billing library (the Play store can't be had here).
package com.android.billingclient.api;

/**
 * This stub drops the developer payload; the Play Billing library keeps it.
 */
public class ConsumeParams {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * The payload argument is ignored here, unlike the Play Billing library, which keeps it on
         * the params.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
