package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what it logged, the game's scripts among it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    /** Runs what is due on the main looper, which stands in for the GL and UI threads. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts sent to the game, in order. */
    protected static List<String> scripts() {
        return logs("evalString");
    }

    protected static void clearLogs() {
        ShadowLog.clear();
    }
}
