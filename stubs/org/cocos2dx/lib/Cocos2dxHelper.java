// Stand-in for the Cocos engine's helper (org.cocos2dx.lib): the GL thread is the main looper, and
// the version is the app's versionName.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    private static final Handler GL_THREAD = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        // The engine queues this on its GL render thread; this stub posts to the UI thread.
        GL_THREAD.post(runnable);
    }

    public static String getVersion() {
        try {
            Context context = Cocos2dxActivity.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
