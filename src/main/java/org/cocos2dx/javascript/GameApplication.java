/*
 * Sets up the Adjust attribution SDK when the process starts and turns game log messages into
 * Adjust events. onCreate stores the Application in a static field and initialises FcmHelper. It
 * then builds an AdjustConfig whose listeners only write to the log, starts the SDK, and logs how
 * long startup took. Login logs arrive as "key=value&key=value" text: sendLogToThirdPlatform maps
 * them to an event token and passes it to sendLogToAdjust. Purchase logs arrive as JSON:
 * sendPurchaseLogToThird passes them to sendPurchaseLogToAdjust, which records revenue.
 * getAdjustAdId reads the Adjust id asynchronously and passes it to the JavaScript function
 * window.cxx_Native_onAdjustAdId on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class GameApplication extends Application {

    /**
     * Set at the start of onCreate, so it is null until the process has created its Application.
     */
    public static Application app;
    static private String TAG = "jswrapper cocosCreator";

    @Override
    public void onCreate() {
        // elapsedRealtime is monotonic, so a change to the wall clock during startup does not
        // distort costMs.
        long startMs = SystemClock.elapsedRealtime();
        // Assigned before super.onCreate and before any SDK setup, so code reached from those
        // calls can already read it.
        app = this;
        super.onCreate();

        FcmHelper.init(this);

        try {
            String appToken = "YOUR_ADJUST_APP_TOKEN";
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;// 正式环境
            AdjustConfig config = new AdjustConfig(this, appToken, environment);

            // Change the log level.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // The FLAG_DEBUGGABLE bit is set only in debuggable builds, so those log
                // everything and release builds log warnings and errors only.
                config.setLogLevel(LogLevel.VERBOSE);
            } else {
                config.setLogLevel(LogLevel.WARN);
            }

// Set attribution callback.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    Log.d("example", "Attribution callback called!");
                    Log.d("example", "Attribution: " + attribution.toString());
                }
            });

// Set event success tracking delegate.
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                    Log.d(TAG, "Event success callback called!");
                    Log.d(TAG, "Event success data: " + eventSuccessResponseData.toString());
                }
            });

// Set event failure tracking delegate.
            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                    Log.d(TAG, "Event failure callback called!");
                    Log.d(TAG, "Event failure data: " + eventFailureResponseData.toString());
                }
            });

// Set session success tracking delegate.
            config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
                @Override
                public void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                    Log.d(TAG, "Session success callback called!");
                    Log.d(TAG, "Session success data: " + sessionSuccessResponseData.toString());
                }
            });

// Set session failure tracking delegate.
            config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
                @Override
                public void onSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                    Log.d(TAG, "Session failure callback called!");
                    Log.d(TAG, "Session failure data: " + sessionFailureResponseData.toString());
                }
            });

            config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri deeplink) {
                    Log.d(TAG, "Deferred deeplink callback called!");
                    Log.d(TAG, "Deeplink URL: " + deeplink);
                    return true;  // let Adjust launch the deferred deeplink
                }
            });


            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution attribution) {
                    Log.d(TAG, "onAttributionRead: ");

                }
            });

            // Every listener and option is set on config before initSdk, which receives the
            // finished config.
            config.enableSendingInBackground();
            Adjust.initSdk(config);
        } catch (Exception e) {
//            如果有异常，不要崩溃，打印错误即可
            Log.d(TAG, "init adjust failed");
            e.printStackTrace();
        }

        // The measured time covers FCM and Adjust setup, including a failed Adjust setup that was
        // caught above.
        long costMs = SystemClock.elapsedRealtime() - startMs;
        Log.i(TAG, "[Startup] GameApplication.onCreate costMs=" + costMs);
    }


    /**
     * 解析 "key=value&key=value" 格式的日志，登录选择步骤转为 Adjust 事件发送
     */
    static public void sendLogToThirdPlatform(String log) {
        try {
            // The raw string is logged before parsing. Because everything is inside the try,
            // malformed input never throws to the caller.
            Log.d(TAG, log);
            Map<String, String> keyValueMap = new HashMap<>();
            // For example, "step=af_client_response_login&choice=create" becomes {step:
            // af_client_response_login, choice: create}. A repeated key keeps its last value.
            String[] pairs = log.split("&"); // 拆分成键值对数组

            for (String pair : pairs) {
                // A pair must split into exactly two parts. "a=b=c" gives three parts, and "a="
                // gives one because String.split drops trailing empty strings, so both are skipped
                // with a warning.
                String[] keyValue = pair.split("="); // 拆分成键和值的数组
                if (keyValue.length == 2) {
                    keyValueMap.put(keyValue[0], keyValue[1]);
                } else {
                    Log.w(TAG, "Invalid format: " + pair);
                }
            }

            // Returning here keeps the equals call below from running on a null step. Logs without
            // a step send nothing.
            if (keyValueMap.get("step") == null) {
                Log.w(TAG, "Invalid format: step is null " );
                return;
            }
            // Only this step produces an Adjust event. Every other step is logged and ignored.
            if(keyValueMap.get("step").equals("af_client_response_login")){
                Log.d(TAG, "sendLogToThirdPlatform: choice = " + keyValueMap.get("choice"));
                if(keyValueMap.get("choice") != null){
                    String eventToken = "";
                    // "create" selects the first token. Any other non-null choice selects the
                    // second. A missing choice sends nothing.
                    if(keyValueMap.get("choice").equals("create")){
                        eventToken = "3celkv";
                    }else{
                        eventToken = "f4zroh";
                    }
                    sendLogToAdjust(eventToken);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把购买发送给第三方平台
     *
     * @param logInfo
     */
    public static void sendPurchaseLogToThird(String logInfo) {
        try {
            // Adjust is sent the purchase first and parses the JSON itself, catching its own
            // errors, so a parse failure below cannot stop the Adjust event.
            sendPurchaseLogToAdjust(logInfo);

            JSONObject jsonObject = new JSONObject(logInfo);
            // getBoolean throws if isPrintLog is absent. The catch then ends the method before
            // trackType is read.
            if (jsonObject.getBoolean("isPrintLog")) {
                Log.d(TAG, "logInfo: " + logInfo);
            }
            Log.d(TAG, "trackType = " + jsonObject.getString("trackType"));
            String trackType = jsonObject.getString("trackType");
            switch (trackType) {
                case "pay_success":
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 给Adjust发送事件
     *
     */
    public static void sendLogToAdjust(String step) {
        try {
            Log.d(TAG, "sendLogToAdjust step: " + step);
            // The argument is used directly as the Adjust event token, not as a step name.
            AdjustEvent adjustEvent = new AdjustEvent(step);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 /**
     * 给 adjust 发送购买事件
     * @param logInfo
     */
    public static void sendPurchaseLogToAdjust(String logInfo) {
        try {
            JSONObject jsonObject = new JSONObject(logInfo);
            // This check runs before tracking, so JSON without isPrintLog or trackType throws and
            // no event is sent.
            if (jsonObject.getBoolean("isPrintLog")) {
                Log.d(TAG, "sendPurchaseLogToAdjust logInfo: " + logInfo);
            }
            Log.d(TAG, "sendPurchaseLogToAdjust  trackType = " + jsonObject.getString("trackType"));
            String trackType = jsonObject.getString("trackType");
            switch (trackType) {
                case "pay_success":
                        String eventToken = "3y2qq6";
                    AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                    // Using get(...).toString() accepts price as either a JSON number or a string:
                    // 15000 and "15000" both become 15000.0. A non-numeric price throws and is
                    // caught, so no revenue event is sent. The currency is always IDR.
                    adjustEvent.setRevenue(Double.parseDouble(jsonObject.get("price").toString()), "IDR");
                    Adjust.trackEvent(adjustEvent);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAdjustAdId() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                Log.d("adjustAdID", "广告 ID: " + adid);
                String methodName = "window.cxx_Native_onAdjustAdId";
                // For an id "abc", this builds window.cxx_Native_onAdjustAdId('abc');.
                final String script = String.format("%s('%s');", methodName, adid);
                // The id listener may run on a non-GL thread, while the JavaScript engine is
                // driven from the GL thread, so evaluation is posted there.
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
            }
        });
    }
}
