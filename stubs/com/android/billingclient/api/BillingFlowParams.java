// Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing:1.2.x), not served here.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Unlike the library, which keeps the whole SkuDetails, this keeps only its product ID.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.sku = skuDetails.getSku();
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
