// Stand-in for the Cocos2d-x script bridge: there is no script engine here, so each script the
// Java side sends to the game is logged under the tag "evalString" for a run or a test to read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("evalString", script);
    }
}
