// Stand-in for the Adjust SDK (com.adjust.sdk), an ad attribution service that can't be had here: keeps the config, writes each tracked
// event to the log under TAG, and answers the ad id that it makes once, at random.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {

    public static final String TAG = "AdjustStandIn";

    private static AdjustConfig config;
    private static String adid;

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "initSdk appToken=" + config.appToken + " environment=" + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        String line = "trackEvent " + event.eventToken;
        if (event.revenue != null) {
            line += " revenue=" + event.revenue + " " + event.currency;
        }
        // Only writes a log line; Adjust's own trackEvent queues the event to be sent to its
        // servers.
        Log.i(TAG, line);
    }

    public static synchronized void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(config == null ? null : adid);
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(new AdjustAttribution());
    }
}
