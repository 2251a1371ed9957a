// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: a product's details.
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();
    }

    private final String productId;
    private final String name;

    ProductDetails(String productId, String name) {
        this.productId = productId;
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /** In-app products have no subscription offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }
}
