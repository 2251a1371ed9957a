// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: which owned purchases to
// query. Every purchase the stand-in owns is in-app, so the product type is not kept.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Never checks the type, unlike Play Billing, which throws when unset.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
