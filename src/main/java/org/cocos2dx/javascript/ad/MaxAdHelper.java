/*
 * Implements the ad contract on AppLovin MAX. The helper holds one banner view, one interstitial
 * and one rewarded ad, and boolean flags track loading and showing for each. init starts the SDK,
 * and its callback sets up analytics and Adjust, signals the game script, loads any reward and
 * interstitial codes already added, and only then marks the helper initialised. Every ad object
 * gets the same revenue block, which reports paid revenue to Adjust, RevenueTracker and
 * AnalysisManager. Show calls are posted to the UI thread. Results go back through the
 * AdEventListener for rewarded ads and through JavaScript evaluated on the GL thread for
 * interstitial closes.
 */
package org.cocos2dx.javascript.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.analysis.AnalysisManager;
import org.cocos2dx.javascript.analysis.RevenueTracker;
import org.cocos2dx.javascript.analysis.ThinkingDataManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MaxAdHelper implements AdInterface {
  /**
   * Platform tag passed with every listener callback and used as the log tag.
   */
  public static String pfName = "max";
  /**
   * Set in init, so the rewarded-ad callbacks that call it rely on init having run first.
   */
  private AdEventListener listener;

  private String bannerAdCode;
  private MaxAdView adView;
  private String interstitialAdCode;
  private MaxInterstitialAd interstitialAd;
  private String rewardAdCode;
  private MaxRewardedAd rewardedAd;
  private Context context;

  /**
   * Loading flags block a second load while one is pending and are cleared in the load callbacks.
   * Showing flags block a second show until the ad is hidden or fails to display.
   */
  private boolean isBannerLoading;
  private boolean isBannerLoaded;
  private boolean isRewardVideoShowing;
  private boolean isRewardAdLoading;
  /**
   * Scenario strings are kept so the displayed and finished analytics events can report the
   * placement that asked for the show.
   */
  private String rewardAdScenario;
  private String rewardAdScenarioSource;
  private boolean isInterstitialAdLoading;
  private boolean isInterstitialAdShowing;
  private String interstitialAdScenario;
  /**
   * Set at the end of the SDK init callback; until then the add*AdCode methods only store the
   * code.
   */
  private boolean isInitialized;

  /**
   * Exposed through isUmpReady and set in the SDK init callback.
   */
  private boolean isUmpReadyFlg = false;

  @Override
  public void addBannerAdCode(String bannerAdCode) {
    this.bannerAdCode = bannerAdCode;
    // init loads only reward and interstitial codes, so a banner code added before initialisation
    // stays unloaded until loadBannerAd is called.
    if (isInitialized) {
      loadBannerAd();
    }
  }

  @Override public void addInterstitialAdCode(String interstitialAdCode) {
    this.interstitialAdCode = interstitialAdCode;
    Log.d(pfName, "max addInterstitialAdCode: " + interstitialAdCode);
    if (isInitialized) {
      loadInterstitialAd();
    }
  }

  @Override public void addRewardAdCode(String rewardAdCode) {
    this.rewardAdCode = rewardAdCode;
    Log.d(pfName, "max addRewardAdCode: " + rewardAdCode);
    if (isInitialized) {
       loadRewardAd();
    }
  }

  @Override public boolean destroyBannerAd() {
    Log.d(pfName, "max destroyBannerAd");
    // Only a view attached to a layout is destroyed; a banner that loaded but was never shown
    // makes this return false and is kept.
    if (adView != null && adView.getParent() != null) {
      // True means removal was scheduled. adView is cleared later on the UI thread, so
      // hasBannerAdLoaded can still be true just after this returns.
      AppActivity.getAppActivity().runOnUiThread(() -> {
        ((ViewGroup)adView.getParent()).removeView(adView);
        adView.destroy();
        adView = null;
        isBannerLoaded = false;
      });
      return true;
    }
    return false;
  }

  @Override
  public boolean hasRewardAdLoaded() {
    return hasRewardAdLoaded(rewardAdCode);
  }

  @Override
  public boolean hideBannerAd() {
    Log.d(pfName, "max hideBannerAd");
    if(adView != null) {
      // The current view is captured so the posted task hides this one even if adView is replaced
      // or cleared before it runs.
      MaxAdView view = adView;
      AppActivity.getAppActivity().runOnUiThread(() -> view.setVisibility(View.GONE));
      return true;
    }
    return false;
  }

  @Override public void init(AdEventListener listener, Context context) {
    this.listener = listener;
    this.context = context;
    AppLovinSdk.getInstance(context).setMediationProvider("max");
    // Everything in this callback waits for the SDK to report that it is ready.
    AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
      @Override
      public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        // AppLovin SDK is initialized, start loading ads
        AnalysisManager.getInstance().init(context);
        Bundle params = new Bundle();
        AnalysisManager.getInstance().trackEvent("game_start", params);

        ThinkingDataManager.getInstance().init(context);

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.SUPRESS);

        Adjust.onCreate(config);
        Adjust.onResume();

        // The flag is set before the bridge call, so script code that checks isUmpReady after
        // resolveUMP sees true.
        isUmpReadyFlg = true;
        ((AppActivity)context).runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("NativeUtil.resolveUMP()");
          }
        });

        Log.d(pfName, "max onSdkInitialized");
        // Codes registered before initialisation finished are loaded here; a banner code is not.
        if (rewardAdCode != null) {
          loadRewardAd();
          Log.d(pfName, "max onSdkInitialized loadRewardAd");
        }
        if (interstitialAdCode != null) {
          loadInterstitialAd();
          Log.d(pfName, "max onSdkInitialized loadInterstitialAd");
        }
        // Set after the pending loads, so from now on an add*AdCode call loads at once.
        isInitialized = true;
      }
    });

    // Runs right after initializeSdk returns, without waiting for its callback.
    AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(false);
  }

  @Override public void loadBannerAd() {
    // Example: while a load is pending, or once a banner has loaded, this does nothing. After a
    // failed load both checks are false, so a new view is built.
    if (isBannerLoading || hasBannerAdLoaded()) {
      return;
    }
    isBannerLoading = true;

    // A view left by a failed load is released before it is replaced.
    if (adView != null) {
      adView.destroy();
    }
    adView = new MaxAdView(bannerAdCode, context);

    // Revenue goes to Adjust in USD under the MAX source name, then to RevenueTracker and
    // AnalysisManager. The interstitial and rewarded ads carry the same block.
    adView.setRevenueListener(new MaxAdRevenueListener() {
      @Override
      public void onAdRevenuePaid(MaxAd ad) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(
            "applovin_max_sdk");
        double actualRevenue = ad.getRevenue();
        adjustAdRevenue.setRevenue(actualRevenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
        RevenueTracker.getInstance().trackRevenue(actualRevenue, true);
        AnalysisManager.getInstance().trackMaxAdRevenue(ad, actualRevenue);
      }
    });

    adView.setListener(new MaxAdViewAdListener() {
      @Override public void onAdLoaded(MaxAd ad) {
        Log.d(pfName, "max onBannerAdLoaded");
        // Marks the view as showable; only destroyBannerAd resets it.
        isBannerLoaded = true;
        isBannerLoading = false;
      }
      @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(pfName, "max onBannerAdFailed: " + error.getMessage());
        // isBannerLoaded stays false, so the next loadBannerAd destroys this view and builds
        // another.
        isBannerLoading = false;
      }
      @Override public void onAdClicked(MaxAd ad) { }
      @Override public void onAdDisplayed(MaxAd ad) { }
      @Override public void onAdHidden(MaxAd ad) {
        Log.d(pfName, "max onBannerAdHidden");
      }
      @Override public void onAdCollapsed(MaxAd ad) {
        Log.d(pfName, "max onBannerAdCollapsed");
      }
      @Override public void onAdExpanded(MaxAd ad) {
        Log.d(pfName, "max onBannerAdExpanded");
      }
      @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
    });

    // The banner spans the full width with a fixed height of 90 pixels.
    adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 90));

    // Loading starts before the view is attached; showBannerAd attaches it.
    adView.loadAd();
  }

  @Override public void loadInterstitialAd() {
    // Returns early while a load is pending or while the current ad reports ready.
    if (isInterstitialAdLoading || hasInterstitialAdLoaded()) {
      return;
    }
    isInterstitialAdLoading = true;

    // An ad already shown, or one whose load failed, is released before it is replaced.
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    // Built with the activity rather than the context stored in init.
    interstitialAd = new MaxInterstitialAd(interstitialAdCode, AppActivity.getAppActivity());

    interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
      @Override
      public void onAdRevenuePaid(MaxAd ad) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(
            "applovin_max_sdk");
        double actualRevenue = ad.getRevenue();
        adjustAdRevenue.setRevenue(actualRevenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
        RevenueTracker.getInstance().trackRevenue(actualRevenue, true);
        AnalysisManager.getInstance().trackMaxAdRevenue(ad, actualRevenue);
      }
    });

    interstitialAd.setListener(new MaxAdListener() {
      @Override public void onAdLoaded(MaxAd ad) {
        Log.d(pfName, "max onInterstitialAdLoaded");
        // Only the loading flag is cleared; readiness is read from interstitialAd.isReady().
        isInterstitialAdLoading = false;
      }
      @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(pfName, "max onInterstitialAdLoadFailed" + error.getMessage());
        // Clearing the flag lets the next loadInterstitialAd call try again.
        isInterstitialAdLoading = false;
      }
      @Override public void onAdClicked(MaxAd ad) {
        Log.d(pfName, "max onInterstitialAdClicked");
      }
      @Override public void onAdDisplayed(MaxAd ad) {
        Log.d(pfName, "max onInterstitialAdDisplayed");
        ThinkingDataManager.getInstance()
            .trackAd("ad_play", interstitialAdScenario, null, "插屏视频");
      }
      @Override public void onAdHidden(MaxAd ad) {
        Log.d(pfName, "max onInterstitialAdHidden");
        // Clearing the flag first lets showInterstitialAd accept the next ad. The next ad is then
        // requested and the game is told the interstitial closed.
        isInterstitialAdShowing = false;
        ThinkingDataManager.getInstance()
            .trackAd("ad_finish", interstitialAdScenario, null, "插屏视频");
        loadInterstitialAd();
        AppActivity.getAppActivity().runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("AdUtil.onInterstitialClose();");
          }
        });
      }
      @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(pfName, "max onInterstitialAdDisplayFailed" + error.getMessage());
        // A failed display is reported to the game as a close, so it resumes the same way; no new
        // load is started here.
        isInterstitialAdShowing = false;
        AppActivity.getAppActivity().runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("AdUtil.onInterstitialClose();");
          }
        });
      }
    });

    interstitialAd.loadAd();
  }

  @Override public void loadRewardAd() {
    // Uses the code stored by addRewardAdCode.
    loadRewardAd(rewardAdCode);
  }

  @Override public boolean showInterstitialAd(String scenarioInfo) {
    // Refuses when no ad is ready or one is already on screen. The flag is set before the posted
    // show, so a second call in between returns false.
    if (hasInterstitialAdLoaded() && !isInterstitialAdShowing) {
      // Kept for the displayed and hidden analytics events.
      interstitialAdScenario = scenarioInfo;
      isInterstitialAdShowing = true;
      AppActivity.getAppActivity().runOnUiThread(() -> {
        interstitialAd.showAd();
      });
      return true;
    }

    return false;
  }

  @Override
  public void showRewardAd(String scenarioInfo, String scenarioSource) {
    // Stored before the show so onAdDisplayed can attach them to the play event.
    rewardAdScenario = scenarioInfo;
    rewardAdScenarioSource = scenarioSource;
    showRewardAd(rewardAdCode);
  }

  @Override
  public boolean hasRewardAdLoaded(String rewardAdCode) {
    // Readiness comes from the single rewardedAd field; the code argument does not pick an ad.
    return (null != rewardedAd && rewardedAd.isReady());
  }

  @Override public void loadRewardAd(String rewardAdCode) {
    if (isRewardAdLoading || hasRewardAdLoaded()) {
      return;
    }
    Log.d(pfName, "max loadRewardAd: " + rewardAdCode);
    isRewardAdLoading = true;
    // The SDK supplies the rewarded ad object for this unit code, tied to the activity.
    rewardedAd = MaxRewardedAd.getInstance( rewardAdCode, AppActivity.getAppActivity() );
    rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
      @Override
      public void onAdRevenuePaid(MaxAd ad) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(
            "applovin_max_sdk");
        double actualRevenue =  ad.getRevenue();
        adjustAdRevenue.setRevenue(actualRevenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
        RevenueTracker.getInstance().trackRevenue(actualRevenue, true);
        AnalysisManager.getInstance().trackMaxAdRevenue(ad, actualRevenue);
      }
    });

    rewardedAd.setListener(new MaxRewardedAdListener() {
      @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(pfName, "max onRewardedAdDisplayFailed" + error.getMessage());
        isRewardVideoShowing = false;
        // Dropping the reference makes hasRewardAdLoaded false, so the next loadRewardAd fetches a
        // fresh ad. The game hears of the failure through onAdInterrupt.
        rewardedAd = null;
        listener.onAdInterrupt(pfName, ad.getAdUnitId());
      }

      @Override public void onAdDisplayed(MaxAd ad) {
        Log.d(pfName, "max onRewardedAdDisplayed");
        ThinkingDataManager.getInstance()
            .trackAd("ad_play", rewardAdScenario, rewardAdScenarioSource, "激励视频");
      }

      @Override public void onAdHidden(MaxAd ad) {
        Log.d(pfName, "max onRewardedAdHidden");
        isRewardVideoShowing = false;
        // Same reset as a display failure, reported as a close; the reward itself comes through
        // onUserRewarded.
        rewardedAd = null;
        listener.onAdClose(pfName, ad.getAdUnitId());
      }

      @Override public void onAdLoaded(MaxAd ad) {
        Log.d(pfName, "max onRewardedAdLoaded");
        isRewardAdLoading = false;
        // Tells the game a rewarded ad can now be shown for this unit.
        listener.onLoadReady(pfName, ad.getAdUnitId());
      }
      @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(pfName, "max onRewardedAdLoadFailed" + error.getMessage());
        isRewardAdLoading = false;
        // Clears the flag so a later loadRewardAd can try again; no retry is started here.
        listener.onLoadFailed(pfName, adUnitId);
      }
      @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.d(pfName, "max onUserRewarded");
        // Only the platform tag and unit id are passed; the reward's type and amount are not.
        listener.onRewardOk(pfName, ad.getAdUnitId());
      }
      @Override public void onAdClicked(MaxAd ad) {
        Log.d(pfName, "max onRewardedAdClicked");
      }
      @Override public void onRewardedVideoStarted(MaxAd ad) {
        Log.d(pfName, "max onRewardedVideoStarted");
      }
      @Override public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d(pfName, "max onRewardedVideoCompleted");
      }
    });
    rewardedAd.loadAd();
  }

  @Override public boolean showRewardAd(String rewardAdCode) {
    // The showing flag is set before the UI-thread show, so repeated calls return false until the
    // ad is hidden or fails to display.
    if (hasRewardAdLoaded(rewardAdCode) && !isRewardVideoShowing) {
      isRewardVideoShowing = true;
      AppActivity.getAppActivity().runOnUiThread(() -> {
        rewardedAd.showAd();
      });

      return true;
    }

    return false;
  }

  @Override public boolean hasBannerAdLoaded() {
    // Both a view and a successful load are needed; a failed load leaves a view but not the flag.
    if (adView != null && isBannerLoaded) {
      return true;
    }

    return false;
  }

  @Override
  public boolean hasInterstitialAdLoaded() {
    return (null != interstitialAd && interstitialAd.isReady());
  }

  public boolean isUmpReady() {
    return isUmpReadyFlg;
  }

  @Override
  public boolean showBannerAd() {
    // Only a loaded banner is shown; a banner still loading is not shown when it finishes.
    if (hasBannerAdLoaded()) {
      MaxAdView view = adView;
      AppActivity.getAppActivity().runOnUiThread(() -> {
        // The view is added to the activity content on its first show only. Later shows just
        // switch visibility back from the GONE that hideBannerAd sets.
        if (view.getParent() == null) {
          // Uses the layout params set in loadBannerAd: full width, 90 pixels high.
          AppActivity.getAppActivity().addContentView(view, view.getLayoutParams());
        }
        view.setVisibility(View.VISIBLE);
      });
      return true;
    }

    return false;
  }
}
