/*
 * Starts the DJ_Server before the activity and always stops it in finally, so the server is shut
 * down even when a lifecycle step throws. After the activity is destroyed, it prints every log
 * entry recorded under the DJ_SDK tag.
 */
package org.cocos2dx.lua;

import com.dj.tools.server.DJ_Server;
import com.dj.tools.utils.DJ_Constants;
import com.ld.sdk.LdSdkManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric: the launcher activity through create, resume, pause
 * and destroy, with the DJ server stand-in on this machine. It prints what the channel reported.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        DJ_Server server = new DJ_Server(DJ_Constants.SERVER);
        try {
            LdSdkManger ld = LdSdkManger.getInstance();
            // Steps are called one by one instead of using setup(), so that the float view flag
            // can be printed between resume and pause.
            ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create().start().resume();
            System.out.println("resumed: float view shown = " + ld.floatViewShown);
            app.pause();
            System.out.println("paused: float view shown = " + ld.floatViewShown);
            app.stop().destroy();
            System.out.println("destroyed: SDK released = " + ld.released);
        } finally {
            server.stop();
        }
        // ShadowLog keeps the android.util.Log calls made during the test, so the channel's
        // messages can still be read after the server has stopped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DJ_SDK")) {
            System.out.println("channel: " + item.msg);
        }
    }
}
