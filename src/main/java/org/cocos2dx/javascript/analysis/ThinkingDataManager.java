/*
 * Each public method maps its arguments to a fixed event name and fixed property names. It passes
 * them as alternating name, value pairs to track, which builds a JSONObject and hands it to the
 * SDK handle. init creates that handle from APP_ID and SERVER_URL and keeps it on the lazily
 * created singleton. track is synchronized on that instance, so two calls never build and send
 * their events at the same time.
 */
package org.cocos2dx.javascript.analysis;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards ad, purchase and login steps to ThinkingData, one event a call with the arguments as
 * properties. Until init has run, events are only logged and dropped.
 */
public class ThinkingDataManager {
    private static String TAG = "ThinkingDataManager";
    private static ThinkingDataManager instance = null;

    private static final String APP_ID = "YOUR_THINKINGDATA_APP_ID";
    private static final String SERVER_URL = "YOUR_THINKINGDATA_SERVER_URL";

    private ThinkingAnalyticsSDK sdk = null;

    public void init(Context context) {
        sdk = ThinkingAnalyticsSDK.sharedInstance(context, APP_ID, SERVER_URL);
    }

    public void trackAd(String event, String scenario, String source, String adType) {
        track(event, "scenario", scenario, "source", source, "ad_type", adType);
    }

    public void trackPurchaseProcess(String productId, String orderId, String step) {
        track("purchase_process", "product_id", productId, "order_id", orderId, "step", step);
    }

    public void trackPurchase(String orderId, String trackData, String productType) {
        track("purchase", "order_id", orderId, "track_data", trackData, "product_type", productType);
    }

    public void trackLogin(String status) {
        track("login", "status", status);
    }

    /**
     * String.valueOf gives the exception's toString, or "null" for a null exception, so the
     * message property is always present.
     */
    public void trackException(String where, Exception e) {
        track("exception", "where", where, "message", String.valueOf(e));
    }

    /** keysAndValues alternates property names and their values; null values are left out. */
    private synchronized void track(String event, String... keysAndValues) {
        if (sdk == null) {
            Log.d(TAG, "not initialized, dropped: " + event);
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // The loop reads pairs, so keysAndValues must have an even length. With an odd count,
            // keysAndValues[i + 1] throws ArrayIndexOutOfBoundsException, which the JSONException
            // catch does not handle.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                properties.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // On a JSONException the properties added so far are kept, and the event is still sent
            // below.
            Log.d(TAG, "properties: " + e.getMessage());
        }
        sdk.track(event, properties);
    }

    // Singleton
    public static ThinkingDataManager getInstance() {
        if (instance == null) {
            instance = new ThinkingDataManager();
        }
        return instance;
    }
}
