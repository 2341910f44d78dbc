package org.cocos2dx.javascript.analysis;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.javascript.EventIdMap;
import org.cocos2dx.javascript.SDKApplication;

/**
 * Sums the revenue of ads and purchases from the first use on, and fires each threshold event of
 * EventIdMap once, when its sum reaches it: revenueMap over all revenue of the first 24 hours,
 * longRevenueMap over the first 72 hours, adRevenueMap over the ad revenue of the first 24 hours.
 * A purchase also adds its price to the total that IapManager.GetTotalPaymentAmount reads.
 */
public class RevenueTracker {
    private static RevenueTracker instance = null;

    private static final String PREFS = "revenue_tracker";
    private static final long HOUR = 60 * 60 * 1000L;

    public synchronized void trackRevenue(double revenue, boolean isAd) {
        Context context = SDKApplication.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        long firstTime = prefs.getLong("firstTime", now);
        editor.putLong("firstTime", firstTime);
        long age = now - firstTime;

        if (age < 24 * HOUR) {
            addRevenue(prefs, editor, "revenue", revenue, EventIdMap.revenueMap);
            if (isAd) {
                addRevenue(prefs, editor, "adRevenue", revenue, EventIdMap.adRevenueMap);
            }
        }
        if (age < 72 * HOUR) {
            addRevenue(prefs, editor, "longRevenue", revenue, EventIdMap.longRevenueMap);
        }
        editor.apply();

        if (!isAd) {
            SharedPreferences purchases = context.getSharedPreferences("iap_purchase", Context.MODE_PRIVATE);
            purchases.edit()
                    .putFloat("paymentAmount", purchases.getFloat("paymentAmount", 0) + (float) revenue)
                    .apply();
        }
    }

    /** Sums are kept as the bits of a double, so small ad revenues add up without rounding. */
    private void addRevenue(SharedPreferences prefs, SharedPreferences.Editor editor, String key,
                            double revenue, LinkedHashMap<Double, String> thresholds) {
        double before = Double.longBitsToDouble(prefs.getLong(key, 0));
        double after = before + revenue;
        editor.putLong(key, Double.doubleToLongBits(after));
        for (Map.Entry<Double, String> threshold : thresholds.entrySet()) {
            if (before < threshold.getKey() && after >= threshold.getKey()) {
                SDKApplication.trackEvent(threshold.getValue(), "");
            }
        }
    }

    // Singleton
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }
}
