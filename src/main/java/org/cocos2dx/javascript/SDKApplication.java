/*
 * An Application subclass that connects the game's script layer to analytics, Adjust and ad
 * helpers. Static entry points work on the singleton mThis, which onCreate publishes. The expected
 * order is onCreate, then initSDK (which stores the activity and registers Adjust lifecycle
 * forwarding), then initAd (which builds one ad helper whose callbacks use that activity). Every
 * static ad method after that iterates or indexes adHelpers, and script events are sent back to
 * the engine through Cocos2dxJavascriptJavaBridge on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import bmgame.gamekillerapp;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.ad.AdEventListener;
import org.cocos2dx.javascript.ad.AdInterface;
import org.cocos2dx.javascript.ad.MaxAdHelper;
import org.cocos2dx.javascript.analysis.AnalysisManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKApplication extends gamekillerapp {
    private static String TAG = "SDKApp";
    /**
     * Assigned only after the superclass onCreate has run. A static method called before that
     * dereferences null.
     */
    private static SDKApplication mThis;
    /**
     * Keyed by platform name and null until initAd runs, so the ad statics below need initAd to
     * have been called first.
     */
    private HashMap<String, AdInterface> adHelpers;

    /**
     * Set by initSDK. Every ad listener callback posts work through it, so initSDK must run before
     * initAd's callbacks fire.
     */
    private static AppActivity app = null;

    public SDKApplication() {
        super(0);
    }

    public static SDKApplication getInstance() {
        return mThis;
    }

    /**
     * Only resume and pause do anything. They forward to Adjust.onResume and Adjust.onPause so
     * Adjust's session tracking follows whichever activity is in the foreground.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Each call registers a new callback instance, so calling this twice makes every resume and
     * pause reach Adjust twice.
     */
    public void initSDK(AppActivity a) {
        app = a;
        this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public static void trackLogin(final String userId) {
        AnalysisManager.getInstance().trackLogin(userId);
    }

    public static void trackRegister(final String userId) {
        AnalysisManager.getInstance().trackRegister(userId);
    }

    /**
     * paramString must be non-null, because length() is called on it. An empty string skips
     * parsing and sends an empty Bundle.
     */
    public static void trackEvent(final String eventName,final String paramString) {
        Log.d(TAG, "trackEvent: "+eventName + " data：" + paramString);
        Bundle param = new Bundle();
        if(paramString.length() > 0) {
            try {
                JSONObject tmpObj = new JSONObject(paramString);
                Iterator<String> it = tmpObj.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    // getString turns every value into text, so {"level":3} is stored as "3", and
                    // a nested object is stored as its JSON text.
                    String value = tmpObj.getString(key);

                    param.putString(key, value);
                }

            } catch (JSONException e) {
                // If the JSON is bad, the stack trace is printed and the event is still sent, with
                // whatever keys were already put into the bundle.
                e.printStackTrace();
            }
        }

        AnalysisManager.getInstance().trackEvent(eventName, param);

        // A second, separate send: for example, "tutorial_complete" also produces an Adjust event
        // with its token, while a name not found in eventIdMap stops after AnalysisManager.
        if(EventIdMap.eventIdMap.containsKey(eventName)) {
            String token = EventIdMap.eventIdMap.get(eventName);
            AdjustEvent adjustEvent = new AdjustEvent(token);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Each callback runs a matching AdUtil script function with the ad code and module spliced in
     * as single-quoted literals. The call is posted to the GL thread because the script engine
     * runs there.
     */
    public void initAd() {
        AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onRewardOk(String adCode,String adModule) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdUtil.videoFinish('"+adCode+"','"+adModule+"');");
                        Log.d(TAG,"rewardVideoAd onRewardOk");
                    }
                });
            }

            @Override
            public void onLoadReady(String adCode,String adModule) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdUtil.videoCached('"+adCode+"','"+adModule+"');");
                        Log.d(TAG,"rewardVideoAd onLoadReady");
                    }
                });
            }

            @Override
            public void onLoadFailed(String adCode,String adModule) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdUtil.videoPullFail('"+adCode+"','"+adModule+"');");
                        Log.d(TAG,"rewardVideoAd onLoadFailed");
                    }
                });
            }

            @Override
            public void onAdClose(String adCode,String adModule) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdUtil.videoClosed('"+adCode+"','"+adModule+"');");
                        Log.d(TAG,"rewardVideoAd onAdClose");
                    }
                });
                //pull video again after close
                loadRewardAd();
            }

            @Override
            public void onAdInterrupt(String adCode,String adModule) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdUtil.videoInterrupt('"+adCode+"','"+adModule+"');");
                        Log.d(TAG,"rewardVideoAd onAdInterrupt");
                    }
                });
            }
        };
        // Each call replaces the whole map, dropping any helpers and ad codes added before.
        adHelpers = new HashMap<>();
        MaxAdHelper adHelper = new MaxAdHelper();
        adHelper.init(adEventListener,app);
        // One reward ad code is registered before the helper is stored, so hasRewardAdLoaded can
        // become true without any call to addRewardAdCode.
        adHelper.addRewardAdCode("402d23333ecba478");
        // MaxAdHelper.pfName is the platform string that callers must pass to the add*AdCode
        // methods.
        adHelpers.put(MaxAdHelper.pfName, adHelper);

    }

    /**
     * platform must be a key of adHelpers: get returns null for an unknown key, and the chained
     * call then throws a NullPointerException.
     */
    public static void addBannerAdCode(String platform, String adCode) {
        mThis.adHelpers.get(platform).addBannerAdCode(adCode);
    }

    public static void addInterstitialAdCode(String platform, String adCode) {
        mThis.adHelpers.get(platform).addInterstitialAdCode(adCode);
    }

    public static void addRewardAdCode(String platform, String adCode) {
        Log.d(TAG, "addRewardAdCode: " + adCode);
        mThis.adHelpers.get(platform).addRewardAdCode(adCode);
    }

    public static void destroyBannerAd() {
        //destroy all adHelper
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            entry.getValue().destroyBannerAd();
        }
    }

    /**
     * Returns true as soon as any helper reports a loaded banner, and false if adHelpers is empty.
     * The two methods below follow the same rule.
     */
    public static boolean hasBannerAdLoaded() {
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasBannerAdLoaded()){
                return true;
            }
        }
        return false;
    }

    public static boolean hasInterstitialAdLoaded() {
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasInterstitialAdLoaded()){
                return true;
            }
        }
        return false;
    }

    public static boolean hasRewardAdLoaded() {
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasRewardAdLoaded()){
                return true;
            }
        }
        return false;
    }

    public static void hideBannerAd() {
        //hide all adHelper
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            entry.getValue().hideBannerAd();
        }
    }

    public static void loadBannerAd() {
        //loading all banner ad
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            entry.getValue().loadBannerAd();
        }
    }

    public static void loadInterstitialAd() {
        //loading all interstitial ad
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            entry.getValue().loadInterstitialAd();
        }
    }

    public static void loadRewardAd() {
        //loading all reward ad
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            entry.getValue().loadRewardAd();
        }
    }

    /**
     * The preferred helper is tried first, and its showBannerAd result decides whether to stop. If
     * it returns false, the loop shows the banner of the first helper in HashMap iteration order
     * that reports one loaded, and that can be the same preferred helper again.
     */
    public static void showBannerAd(String preferPlatform) {
        if(preferPlatform != null && mThis.adHelpers.containsKey(preferPlatform)){
            if(mThis.adHelpers.get(preferPlatform).showBannerAd()){
                return;
            }
        }

        //show first ok adHelper
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasBannerAdLoaded()){
                entry.getValue().showBannerAd();
                break;
            }
        }
    }

    /**
     * adCode is passed to the first helper with a loaded interstitial. If none is loaded, nothing
     * is shown and the caller is not told.
     */
    public static void showInterstitialAd(String adCode) {
        //show first ok adHelper
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasInterstitialAdLoaded()){
                entry.getValue().showInterstitialAd(adCode);
                break;
            }
        }
    }

    /**
     * Works like showInterstitialAd. The reward result reaches the script later, through the
     * listener's onRewardOk or onAdClose.
     */
    public static void showRewardAd(String adCode,String from) {
        //show first ok adHelper
        for (Map.Entry<String, AdInterface> entry : mThis.adHelpers.entrySet()) {
            if(entry.getValue().hasRewardAdLoaded()){
                entry.getValue().showRewardAd(adCode,from);
                break;
            }
        }
    }

    /**
     * Runs the superclass onCreate before publishing the instance, so mThis never points at an
     * application whose base setup has not run.
     */
    public static void safedk_SDKApplication_onCreate_eaa7aacdd9618d7d02c05a892f6faa73(SDKApplication application) {
        application.super$onCreate();
        mThis = application;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lorg/cocos2dx/javascript/SDKApplication;->onCreate()V");
        // Called before any of the application's own setup, so it sees the object before mThis is
        // assigned.
        DexBridge.appClassOnCreateBefore(this);
        safedk_SDKApplication_onCreate_eaa7aacdd9618d7d02c05a892f6faa73(this);
    }

    /**
     * A static method cannot call super.onCreate directly, so this private instance method gives
     * the static wrapper a way to reach it.
     */
    private void super$onCreate() {
        super.onCreate();
    }

}
