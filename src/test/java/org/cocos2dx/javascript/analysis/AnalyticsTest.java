/*
 * Checks how game events reach Firebase and Adjust, and how RevenueTracker fires its thresholds.
 * Results are read from the FirebaseAnalytics, Adjust and SDKApp log tags. The window tests move
 * the first use into the past by rewriting firstTime in the revenue_tracker preferences through
 * setFirstUse.
 */
package org.cocos2dx.javascript.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.SDKApplication;
import org.cocos2dx.javascript.iap.IapManager;
import org.junit.Test;

public class AnalyticsTest extends AppTestBase {
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void gameEventsReachAnalyticsAndMappedOnesAdjust() {
        clearLogs();
        SDKApplication.trackEvent("tutorial_complete", "{\"step\":3}");
        SDKApplication.trackEvent("no_such_event", "");
        // Malformed JSON still logs the event, with an empty Bundle. Three events give only two
        // Adjust tokens, so not every name is mapped.
        SDKApplication.trackEvent("unlock_table2", "{\"table\":");

        assertEquals(Arrays.asList(
                "logEvent tutorial_complete Bundle[{step=3}]",
                "logEvent no_such_event Bundle[{}]",
                "logEvent unlock_table2 Bundle[{}]"), logs("FirebaseAnalytics"));
        assertEquals(Arrays.asList("trackEvent token=urb3ci", "trackEvent token=e6bqde"),
                logs("Adjust"));
    }

    @Test
    public void loginAndRegisterSetTheUserAndLogTheirEvents() {
        clearLogs();
        SDKApplication.trackLogin("u1");
        SDKApplication.trackRegister("u2");

        assertEquals(Arrays.asList("setUserId u1", "logEvent login Bundle[{}]",
                "setUserId u2", "logEvent sign_up Bundle[{}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void thresholdsFireOnceInOrderAndAdOnesOnlyForAds() {
        clearLogs();
        // Traced: 0.04 as an ad sets the 24-hour, ad and 72-hour sums to 0.04. 0.02 as a purchase
        // raises the 24-hour and 72-hour sums to 0.06. 0.005 as an ad raises them to 0.065 and the
        // ad sum to 0.045. Each threshold fires only on the call that first reaches it.
        RevenueTracker.getInstance().trackRevenue(0.04, true);
        RevenueTracker.getInstance().trackRevenue(0.02, false);
        RevenueTracker.getInstance().trackRevenue(0.005, true);

        assertEquals(Arrays.asList(
                "trackEvent token=mr9rp2", "trackEvent token=7chusn",
                "trackEvent token=xy5fno", "trackEvent token=pu4h63"), logs("Adjust"));
        assertEquals(Arrays.asList("r_003", "ad_r_003", "r_005", "rd3_0045"), firedNames());
        // Only the purchase of 0.02 counts here, because ad revenue never enters paymentAmount.
        assertEquals("0.02", IapManager.GetTotalPaymentAmount());
    }

    @Test
    public void laterRevenueCountsOnlyWithinItsWindow() {
        RevenueTracker.getInstance().trackRevenue(0, true);
        // At 25 hours only the 72-hour sum still grows, so 0.05 fires one event. At 73 hours every
        // window has closed, and even 5 fires nothing.
        setFirstUse(25 * HOUR);
        clearLogs();
        RevenueTracker.getInstance().trackRevenue(0.05, true);
        assertEquals(Arrays.asList("rd3_0045"), firedNames());

        setFirstUse(73 * HOUR);
        clearLogs();
        RevenueTracker.getInstance().trackRevenue(5, true);
        assertTrue(firedNames().isEmpty());
    }

    private static void setFirstUse(long ago) {
        // commit writes synchronously, so the next trackRevenue reads the new firstTime.
        SDKApplication.getInstance().getSharedPreferences("revenue_tracker", Context.MODE_PRIVATE)
                .edit().putLong("firstTime", System.currentTimeMillis() - ago).commit();
    }

    private static List<String> firedNames() {
        List<String> names = new java.util.ArrayList<>();
        for (String line : logs("SDKApp")) {
            // Each SDKApp line must read "trackEvent: <name> data...". The name is the text
            // between that prefix and " data".
            names.add(line.substring("trackEvent: ".length(), line.indexOf(" data")));
        }
        return names;
    }
}
