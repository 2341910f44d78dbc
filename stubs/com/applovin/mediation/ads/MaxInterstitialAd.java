// Stand-in for AppLovin MAX's interstitial ad (see AdUnit.java).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final AdUnit unit;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        unit = new AdUnit(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void loadAd() {
        unit.load(false);
    }

    public boolean isReady() {
        return unit.ready;
    }

    public void showAd() {
        unit.show();
    }
}
