// Stand-in for the ThinkingData analytics SDK: there is no ThinkingData server here, so each
// event is written to the Android log under the tag "ThinkingData".
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingData";
    private final String appId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        Log.d(TAG, "sharedInstance " + appId + " " + serverUrl);
        return new ThinkingAnalyticsSDK(appId);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, appId + " track " + eventName + " " + properties);
    }
}
