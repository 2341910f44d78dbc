package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.login.FacebookManager;
import org.cocos2dx.javascript.login.GoogleAuthManager;
import org.cocos2dx.javascript.login.TwitterManager;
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
        FacebookManager.getInstance().init();
        GoogleAuthManager.getInstance().init(this);
        TwitterManager.getInstance().init();
    }

    /** Google sign-in starts its page with request code 2; every other result is Facebook's. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            GoogleAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
