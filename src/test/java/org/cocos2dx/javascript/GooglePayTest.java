/*
 * Checks googlePay against the BillingClient here, which ends each flow as USER_CANCELED unless
 * setNextFlowResult sets the outcome. googleBuy reports each step to
 * cxx_SystemUtils_onPayChargeTrackCallback, starting with "ready". A PURCHASED result also goes to
 * cxx_Native_onGooglePlayCallback, and checkPayQueryPurchases later repeats that notice for owned
 * purchases. Counts in each test cover every script since that test began.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GooglePayTest extends StartedAppTest {

    /**
     * The game-side order fields. The tracking JSON returns them as gameOrderId, chargeTrackType
     * and goodsId.
     */
    private static final String BUY =
            "{\"productId\":\"gold_100\",\"orderId\":\"G-77\",\"chargeTrackType\":\"shop\",\"goodsId\":12}";
    private static final String TRACK = "window.cxx_SystemUtils_onPayChargeTrackCallback(";
    private static final String PLAY = "window.cxx_Native_onGooglePlayCallback(";

    /**
     * The tests expect gold_100, GPA.1-2 and ptoken back as productId, the Play order id and
     * purchaseToken.
     */
    private static Purchase purchase(int state) {
        return new Purchase("com.normelor.megahoki.official", "gold_100", "GPA.1-2", "ptoken", state);
    }

    @Test
    public void unpaidFlowSendsReadyThenCancel() throws Exception {
        googlePay.googleBuy(BUY);
        List<String> scripts = js();
        // "ready" is sent before the flow, and the default USER_CANCELED answer adds "cancel", so
        // there are exactly two scripts.
        assertEquals(2, scripts.size());
        JSONObject ready = argument(scripts.get(0));
        assertTrue(scripts.get(0).startsWith(TRACK));
        assertEquals("ready", ready.getString("step"));
        assertEquals("shop", ready.getString("chargeTrackType"));
        assertEquals(12, ready.getInt("goodsId"));
        assertEquals("G-77", ready.getString("gameOrderId"));
        assertEquals("cancel", argument(scripts.get(1)).getString("step"));
    }

    @Test
    public void purchasedFlowIsReportedAndOwned() throws Exception {
        BillingClient.setNextFlowResult(BillingClient.BillingResponseCode.OK, purchase(Purchase.PurchaseState.PURCHASED));
        googlePay.googleBuy(BUY);
        List<String> scripts = js();
        // Three scripts: ready, then pay_success carrying the Play order id as spOrder, then the
        // Play callback with the full purchase.
        assertEquals(3, scripts.size());
        JSONObject paid = argument(scripts.get(1));
        assertEquals("pay_success", paid.getString("step"));
        assertEquals("GPA.1-2", paid.getString("spOrder"));
        assertTrue(scripts.get(2).startsWith(PLAY));
        JSONObject notice = argument(scripts.get(2));
        assertEquals("ptoken", notice.getString("purchaseToken"));
        assertEquals("gold_100", notice.getString("productId"));
        assertEquals("GPA.1-2", notice.getString("googlePayOrderId"));
        assertEquals("G-77", notice.getString("gameOrderId"));
        assertEquals(0, notice.getInt("payResultCode"));

        // The PURCHASED purchase is now owned by the client, so the query sends its notice again
        // as a fourth script, this time with an empty gameOrderId.
        googlePay.checkPayQueryPurchases();
        scripts = js();
        assertEquals(4, scripts.size());
        JSONObject owned = argument(scripts.get(3));
        assertEquals("ptoken", owned.getString("purchaseToken"));
        assertEquals("", owned.getString("gameOrderId"));
    }

    @Test
    public void pendingAndFailedFlowsSendTheirSteps() throws Exception {
        BillingClient.setNextFlowResult(BillingClient.BillingResponseCode.OK, purchase(Purchase.PurchaseState.PENDING));
        googlePay.googleBuy(BUY);
        // PENDING sends "pending" as the second step. Only PURCHASED becomes owned, so this
        // purchase is never queried back.
        assertEquals("pending", argument(js().get(1)).getString("step"));
        // Code 6 with no purchase gives pay_fail as the fourth script overall (ready, pending,
        // ready, pay_fail), and its extraData begins with code=6.
        BillingClient.setNextFlowResult(6, null);
        googlePay.googleBuy(BUY);
        List<String> scripts = js();
        assertEquals(4, scripts.size());
        JSONObject failed = argument(scripts.get(3));
        assertEquals("pay_fail", failed.getString("step"));
        assertTrue(failed.getString("extraData").startsWith("code=6,"));
    }

    @Test
    public void nothingOwnedOrMalformedSendsNothing() {
        // Nothing is owned yet, and the truncated JSON is dropped before any step, so no script
        // reaches JS at all.
        googlePay.checkPayQueryPurchases();
        googlePay.googleBuy("{\"productId\":");
        assertTrue(js().isEmpty());
    }
}
