/*
 * Checks NativeHelper's app and device queries against the manifest, settings and system services
 * that Robolectric provides. It also checks that scripts given to evalCocosScript reach the JS
 * bridge only once the main looper runs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

public class NativeHelperTest extends StartedAppTest {

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("1.0.0", NativeHelper.getClientVersion());
        assertEquals(1, NativeHelper.getBuildVersion());
        // Follows FLAG_DEBUGGABLE in the manifest, whichever way the test build sets it.
        assertEquals((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0,
                NativeHelper.isDebugMode());
    }

    @Test
    public void deviceInfoHasAndroidIdUnlessItIsTheKnownBadOne() throws Exception {
        // With this ANDROID_ID the JSON has no androidId key, while deviceId is always Build.ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JSONObject info = new JSONObject(NativeHelper.getDeviceInfo());
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.ID, info.getString("deviceId"));
        assertFalse(info.has("androidId"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // Any other ANDROID_ID appears unchanged as androidId.
        assertEquals("5f1e2d3c4b5a6978", new JSONObject(NativeHelper.getDeviceInfo()).getString("androidId"));
    }

    @Test
    public void totalMemoryIsTheSystems() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 × 1073741824 bytes, that is 3 GiB. getTotalMemory must return MemoryInfo.totalMem as
        // it is.
        memoryInfo.totalMem = 3_221_225_472L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        assertEquals(3_221_225_472L, NativeHelper.getTotalMemory());
    }

    @Test
    public void vibratesForPositiveDurationsOnly() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A duration of 0 does not start the vibrator; 120 does, and with exactly that many
        // milliseconds.
        NativeHelper.vibrate(0);
        assertFalse(vibrator.isVibrating());
        NativeHelper.vibrate(120);
        assertTrue(vibrator.isVibrating());
        assertEquals(120, vibrator.getMilliseconds());
    }

    @Test
    public void scriptRunsOnTheGlThread() {
        NativeHelper.evalCocosScript("window.game.resume();");
        // Nothing is logged under the bridge tag before the looper idles, so evalCocosScript posts
        // the script rather than running it at once. js() then idles the looper and finds it.
        assertTrue(ShadowLog.getLogsForTag(org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.TAG).isEmpty());
        assertEquals(List.of("window.game.resume();"), js());
    }
}
