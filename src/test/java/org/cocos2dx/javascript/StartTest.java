/*
 * Launches AppActivity through AppTestBase, then checks that the activity is published, the SDKs
 * are set up and the reward ad is cached, using the scripts and Firebase events that startup
 * produces.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startSetsUpTheSdksAndCachesTheRewardAd() {
        assertTrue(SDKApplication.getInstance() != null);
        assertEquals(activity, AppActivity.getAppActivity());
        assertTrue(scripts().contains("NativeUtil.resolveUMP()"));
        assertTrue(scripts().contains("AdUtil.videoCached('max','402d23333ecba478');"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent game_start Bundle[{}]"));
        assertTrue(SDKApplication.hasRewardAdLoaded());
    }
}
