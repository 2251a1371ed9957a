// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: a listener.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
