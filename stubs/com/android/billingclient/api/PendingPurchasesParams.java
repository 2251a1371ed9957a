// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: the pending purchases allowed.
package com.android.billingclient.api;

public class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        /**
         * No check here; Play Billing's build throws without enableOneTimeProducts.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
