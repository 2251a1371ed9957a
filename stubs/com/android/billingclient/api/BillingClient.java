// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: it answers unpaid.
// Every purchase flow ends USER_CANCELED, unless a test's own call to setNextFlowResult says how the
// next one ends; a PURCHASED purchase then becomes owned. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static BillingResult nextFlowResult;
    private static Purchase nextFlowPurchase;

    /** For tests only: how the next purchase flow ends, with the purchase it returns or null. */
    public static synchronized void setNextFlowResult(int responseCode, Purchase purchase) {
        nextFlowResult = new BillingResult(responseCode, "");
        nextFlowPurchase = purchase;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener, whereas Play Billing's own build() throws
         * IllegalArgumentException when no purchases-updated listener is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once, and setup always answers OK; the real client binds to the Play service
        // asynchronously and can fail or disconnect.
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Every queried id gets made-up details, whereas Play returns details only for
            // products it knows.
            details.add(new ProductDetails(product.productId, "Product " + product.productId));
        }
        main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(details)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final Purchase purchase;
        synchronized (BillingClient.class) {
            result = nextFlowResult == null ? new BillingResult(BillingResponseCode.USER_CANCELED, "") : nextFlowResult;
            purchase = nextFlowPurchase;
            nextFlowResult = null;
            nextFlowPurchase = null;
        }
        main.post(() -> {
            List<Purchase> purchases = null;
            if (result.getResponseCode() == BillingResponseCode.OK && purchase != null) {
                purchases = Collections.singletonList(purchase);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.add(purchase);
                }
            }
            purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
        });
        // Always OK and opens no screen; the real call launches Play's purchase screen and returns
        // an error code when it cannot.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        // Lists only purchases that reached PURCHASED through this client instance's flows; Play
        // reports what the account owns.
        final List<Purchase> purchases = new ArrayList<>(owned);
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }
}
