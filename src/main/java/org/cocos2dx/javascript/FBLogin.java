/*
 * Bridges a Cocos JavaScript game to the Facebook SDK for login, sharing and app-event logging,
 * with every result going back to JS as an evaluated script string. A single shared instance holds
 * the activity and a CallbackManager that initFacebookSdk creates. That same manager receives both
 * the login callback and the share-dialog callback, and onActivityResult feeds it, so
 * initFacebookSdk must run before login, share or logging calls. A login either reuses a valid
 * current token or opens the permission flow. Both paths end in a Graph "me" request whose fields,
 * or an error, are packed into JSON by onLoginResult and run on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FBLogin {

    /**
     * Log tag shared by every message from this class.
     */
    private static String TAG = "js cocosCreator FacebookSdk";
    /**
     * JS format pattern from the last login call; onLoginResult fills its %s with the result JSON,
     * and an empty value means no callback is sent.
     */
    private static String LoginResultCallbackId = "";
    private static FBLogin mInstance;
    /**
     * Static, so the static facebookShare can use it; it stays null until initShare has run.
     */
    private static ShareDialog mShareDialog;

    private Activity mActivity = null;
    /**
     * Created in initFacebookSdk; while null, onActivityResult forwards nothing, so login and
     * share dialogs never report back.
     */
    private CallbackManager mCallbackManager = null;

    /**
     * Lazy creation with no locking; the instance lives for the whole process.
     */
    public static FBLogin getInstance(){
        if(mInstance == null) mInstance = new FBLogin();
        return mInstance;
    }

    /**
     * Must be called from the host activity's own onActivityResult, because the SDK delivers login
     * and share outcomes through the callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i(TAG, "onActivityResult ");
        if(data != null){
            Log.i(TAG, "onActivityResult data = " + data.toString());
        }
        else{
            Log.i(TAG, "onActivityResult data is null ");
        }
        if(mCallbackManager != null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores state on the shared instance rather than on this, so calling it on any FBLogin object
     * sets up the one used by the static entry points. initLogin and initShare both need
     * mCallbackManager, so it must be created before them.
     */
    public void initFacebookSdk(Activity activity){
        Log.i(TAG, "initSdk");
        getInstance().mActivity = activity;
        getInstance().mCallbackManager = CallbackManager.Factory.create();
        getInstance().initLogin();
        getInstance().initShare();
    }

    private void initLogin(){
        Log.i(TAG, "initLogin");
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i(TAG, "login onSuccess loginResult = " + loginResult.toString());
                        // A successful login still needs a Graph call for name and picture before
                        // JS is told anything.
                        getInstance().requestAuthInfo();
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "login onCancel");
                        // Placeholder "-1" fills userId, expires, head and nickname so JS always
                        // gets all six keys.
                        onLoginResult("cancel", "", "-1", "-1", "-1", "-1");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.i(TAG, "login onError error = " + error.toString());
                        onLoginResult("error", error.toString(), "-1", "-1", "-1", "-1");
                    }
                });
    }

    /**
     * The id is stored before the flow starts, and every later login result is formatted with
     * whatever id was stored last.
     */
    public static void login(String callbackId){
        LoginResultCallbackId = callbackId;
        Log.i(TAG, "login token ");
        getInstance().facebookLogin();
    }

    private void facebookLogin() {
        Log.i(TAG, "facebookLogin token ");
        // A valid token skips the dialog and goes straight to fetching profile data.
        if(isAuthorization()){
            Log.i(TAG, "geted accessToken and try to notice js");
            getInstance().requestAuthInfo();
        }
        else{
            Log.e(TAG, "Authorization is not");
            List<String> permissions = Arrays.asList("public_profile", "email");
            // The result comes back through onActivityResult to the callback registered in
            // initLogin.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
        }
    }

    /**
     * True only when a current token exists and has not expired; an expired token counts as not
     * logged in.
     */
    private boolean isAuthorization(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){
            return !accessToken.isExpired();
        }
        else{
            Log.i(TAG, "Authorization is null");
            return false;
        }
    }

    /**
     * Example: callback id "cb('%s')" becomes cb('{"error":"success","token":...}'). A
     * JSONException while building is only printed, and whatever keys were already put are still
     * sent.
     */
    private void onLoginResult(String error, String token, String uid, String expiration, String headUrl, String nickname){
        JSONObject result = new JSONObject();
        try {
            result.put("error", error);
            result.put("token", token);
            result.put("userId", uid);
            result.put("expires", expiration);
            result.put("head", headUrl);
            result.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalResult = result.toString();

        // evalString runs on the GL thread, so the result is posted there from whichever thread
        // the SDK callback ran on.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!LoginResultCallbackId.isEmpty()){
                        Cocos2dxJavascriptJavaBridge.evalString(String.format(LoginResultCallbackId, finalResult));
                    }
                    else{
                        Log.i(TAG, "javaCallJs callbackId is empty");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The token is read once here and captured by the callback, so token, user id and expiry come
     * from the same token the request used.
     */
    private void requestAuthInfo() {
        Log.i(TAG, "requestAuthInfo");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest meRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject obj, GraphResponse response) {
                // A Graph error and a null body are both reported as "error" with an empty token.
                if(response.getError() != null){
                    getInstance().onLoginResult("error", "", "-1", "-1", "-1", "-1");
                }
                else{
                    if(obj != null){
                        Log.e(TAG, "requestAuthInfo onCompleted object = " + obj.toString() + " response = " + response.toString());
                        String name = obj.optString("name");
                        String avatar = "";
                        // The avatar URL sits at picture.data.url; if any level is missing, head
                        // is sent as an empty string.
                        JSONObject data = obj.optJSONObject("picture");
                        if(data != null){
                            data = data.optJSONObject("data");
                            if(data != null){
                                avatar = data.optString("url");
                            }
                        }
                        getInstance().onLoginResult("success",
                                accessToken.getToken(),
                                accessToken.getUserId(),
                                String.valueOf(accessToken.getExpires().getTime()),
                                avatar,
                                name);
                    }
                    else{
                        getInstance().onLoginResult("error", "", "-1", "-1", "-1", "-1");
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // gender and email are requested but only name and picture are passed on.
        parameters.putString("fields", "id,name,gender,email,picture");
        meRequest.setParameters(parameters);
        meRequest.executeAsync();
    }

    /**
     * Clears the SDK login state only; JS gets no callback.
     */
    public static void logout(){
        Log.i(TAG, "logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Each share outcome calls window.cxx_Native_onFenXiangCallback with one of "success",
     * "cancel" or "error", run on the GL thread.
     */
    private void initShare(){
        mShareDialog = new ShareDialog(mActivity);
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "share onSuccess result = " + result.toString());
                final String eval = String.format("window.cxx_Native_onFenXiangCallback('%s');", "success");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "share onCancel");
                final String eval = String.format("window.cxx_Native_onFenXiangCallback('%s');", "cancel");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "share onError error = " + error.toString());
                final String eval = String.format("window.cxx_Native_onFenXiangCallback('%s');", "error");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     *
     * @param info     {"shareType" : 0, "shareUrl" : "...", "imgPath" : "..."}
     *              shareType  0 代表分享链接, 1代表分享图片
     *              shareUrl 分享的链接  图片的tag
     *              imgPath 图片的路径
     */
    public static void facebookShare(String info){
        // All three keys are required; a missing one throws JSONException, which is only logged,
        // so JS gets no share callback. The same happens when canShow is false or shareType is
        // anything but 0 or 1.
        Log.i(TAG, "share shareInfo = " + info);
        try{
            JSONObject result = new JSONObject(info);
            int shareType = result.getInt("shareType");
            String shareUrl = result.getString("shareUrl");
            String imgPath = result.getString("imgPath");
            if(shareType == 0){
                if(ShareDialog.canShow(ShareLinkContent.class)){
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build();
                    mShareDialog.show(shareLinkContent);
                }
            }
            else if(shareType == 1){
                if(ShareDialog.canShow(SharePhotoContent.class)){
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
                    // For photos, shareUrl acts as a hashtag; an empty value shares the image with
                    // no hashtag.
                    if(shareUrl.equals("")){
                        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                                .addPhoto(sharePhoto)
                                .build();
                        mShareDialog.show(sharePhotoContent);
                    }
                    else{
                        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                                .addPhoto(sharePhoto)
                                .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareUrl).build())
                                .build();
                        mShareDialog.show(sharePhotoContent);
                    }
                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            Log.e(TAG, "share shareInfo error = " + e);
        }
    }


    public static void sendLogTofb(String s) {
        // Logs a custom event named by the argument, with the activity from initFacebookSdk as
        // context.
        AppEventsLogger.newLogger(getInstance().mActivity).logEvent(s);
    }
        /**
         *
         * @param logInfo  {"isPrintLog":"打印日志","trackType":"类型", "price":"金额", "itemId":"id"}
         *                 打印日志   trackType:  pay_success   支付成功   price：  金额   itemId： 订单id
         */
    public static void sendPurchaseLogTofb(final String logInfo){
        // Every failure, from a missing key to a non-integer price, is caught and printed, and no
        // event is logged.
        try {
            JSONObject json = new JSONObject(logInfo);
            boolean isPrint = json.getBoolean("isPrintLog");
            if (isPrint) {
                Log.d(TAG, "sendPurchaseLogTofb logInfo: " + logInfo);
            }
            Log.d(TAG, "sendPurchaseLogTofb  trackType = " + json.getString("trackType"));
            // Only "pay_success" logs anything; other track types are accepted and ignored.
            switch (json.getString("trackType")) {
                case "pay_success":
                    // Going through toString lets price arrive as a JSON number or a string, but
                    // it must parse as an int, so "1.5" throws.
                    int price = Integer.parseInt(json.get("price").toString());
                    Currency currency = Currency.getInstance("USD");
                    // Integer division before BigDecimal: price 45000 gives 3, and 20000 gives 1,
                    // with the remainder dropped.
                    BigDecimal purchaseAmount = new BigDecimal(price / 15000);
                    AppEventsLogger logger = AppEventsLogger.newLogger(getInstance().mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("fb_currency", "USD");
                    bundle.putString("fb_content_type", "product");
                    bundle.putString("fb_content_id", json.get("itemId").toString());
                    logger.logPurchase(purchaseAmount, currency, bundle);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
