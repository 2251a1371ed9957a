/*
 * Cocos activity that, once created, publishes itself in the static app field and starts the
 * Facebook SDK and Play billing through their singletons. An activity result goes to
 * HeadImagePicker first and reaches FBLogin only when the picker reports that it did not handle
 * it. Permission results go to HeadImagePicker alone.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Points at the most recently created activity: each onCreate replaces it, and nothing here
     * clears it.
     */
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        FBLogin.getInstance().initFacebookSdk(this);
        googlePay.getInstance().initPay(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!HeadImagePicker.handleActivityResult(requestCode, resultCode, data)) {
            FBLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HeadImagePicker.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
