// Stand-in for the ad server behind the AppLovin MAX ad classes of this package: one ad unit that
// loads and shows, the base of the full-screen ads. Its answers arrive later on the main looper,
// as the real SDK's do.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

class AdUnit {
    private final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    boolean ready;

    AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        load(false);
    }

    public boolean isReady() {
        return ready;
    }

    /** A unit without an id fails to load; any other loads. A banner pays when it loads. */
    void load(boolean paysOnLoad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
                return;
            }
            ready = true;
            MaxAd ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
            if (paysOnLoad && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /** Releases the unit: it is no longer ready and holds no listeners. */
    public void destroy() {
        ready = false;
        listener = null;
        revenueListener = null;
    }

    /** Plays the loaded ad to its end; after it the unit is no longer ready. */
    public void showAd() {
        MaxAdListener shown = listener;
        MaxAd ad = new MaxAd(adUnitId);
        if (!ready) {
            shown.onAdDisplayFailed(ad, new MaxError("ad not ready"));
            return;
        }
        shown.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        if (shown instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener rewarded = (MaxRewardedAdListener) shown;
            rewarded.onRewardedVideoStarted(ad);
            rewarded.onRewardedVideoCompleted(ad);
            rewarded.onUserRewarded(ad, new MaxReward());
        }
        ready = false;
        shown.onAdHidden(ad);
    }
}
