/*
 * Checks FCM handling through the activity and a service set up by Robolectric.
 * FcmHelper.afterLogin asks for POST_NOTIFICATIONS and forwards the fetched token to JS.
 * GameMessagingService forwards new tokens and turns messages into a custom-layout notification
 * that opens AppActivity. Scripts come from the bridge log, so each count covers every script
 * since the test began.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.normelor.megahoki.official.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FcmTest extends StartedAppTest {

    /**
     * Guarded so that nothing runs when the page has not defined the handler. %s receives the
     * escaped token.
     */
    private static final String TOKEN_SCRIPT = "if(window.cxx_Native_onFcmToken){window.cxx_Native_onFcmToken('%s');}";

    @Test
    public void tokensReachJsEscaped() {
        FcmHelper.afterLogin();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        List<String> scripts = js();
        assertEquals(1, scripts.size());
        // The expected first script is built from the same token Task that afterLogin fetched.
        String fetched = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(String.format(TOKEN_SCRIPT, fetched), scripts.get(0));

        GameMessagingService service = Robolectric.setupService(GameMessagingService.class);
        service.onNewToken("fresh-token");
        // An empty token sends no script, which is why these three calls add only two scripts.
        service.onNewToken("");
        // The quote and the backslash each gain an escaping backslash and the newline is dropped,
        // giving a\'b\\c inside the script.
        service.onNewToken("a'b\\c\n");
        scripts = js();
        assertEquals(3, scripts.size());
        assertEquals(String.format(TOKEN_SCRIPT, "fresh-token"), scripts.get(1));
        assertEquals(String.format(TOKEN_SCRIPT, "a\\'b\\\\c"), scripts.get(2));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesPostNotificationThatOpensTheGame() {
        GameMessagingService service = Robolectric.setupService(GameMessagingService.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Bundle payload = new Bundle();
        // The empty title here is shown as "Cocos Game", as the check on fcm_title below expects.
        payload.putString(RemoteMessage.NOTIFICATION_PREFIX + "title", "");
        payload.putString(RemoteMessage.NOTIFICATION_PREFIX + "body", "Daily reward");
        service.onMessageReceived(new RemoteMessage(payload));

        // Both messages post under id 1052, so the data message below replaces this notification
        // and the manager still holds only one.
        Notification notification = shadowOf(manager).getNotification(1052);
        assertEquals(R.layout.notification_fcm, notification.contentView.getLayoutId());
        View views = notification.contentView.apply(activity, null);
        assertEquals("Cocos Game", text(views, R.id.fcm_title));
        assertEquals("Daily reward", text(views, R.id.fcm_body));
        // The content intent targets AppActivity, so tapping the notification opens the game.
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // This payload has no notification part, so the title and body come from these data keys.
        Bundle data = new Bundle();
        data.putString("title", "Match");
        data.putString("body", "Your match starts");
        service.onMessageReceived(new RemoteMessage(data));
        views = shadowOf(manager).getNotification(1052).contentView.apply(activity, null);
        assertEquals("Match", text(views, R.id.fcm_title));
        assertEquals(1, shadowOf(manager).size());
    }
}
