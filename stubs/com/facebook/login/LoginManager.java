// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: sign-in. It opens the sign-in screen,
// and a result that carries an account makes that account the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(FacebookActivity.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            LoginResult result = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.EXTRA_TOKEN)
                    && !data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                AccessToken token = new AccessToken(
                        data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                        data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                        new Date(data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0)),
                        data.getStringExtra(FacebookActivity.EXTRA_NAME),
                        data.getStringExtra(FacebookActivity.EXTRA_PICTURE_URL));
                AccessToken.setCurrentAccessToken(token);
                result = new LoginResult(token);
            }
            FacebookActivity.deliver(callback, resultCode, data, result);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, FacebookActivity.LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only clears the token; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
