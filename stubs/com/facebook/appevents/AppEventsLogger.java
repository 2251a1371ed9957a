// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: app events, each written to the log
// under TAG.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    public static final String TAG = "FacebookAppEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        StringBuilder line = new StringBuilder("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
        for (String key : parameters.keySet()) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, line.toString());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }
}
