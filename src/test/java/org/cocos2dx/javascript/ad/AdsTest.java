/*
 * Drives the SDKApplication ad calls against the launched activity. It checks the game scripts,
 * the loaded flags and the Adjust and Firebase logs. The reward unit 402d23333ecba478 loads during
 * startup, so reward tests can show it at once. Interstitial and banner tests first add their unit
 * and idle until it loads.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;

import java.util.Arrays;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.SDKApplication;
import org.junit.After;
import org.junit.Test;

public class AdsTest extends AppTestBase {
    private static final String REWARD = "'max','402d23333ecba478'";

    @After
    public void noRevenue() {
        // The impression revenue is static, so it is reset after each test and a paid impression
        // does not reach later tests.
        MaxAd.setImpressionRevenue(0);
    }

    @Test
    public void rewardedVideoPlaysToItsEndAndLoadsAgain() {
        clearLogs();
        SDKApplication.showRewardAd("level_end", "shop");
        // The second call comes before idle, while the first ad is still open. It adds no scripts:
        // the expected list holds one finish, one close and one new cache.
        SDKApplication.showRewardAd("level_end", "shop");
        idle();

        assertEquals(Arrays.asList("AdUtil.videoFinish(" + REWARD + ");",
                "AdUtil.videoClosed(" + REWARD + ");", "AdUtil.videoCached(" + REWARD + ");"),
                scripts());
        assertTrue(SDKApplication.hasRewardAdLoaded());
    }

    @Test
    public void rewardUnitThatFailsToLoadIsReportedAndNotShown() {
        // A unit with an empty id cannot load. The expected scripts show that the cached unit
        // still plays to its end before videoPullFail reports the empty one.
        SDKApplication.addRewardAdCode("max", "");
        SDKApplication.showRewardAd("level_end", "shop");
        clearLogs();
        idle();
        SDKApplication.showRewardAd("level_end", "shop");
        idle();

        assertEquals(Arrays.asList("AdUtil.videoFinish(" + REWARD + ");",
                "AdUtil.videoClosed(" + REWARD + ");", "AdUtil.videoPullFail('max','');"),
                scripts());
        assertFalse(SDKApplication.hasRewardAdLoaded());
    }

    @Test
    public void interstitialShowsClosesAndLoadsAgain() {
        SDKApplication.addInterstitialAdCode("max", "inter");
        idle();
        assertTrue(SDKApplication.hasInterstitialAdLoaded());

        clearLogs();
        // The loaded flag clears as soon as the ad is shown. idle then runs the close and the
        // reload that set it again.
        SDKApplication.showInterstitialAd("level_end");
        assertFalse(SDKApplication.hasInterstitialAdLoaded());
        idle();

        assertEquals(Arrays.asList("AdUtil.onInterstitialClose();"), scripts());
        assertTrue(SDKApplication.hasInterstitialAdLoaded());
    }

    @Test
    public void interstitialWithoutUnitFailsToLoad() {
        SDKApplication.addInterstitialAdCode("max", "");
        idle();

        assertFalse(SDKApplication.hasInterstitialAdLoaded());
        // The failure is logged under the tag max as the callback name followed directly by the
        // error text.
        assertTrue(logs("max").contains("max onInterstitialAdLoadFailedno ad unit id"));
    }

    @Test
    public void bannerIsShownHiddenAndRemoved() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        SDKApplication.addBannerAdCode("max", "banner");
        idle();
        assertTrue(SDKApplication.hasBannerAdLoaded());

        SDKApplication.showBannerAd("max");
        // The banner is read as the last child of the content view, so showBannerAd must have
        // appended it there.
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        SDKApplication.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        SDKApplication.destroyBannerAd();
        assertEquals(null, banner.getParent());
        assertFalse(SDKApplication.hasBannerAdLoaded());
    }

    @Test
    public void paidImpressionReachesAdjustAnalyticsAndThresholds() {
        // At 0.05 an impression, one reward show crosses five revenue thresholds at once. Their
        // Adjust tokens come right after the trackAdRevenue line, in the order listed.
        MaxAd.setImpressionRevenue(0.05);
        clearLogs();
        SDKApplication.showRewardAd("level_end", "shop");

        assertTrue(logs("Adjust").contains("trackAdRevenue source=applovin_max_sdk revenue=0.05 USD"
                + " network=stand-in unit=402d23333ecba478 placement=default"));
        assertEquals(Arrays.asList("trackEvent token=mr9rp2", "trackEvent token=xy5fno",
                "trackEvent token=7chusn", "trackEvent token=5tltio", "trackEvent token=pu4h63"),
                logs("Adjust").subList(1, 6));
        java.util.List<String> analytics = logs("FirebaseAnalytics");
        // The impression is the last Firebase line, so ad_impression must be the final Firebase
        // event of the show.
        String impression = analytics.get(analytics.size() - 1);
        assertTrue(impression.startsWith("logEvent ad_impression"));
        assertTrue(impression.contains("ad_unit_name=402d23333ecba478"));
        assertTrue(impression.contains("value=0.05"));
    }
}
