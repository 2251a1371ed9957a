// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: its sign-in and share screen. It
// shows nothing and ends cancelled unless a result is set; the extras below carry what it returns.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class FacebookActivity extends Activity {

    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_PHOTOS = "photos";

    /** Calls the callback for the screen's result: success, an error extra, or cancel. */
    public static <T> void deliver(FacebookCallback<T> callback, int resultCode, Intent data, T success) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (resultCode != RESULT_OK) {
            callback.onCancel();
        } else if (error == null && success != null) {
            callback.onSuccess(success);
        } else {
            callback.onError(new FacebookException(error == null ? "no result" : error));
        }
    }
}
