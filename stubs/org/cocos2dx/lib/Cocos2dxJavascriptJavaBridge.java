// Stand-in for the Cocos engine's JavaScript bridge (org.cocos2dx.lib): there is no JavaScript
// engine here, so each script is written to the log under TAG, as the game's JavaScript would get it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "CocosJsBridge";

    public static void evalString(String script) {
        // The engine's native evalString returns an int; this one returns nothing.
        Log.i(TAG, script);
    }
}
