/*
 * Drives FBLogin through the activity Robolectric built: login, logout, shares and App Events
 * logging. Each login or share opens a FacebookActivity intent that screen() picks up. The test
 * answers that intent with receiveResult, and the JSON in the resulting callback script is read
 * back through js() and argument(). logout runs before every test, so a token kept from an earlier
 * test cannot make login skip the screen.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FBLoginTest extends StartedAppTest {

    /**
     * FBLogin puts the result JSON in place of %s. The call's parentheses are what argument() cuts
     * the payload out by.
     */
    private static final String CALLBACK = "window.onLogin(%s);";

    @Before
    public void signedOut() {
        FBLogin.logout();
    }

    /** The Facebook screen that the last call opened, or null. */
    private Intent screen() {
        // Takes the next started-for-result intent off Robolectric's queue, so a second call with
        // no new launch gives null.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private JSONObject lastLogin() throws Exception {
        List<String> scripts = js();
        // js() returns every bridge script since the test began, so only the newest one is parsed.
        return argument(scripts.get(scripts.size() - 1));
    }

    @Test
    public void loginThroughScreenThenTokenSkipsItUntilLogout() throws Exception {
        FBLogin.login(CALLBACK);
        Intent screen = screen();
        assertEquals(FacebookActivity.class.getName(), screen.getComponent().getClassName());
        // An expiry one hour from now. The result must echo it as a millisecond count in string
        // form.
        long expires = System.currentTimeMillis() + 3_600_000L;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_TOKEN, "tok-1")
                .putExtra(FacebookActivity.EXTRA_USER_ID, "1001")
                .putExtra(FacebookActivity.EXTRA_EXPIRES, expires)
                .putExtra(FacebookActivity.EXTRA_NAME, "Ann")
                .putExtra(FacebookActivity.EXTRA_PICTURE_URL, "https://pictures.invalid/ann.png"));
        // The login payload is inlined as an object literal, not a quoted string.
        assertTrue(js().get(0).startsWith("window.onLogin({"));
        JSONObject result = lastLogin();
        assertEquals("success", result.getString("error"));
        assertEquals("tok-1", result.getString("token"));
        assertEquals("1001", result.getString("userId"));
        assertEquals(String.valueOf(expires), result.getString("expires"));
        assertEquals("https://pictures.invalid/ann.png", result.getString("head"));
        assertEquals("Ann", result.getString("nickname"));

        // While a token is kept, login answers from it without opening a screen and adds a second
        // script carrying the same token.
        FBLogin.login(CALLBACK);
        assertNull(screen());
        assertEquals(2, js().size());
        assertEquals("tok-1", lastLogin().getString("token"));

        // After logout no token is kept, so the screen opens again.
        FBLogin.logout();
        FBLogin.login(CALLBACK);
        assertNotNull(screen());
    }

    @Test
    public void cancelAndErrorSendPlaceholders() throws Exception {
        FBLogin.login(CALLBACK);
        // A cancelled screen gives error "cancel" and fills the user fields with "-1"
        // placeholders.
        shadowOf(activity).receiveResult(screen(), Activity.RESULT_CANCELED, null);
        JSONObject cancel = lastLogin();
        assertEquals("cancel", cancel.getString("error"));
        assertEquals("-1", cancel.getString("userId"));

        FBLogin.login(CALLBACK);
        // A RESULT_OK that carries an error extra still counts as an error: the message ends up
        // inside token and nickname becomes "-1".
        shadowOf(activity).receiveResult(screen(), Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "network down"));
        JSONObject error = lastLogin();
        assertEquals("error", error.getString("error"));
        assertTrue(error.getString("token").contains("network down"));
        assertEquals("-1", error.getString("nickname"));
    }

    @Test
    public void sharesEndInTheirCallbacks() {
        // shareType 0 is a link share, and shareUrl travels as the link extra. An OK result with
        // no error extra ends in the 'success' callback.
        FBLogin.facebookShare("{\"shareType\":0,\"shareUrl\":\"https://game.invalid/invite\",\"imgPath\":\"\"}");
        Intent link = screen();
        assertEquals("https://game.invalid/invite", link.getStringExtra(FacebookActivity.EXTRA_LINK));
        shadowOf(activity).receiveResult(link, Activity.RESULT_OK, new Intent());

        // shareType 1 is a photo share of imgPath. An empty shareUrl adds no hashtag, and a path
        // to a file that does not exist still opens the screen with one photo.
        FBLogin.facebookShare("{\"shareType\":1,\"shareUrl\":\"\",\"imgPath\":\"/missing.png\"}");
        Intent photo = screen();
        assertEquals(1, photo.getIntExtra(FacebookActivity.EXTRA_PHOTOS, 0));
        assertFalse(photo.hasExtra(FacebookActivity.EXTRA_HASHTAG));
        shadowOf(activity).receiveResult(photo, Activity.RESULT_CANCELED, null);

        // For a photo share, a non-empty shareUrl such as "#hoki" is sent as the hashtag.
        FBLogin.facebookShare("{\"shareType\":1,\"shareUrl\":\"#hoki\",\"imgPath\":\"/missing.png\"}");
        Intent tagged = screen();
        assertEquals("#hoki", tagged.getStringExtra(FacebookActivity.EXTRA_HASHTAG));
        shadowOf(activity).receiveResult(tagged, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "rejected"));

        // Without imgPath no screen opens and no callback runs. That is why four shares leave
        // exactly three callbacks: success, cancel and error, in order.
        FBLogin.facebookShare("{\"shareType\":1,\"shareUrl\":\"\"}");
        assertNull(screen());
        assertEquals(List.of("window.cxx_Native_onFenXiangCallback('success');",
                "window.cxx_Native_onFenXiangCallback('cancel');",
                "window.cxx_Native_onFenXiangCallback('error');"), js());
    }

    @Test
    public void purchaseAndEventReachAppEvents() {
        // Only the first purchase is logged. pay_fail is skipped, and so is the JSON without
        // isPrintLog, which is why just two events appear with the plain sendLogTofb event.
        FBLogin.sendPurchaseLogTofb("{\"isPrintLog\":false,\"trackType\":\"pay_success\",\"price\":45000,\"itemId\":\"gold_3\"}");
        FBLogin.sendPurchaseLogTofb("{\"isPrintLog\":false,\"trackType\":\"pay_fail\",\"price\":45000,\"itemId\":\"gold_3\"}");
        FBLogin.sendPurchaseLogTofb("{\"trackType\":\"pay_success\",\"price\":45000,\"itemId\":\"gold_3\"}");
        FBLogin.sendLogTofb("tutorial_done");
        List<String> events = logs(AppEventsLogger.TAG);
        assertEquals(2, events.size());
        // The price is not logged as the raw 45000 but as a USD amount, with itemId carried as
        // fb_content_id.
        assertTrue(events.get(0).startsWith("purchase 3 USD"));
        assertTrue(events.get(0).contains("fb_content_id=gold_3"));
        assertEquals("event tutorial_done", events.get(1));
    }
}
