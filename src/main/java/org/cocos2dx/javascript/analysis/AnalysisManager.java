/*
 * A lazily created singleton holds one FirebaseAnalytics handle that init sets. trackEvent sends
 * an event name and Bundle to logEvent, and the login, sign-up and ad-revenue helpers build their
 * Bundle and go through it. trackLogin and trackRegister set the user id only when the handle
 * exists, but they still call trackEvent, which then drops the event.
 */
package org.cocos2dx.javascript.analysis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Forwards the game's events to Firebase Analytics. Until init has run, events are only logged
 * and dropped.
 */
public class AnalysisManager {
    private static String TAG = "AnalysisManager";
    private static AnalysisManager instance = null;

    private FirebaseAnalytics firebaseAnalytics = null;

    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackEvent(String eventName, Bundle params) {
        if (firebaseAnalytics == null) {
            Log.d(TAG, "not initialized, dropped: " + eventName);
            return;
        }
        firebaseAnalytics.logEvent(eventName, params);
    }

    public void trackLogin(String userId) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
        }
        trackEvent("login", new Bundle());
    }

    public void trackRegister(String userId) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
        }
        trackEvent("sign_up", new Bundle());
    }

    /**
     * ad must not be null, because its getters run before any init check. Revenue becomes the
     * value and the currency is always USD. For example, 0.05 on unit 402d23333ecba478 logs
     * ad_impression with value=0.05 and ad_unit_name=402d23333ecba478, as AdsTest expects.
     */
    public void trackMaxAdRevenue(MaxAd ad, double revenue) {
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putString("ad_placement", ad.getPlacement());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        trackEvent("ad_impression", params);
    }

    // Singleton
    public static AnalysisManager getInstance() {
        if (instance == null) {
            instance = new AnalysisManager();
        }
        return instance;
    }
}
