/*
 * Checks what GameApplication sends to Adjust, which logs each call under Adjust.TAG: login-step
 * strings, purchase JSON and the ad-id request. tracked() keeps only the trackEvent lines, so the
 * initSdk line logged at start-up never counts toward the expected lists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdjustTest extends StartedAppTest {

    private static List<String> tracked() {
        List<String> events = new ArrayList<>();
        for (String line : logs(Adjust.TAG)) {
            if (line.startsWith("trackEvent")) {
                events.add(line);
            }
        }
        return events;
    }

    @Test
    public void loginChoicesTrackTheirEvents() {
        // Only the first two calls track anything. A choice without the step, an empty choice and
        // a different step each track nothing, so the expected list holds just two events, in call
        // order.
        GameApplication.sendLogToThirdPlatform("step=af_client_response_login&choice=create");
        GameApplication.sendLogToThirdPlatform("step=af_client_response_login&choice=bind");
        GameApplication.sendLogToThirdPlatform("choice=create");
        GameApplication.sendLogToThirdPlatform("step=af_client_response_login&choice=");
        GameApplication.sendLogToThirdPlatform("step=af_client_show_login&choice=create");
        assertEquals(List.of("trackEvent 3celkv", "trackEvent f4zroh"), tracked());
    }

    @Test
    public void paySuccessTracksRevenueInIdr() {
        // The price may be a JSON number or a numeric string, and isPrintLog does not affect
        // tracking. A pay_fail, or a price that is not a number, tracks nothing; the revenue is
        // logged as a double with IDR.
        GameApplication.sendPurchaseLogToThird("{\"isPrintLog\":true,\"trackType\":\"pay_success\",\"price\":15000}");
        GameApplication.sendPurchaseLogToThird("{\"isPrintLog\":false,\"trackType\":\"pay_success\",\"price\":\"30000\"}");
        GameApplication.sendPurchaseLogToThird("{\"isPrintLog\":false,\"trackType\":\"pay_fail\",\"price\":15000}");
        GameApplication.sendPurchaseLogToThird("{\"isPrintLog\":false,\"trackType\":\"pay_success\",\"price\":\"free\"}");
        assertEquals(List.of("trackEvent 3y2qq6 revenue=15000.0 IDR", "trackEvent 3y2qq6 revenue=30000.0 IDR"), tracked());
    }

    @Test
    public void adIdReachesJs() {
        GameApplication.getAdjustAdId();
        List<String> scripts = js();
        assertEquals(1, scripts.size());
        // The ad id comes from Adjust's UUID with its dashes removed, which gives 32 lowercase hex
        // digits, passed single-quoted to cxx_Native_onAdjustAdId.
        assertTrue(scripts.get(0), scripts.get(0).matches("window\\.cxx_Native_onAdjustAdId\\('[0-9a-f]{32}'\\);"));
    }
}
