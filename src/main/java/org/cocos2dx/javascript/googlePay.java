/*
 * Drives Google Play in-app purchases for the script layer and reports each stage back to
 * JavaScript. A script calls googleBuy with JSON holding productId and orderId; pay connects the
 * shared BillingClient if needed, querySkuDetailsAsync looks up the product and opens the purchase
 * screen, and the listener built in initPay receives the outcome. Progress steps go to
 * window.cxx_SystemUtils_onPayChargeTrackCallback and purchases to
 * window.cxx_Native_onGooglePlayCallback, both evaluated on the GL thread. initPay must run on the
 * singleton before any purchase, and gameOrderId ties one purchase's callbacks together.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the billing client, activity and current purchase state, so only one
 * purchase's order id and charge info are tracked at a time.
 */
public class googlePay {
    private BillingClient billingClient;
    private String TAG = "jswrapper googlePay";
    private Activity mActivity = null;
    private static googlePay mInstance;
    private JSONObject chargeInfo = null; // 回调给服务器的 支付信息
    /**
     * Created on first call and reused afterwards; there is no locking.
     */
    public static googlePay getInstance() {
        if (mInstance == null) {
            mInstance = new googlePay();
        }
        return mInstance;
    }
    /**
     * Stores the activity on the singleton and builds the billing client with pending one-time
     * purchases enabled; pay and checkPayQuery return early on a null billingClient, so nothing
     * happens until this has run.
     */
    public void initPay(Activity mActivity) {
        this.getInstance().mActivity = mActivity;
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                        int resultCode = billingResult.getResponseCode();
                        // Only an OK result with a list reports per purchase: PURCHASED sends
                        // pay_success and forwards the purchase for server notice, PENDING sends
                        // pending, and other states send nothing.
                        if (resultCode == BillingResponseCode.OK && list != null) {
                            //订单支付成功回调处理
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.d(TAG, "onPurchasesUpdated: 2.2.3客户端不消费");
                                    Log.d(TAG, "onPurchasesUpdated buy success name = :" + purchase.getPackageName() + "orderId = " + purchase.getOrderId() + "token = " + purchase.getPurchaseToken());
                                    // Four arguments, so the report gets extraData, orderId set to
                                    // the game order id and spOrder set to the Google order id.
                                    sendToJsChargeTrack("pay_success", "code=" + billingResult.getDebugMessage(), gameOrderId, purchase.getOrderId());
                                    PayResultNoticeServer(purchase , billingResult.getResponseCode());
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                    Log.d(TAG, "Purchase pending,need to check");
                                    sendToJsChargeTrack("pending", "code=-99", gameOrderId);
                                }
                            }
                        } else if (resultCode == BillingResponseCode.USER_CANCELED) {

                            if (list != null) {
                                for (Purchase purchase : list) {
                                    Log.d(TAG, "Purchase cancel  token = " + purchase.getPurchaseToken() + "name = " + purchase.getPackageName());
                                }
                            }
                            Log.d(TAG, "Purchase cancel");
                            // Cancel and other failures send one report for the whole result,
                            // whatever the list holds.
                            sendToJsChargeTrack("cancel", "code=" + billingResult.getDebugMessage(), gameOrderId);
                        } else {
                            Log.i(TAG, "Pay result error,code=" + resultCode + "\n" +
                                    "errorMsg=" + billingResult.getDebugMessage());
                            sendToJsChargeTrack("pay_fail", "code=" + billingResult.getResponseCode() + "," + "msg=" + billingResult.getDebugMessage(), gameOrderId);
                        }

                    }
                })
                .build();
    }
    /*發送給js*/
    private void sendToJsChargeTrack(String... step) {

        // step[0] is the step name; further arguments fill extraData, orderId and spOrder in that
        // order, so one argument sends only the step and any beyond the fourth are dropped.
        // chargeTrackType and goodsId come from the chargeInfo stored by googleBuy, so that call
        // must come first; a missing key throws JSONException and the report is skipped with only
        // a stack trace.
        try {
            String reportStep = step[0];
            JSONObject result = new JSONObject();
            result.put("chargeTrackType", this.chargeInfo.getString("chargeTrackType"));
            result.put("goodsId", this.chargeInfo.getInt("goodsId"));
            result.put("step", reportStep);
            // 额外数据需自行检查 如有需要再添加
            if (step.length == 2) {
                result.put("extraData", step[1]);
            } else if (step.length == 3) {
                result.put("extraData", step[1]);
                result.put("orderId", step[2]);
            } else if(step.length==4){
                result.put("extraData", step[1]);
                result.put("orderId", step[2]);
                result.put("spOrder", step[3]);
            }

            // 是否已知单号 没有 则不添加
            if (!gameOrderId.isEmpty()) {
                result.put("gameOrderId", gameOrderId);
            } else {
                Log.d(TAG, "gameOrderId is null  cant send to server");
            }

            // JSON 作为转义后的 JS 字符串字面量传入
            String script = String.format("window.cxx_SystemUtils_onPayChargeTrackCallback(%s);", JSONObject.quote(result.toString()));
            // Evaluation errors on the GL thread are only printed and never reach the billing
            // caller.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses the script's JSON, keeps it as chargeInfo for later reports, then starts payment; a
     * parse error or missing productId or orderId stops before pay with only a stack trace.
     * chargeInfo is replaced on every call, so overlapping purchases share the latest one.
     */
    public static void googleBuy(String param){
        try {
            JSONObject info = new JSONObject(param);
            getInstance().chargeInfo = info;
            getInstance().pay(info.getString("productId"),info.getString("orderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final private String PayAccountId="YOUR_OBFUSCATED_ACCOUNT_ID";
    /**
     * Order id of the purchase in progress: set when a product query starts, read by every report
     * and by the purchase listener, and cleared once a purchase notice script has been evaluated
     * without error.
     */
    private String gameOrderId = "";
    /**
     * The query always requests an in-app product; productType only decides whether an offer token
     * is attached to the flow.
     */
    void querySkuDetailsAsync(final String productId, final String productType ,String orderId) {
        gameOrderId = orderId;
        QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType("inapp")
                                .build()
                )).build();

        billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {

                int responseCode = billingResult.getResponseCode();

                if (responseCode == BillingResponseCode.OK) {
                    List<ProductDetails> skuDetailsList = queryProductDetailsResult.getProductDetailsList();
                    // An empty or missing product list reports launch_fail with code=-100 and ends
                    // the attempt.
                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        Log.i(TAG, "skuDetailsList is empty.");
                        sendToJsChargeTrack("launch_fail", "code=-100" + "," + "msg=" + billingResult.getDebugMessage(), gameOrderId);
                        return;
                    }
                    // times is raised after the first failed launch, so the SERVICE_UNAVAILABLE
                    // retry happens at most once per query even when several products come back.
                    int times = 0;
                    for (ProductDetails details : skuDetailsList) {
                        String sku = details.getProductId();
                        String title = details.getName();
                        Log.i(TAG, "Sku=" + sku + "," + "name=" + title);

                        // A fresh list per product, which only gets an entry when the returned id
                        // equals the requested one.
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        if (productId.equals(sku)) {
                            if (productType.equals("subs")) {
                                // 订阅
                                String offerToken = details.getSubscriptionOfferDetails().get(0).getOfferToken();
                                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details)
                                        .setOfferToken(offerToken)
                                        .build());
                            } else {
                                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams
                                        .newBuilder()
                                        .setProductDetails(details)
                                        .build());
                            }
                        }
                        BillingFlowParams build = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedAccountId(PayAccountId)
                                .setObfuscatedProfileId(orderId).build();
                        // launchBillingFlow only opens the purchase screen; the payment outcome
                        // arrives later in the listener set up by initPay.
                        BillingResult responseSkuCode = billingClient.launchBillingFlow(mActivity, build);
                        if (responseSkuCode.getResponseCode() == BillingResponseCode.OK) {
                            Log.d(TAG, "成功启动google支付");
                            sendToJsChargeTrack("ready", "code=" + 0, gameOrderId);
                        } else {
                            Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseSkuCode);
                            sendToJsChargeTrack("launch_fail", "code=" + responseSkuCode, gameOrderId);
                            if (times == 0) {
                                // 服务暂不可用时重试一次
                                if (responseSkuCode.getResponseCode() == BillingResponseCode.SERVICE_UNAVAILABLE) {
                                    BillingResult responseSkuCode1 = billingClient.launchBillingFlow(mActivity, build);

                                    if (responseSkuCode1.getResponseCode() == BillingResponseCode.OK) {
                                        Log.d(TAG, "成功启动google支付");
                                        sendToJsChargeTrack("ready", "code=" + 0, gameOrderId);
                                    } else {
                                        Log.i(TAG, "LaunchBillingFlow Fail times is 2 ,code=" + responseSkuCode1);
                                    }
                                }
                                times++;
                            }
                        }
                    }
                } else {
                    // A failed product query reports launch_fail with the Play response code and
                    // message.
                    Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                    sendToJsChargeTrack("launch_fail", "code=" + billingResult.getResponseCode() + "," + "msg=" + billingResult.getDebugMessage(), gameOrderId);
                }

            }
        });
    }

    /*支付接口*/

    public void pay(final String productId, String orderId) {

        // When the client is not ready it connects first and queries only after setup returns OK;
        // a failed setup or a disconnect sends no report, so the script sees no step for that
        // attempt.
        Log.d(TAG, String.format("productId: %s  orderId: %s",productId,orderId));
        // initPay must have run first; otherwise the call only logs.
        if (billingClient == null) {
            Log.i(TAG, "pay:billingClient is null ");
            return;
        }
        try {
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            querySkuDetailsAsync(productId, "inapp",orderId);
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            } else {
                querySkuDetailsAsync(productId, "inapp",orderId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token, first product id, Google order id, game order id and result code as a JSON
     * string; gameOrderId is read when the JSON is built and cleared on the GL thread afterwards.
     * Purchases found by queryPurchases carry whatever id is current, which may be empty.
     */
    void PayResultNoticeServer(Purchase purchase , int payResultCode){
        try {
            JSONObject result = new JSONObject();
            result.put("purchaseToken",purchase.getPurchaseToken());// token
            result.put("productId", purchase.getProducts().get(0).toString());// 商品id
            result.put("googlePayOrderId", purchase.getOrderId());//谷歌支付订单号
            result.put("gameOrderId", this.gameOrderId);//游戏订单号
            result.put("payResultCode", payResultCode);//payResultCode
            String script = String.format("window.cxx_Native_onGooglePlayCallback(%s);", JSONObject.quote(result.toString()));

            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                        gameOrderId = "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry for scripts; it delegates to the singleton so the client built by initPay is
     * used.
     */
    public static void checkPayQueryPurchases(){
        getInstance().checkPayQuery();
    }

    /**
     * Same connect-then-act order as pay: queryPurchases runs at once when ready, otherwise only
     * after a successful setup.
     */
    private void checkPayQuery() {
        if (billingClient == null) {
            return;
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        queryPurchases();
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            queryPurchases();
        }
    }

    private void queryPurchases(){
        if (billingClient == null) {
            return;
        }
        // Only in-app purchases are queried, the same product type pay requests.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                //订单支付成功回调处理
                if (billingResult.getResponseCode() != BillingResponseCode.OK || list == null) {
                    return;
                }
                // Each owned purchase in PURCHASED state is forwarded separately with the response
                // code, which is OK here; pending ones are skipped.
                for (Purchase purchase : list) {
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.d(TAG, "queryPurchases getPurchaseState:"+purchase.getPurchaseState()+"responseCode = "+billingResult.getResponseCode());
                        PayResultNoticeServer(purchase , billingResult.getResponseCode());
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams,listener);

    }


}
