package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It publishes itself for the managers, which reach it through
 * getAppActivity, then sets up the SDKs and the ads.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity appActivity = null;

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        // initSDK hands the activity to the ad callbacks, so it runs before initAd.
        SDKApplication.getInstance().initSDK(this);
        SDKApplication.getInstance().initAd();
    }
}
