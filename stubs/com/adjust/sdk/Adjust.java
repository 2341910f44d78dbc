// Stand-in for the Adjust attribution SDK: there is no Adjust server here, so each call is
// written to the Android log under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d(TAG, "trackAdRevenue " + adRevenue);
    }
}
