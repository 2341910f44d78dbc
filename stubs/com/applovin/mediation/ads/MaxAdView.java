// Stand-in for AppLovin MAX's banner view (see AdUnit.java): a plain grey strip in place of the ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final AdUnit unit;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        unit = new AdUnit(adUnitId);
        setBackgroundColor(Color.GRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.setRevenueListener(listener);
    }

    public void loadAd() {
        unit.load(true);
    }

    public void destroy() {
        unit.destroy();
    }
}
