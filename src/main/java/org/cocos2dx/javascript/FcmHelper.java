/*
 * Handles Firebase Cloud Messaging on Android: it keeps the device token, passes it to the game's
 * JavaScript, and posts incoming messages as notifications with a custom layout. init creates the
 * notification channel that showNotification later posts to. The token reaches cachedToken either
 * pushed through onToken or pulled by fetchToken. afterLogin delivers it to JS, fetching it first
 * if it is not yet known, and also asks for the notification permission on Android 13 and later.
 * Every JS delivery goes through notifyJs, which escapes the token into a single-quoted script
 * literal.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.normelor.megahoki.official.R;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmHelper {

    /**
     * Shared by createChannel and showNotification; on Android 8 and later, a notification posted
     * to a channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "fcm_default";
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFY_ID = 1052;
    private static final int PERMISSION_REQUEST_CODE = 61889;

    /**
     * Empty means the token is not known yet; it is never reset to empty once set.
     */
    private static String cachedToken = "";

    public static void init(Context context) {
        createChannel(context.getApplicationContext());
    }

    // Hands the known FCM token to JS, fetching it first if none is cached yet
    public static void afterLogin() {
        requestNotificationPermission();
        // A cached token is sent at once; otherwise the async fetch both caches it and sends it.
        if (cachedToken.length() > 0) {
            notifyJs(cachedToken);
        } else {
            fetchToken(true);
        }
    }

    public static void onToken(String token) {
        // Null or empty tokens are dropped so they cannot overwrite a good cached token.
        if (token == null || token.length() == 0) {
            return;
        }
        cachedToken = token;
        notifyJs(token);
    }

    /**
     * Returns early below Android 13, when the activity is null, or when permission is already
     * granted; the request must run on the UI thread.
     */
    private static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        final Activity activity = AppActivity.app;
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE);
            }
        });
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // The channel is named with the app's label; creating a channel that already exists with
        // the same id does not make a second one.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(channel);
    }

    /**
     * Returns a BitmapDrawable's own bitmap directly. Any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size, because RemoteViews needs a Bitmap.
     */
    private static Bitmap appIconBitmap(Context context) {
        Drawable drawable = context.getPackageManager()
                .getApplicationIcon(context.getApplicationInfo());
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static void showNotification(Context context, String title, String body) {
        // An empty or null title falls back to the app label, and a null body becomes an empty
        // string.
        String safeTitle = (title == null || title.length() == 0)
                ? String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                : title;
        String safeBody = (body == null) ? "" : body;
        Intent intent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing activity instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews collapsed = new RemoteViews(context.getPackageName(), R.layout.notification_fcm);
        collapsed.setImageViewBitmap(R.id.fcm_icon, appIconBitmap(context));
        collapsed.setTextViewText(R.id.fcm_title, safeTitle);
        collapsed.setTextViewText(R.id.fcm_body, safeBody);

        // The same layout is used for collapsed, expanded and heads-up views, so the notification
        // looks the same in every state.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setCustomContentView(collapsed)
                .setCustomBigContentView(collapsed)
                .setCustomHeadsUpContentView(collapsed)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(NOTIFY_ID, builder.build());
        }
    }

    /**
     * Failed or empty results are ignored silently, leaving the cache as it was; with notifyAfter
     * false, the token is only cached.
     */
    private static void fetchToken(final boolean notifyAfter) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String token = task.getResult();
            if (token == null || token.length() == 0) {
                return;
            }
            cachedToken = token;
            if (notifyAfter) {
                notifyJs(token);
            }
        });
    }

    private static void notifyJs(String token) {
        String escaped = escapeJs(token);
        // The script checks that window.cxx_Native_onFcmToken exists first, so a token sent before
        // JS sets up its handler is dropped without an error.
        NativeHelper.evalCocosScript(
                "if(window.cxx_Native_onFcmToken){window.cxx_Native_onFcmToken('" + escaped + "');}");
    }

    private static String escapeJs(String input) {
        if (input == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again; for example, a'b becomes a\'b. Line breaks are removed because they would
        // end the single-quoted literal.
        return input
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "")
                .replace("\r", "");
    }
}
