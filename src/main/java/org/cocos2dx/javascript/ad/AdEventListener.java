package org.cocos2dx.javascript.ad;

/**
 * Receives the outcome of each ad from an AdInterface: adCode names the network, adModule the ad
 * unit.
 */
public interface AdEventListener {
  void onRewardOk(String adCode, String adModule);

  void onLoadReady(String adCode, String adModule);

  void onLoadFailed(String adCode, String adModule);

  void onAdClose(String adCode, String adModule);

  void onAdInterrupt(String adCode, String adModule);
}
