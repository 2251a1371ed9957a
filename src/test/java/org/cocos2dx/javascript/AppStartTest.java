/*
 * Checks that the start-up in StartedAppTest runs GameApplication's setup: the "fcm_default"
 * channel named "Cocos Game" exists, and initSdk is the first Adjust log line. It also checks that
 * AppActivity.app and Cocos2dxActivity.getContext() both return the very activity the test built.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.adjust.sdk.Adjust;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class AppStartTest extends StartedAppTest {

    @Test
    public void appStartsWithChannelAdjustAndActivity() {
        assertTrue(GameApplication.app instanceof GameApplication);
        NotificationChannel channel = activity.getSystemService(NotificationManager.class)
                .getNotificationChannel("fcm_default");
        assertEquals("Cocos Game", channel.getName().toString());
        assertTrue(logs(Adjust.TAG).get(0).startsWith("initSdk"));
        assertSame(activity, AppActivity.app);
        assertSame(activity, Cocos2dxActivity.getContext());
    }
}
