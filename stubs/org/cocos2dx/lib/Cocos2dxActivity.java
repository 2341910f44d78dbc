// Stand-in for the Cocos2d-x engine's activity: there is no GL view or thread here, so
// runOnGLThread posts the work to the main looper in the GL thread's place.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
