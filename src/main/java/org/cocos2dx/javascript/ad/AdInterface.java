/*
 * Declares what an ad platform helper must provide for banner, interstitial and rewarded ads. Each
 * helper is initialised with an event listener. For each ad type it then registers an ad unit
 * code, loads an ad, checks whether one is ready and shows it.
 */
package org.cocos2dx.javascript.ad;

import android.content.Context;

public interface AdInterface {
  void init(AdEventListener listener, Context context);

  void addBannerAdCode(String bannerAdCode);
  void loadBannerAd();
  boolean showBannerAd();
  boolean hideBannerAd();
  boolean hasBannerAdLoaded();
  boolean destroyBannerAd();

  void addInterstitialAdCode(String interstitialAdCode);
  void loadInterstitialAd();
  boolean hasInterstitialAdLoaded();
  boolean showInterstitialAd(String scenarioInfo);

  void addRewardAdCode(String rewardAdCode);
  void loadRewardAd();
  void showRewardAd(String scenarioInfo, String scenarioSource);
  boolean hasRewardAdLoaded();

  /**
   * These overloads name a reward ad unit code directly.
   */
  boolean hasRewardAdLoaded(String rewardAdCode);
  void loadRewardAd(String rewardAdCode);
  boolean showRewardAd(String rewardAdCode);
}
