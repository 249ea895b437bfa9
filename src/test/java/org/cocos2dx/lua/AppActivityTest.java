/*
 * Drives AppActivity through setup, pause and stop/destroy, and checks that it hands itself to
 * appInterface, sets the channel ids 2001 and 3001, and switches the LdSdkManger float view and
 * release flags at each step.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startInitsTheChannelAndHandsOnTheLifecycle() {
        LdSdkManger ld = LdSdkManger.getInstance();
        // The manager is a singleton that outlives a single activity, so the flag is reset first;
        // otherwise the final assertion could pass on a value left over from earlier.
        ld.released = false;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), controller.get().appInterface._activity);
        assertEquals("2001", AccountApiImpl.getInstance().getChannelId());
        assertEquals("3001", AccountApiImpl.getInstance().getSunChannelId());
        assertTrue(ld.floatViewShown);
        controller.pause();
        assertFalse(ld.floatViewShown);
        controller.stop().destroy();
        assertTrue(ld.released);
    }
}
