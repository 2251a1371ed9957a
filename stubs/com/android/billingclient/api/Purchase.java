// Stand-in for Google Play Billing (com.android.billingclient.api), which can't be had here: a purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String packageName;
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    /**
     * Takes its fields directly, unlike Play Billing's Purchase, which is built from the purchase
     * JSON and its signature.
     */
    public Purchase(String packageName, String productId, String orderId, String purchaseToken, int purchaseState) {
        this.packageName = packageName;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
