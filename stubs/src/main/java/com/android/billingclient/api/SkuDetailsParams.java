// Stand-in for the Google Play Billing library (the Play store can't be had here).
package com.android.billingclient.api;

import java.util.List;

/**
 * This stub drops the SKU type, which the Play Billing library keeps.
 */
public class SkuDetailsParams {

    private List<String> skusList;

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        /**
         * The type argument is ignored here, unlike the Play Billing library, which uses it for
         * the query.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
