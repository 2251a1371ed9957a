/*
 * Firebase push service. Each new token goes straight to FcmHelper.onToken. Each received message
 * becomes one notification, worded from its notification part when it has one and otherwise from
 * the "title" and "body" keys of its data map.
 */
package org.cocos2dx.javascript;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Hands new push tokens and received messages to FcmHelper.
 */
public class GameMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        FcmHelper.onToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            FcmHelper.showNotification(this, notification.getTitle(), notification.getBody());
        } else {
            // If the data map lacks either key, Map.get passes null to showNotification.
            Map<String, String> data = message.getData();
            FcmHelper.showNotification(this, data.get("title"), data.get("body"));
        }
    }
}
