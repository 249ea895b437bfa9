/*
 * Calls AppInterface.callJava, the string-in, string-out entry point, on a live AppActivity. The
 * main looper is idled after calls whose effect is posted to the UI thread, and the effect is then
 * read from the activity or from LdSdkManger.lastGameInfo. That field is cleared before each test,
 * so only a send made in the current test can fill it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdSdkManger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInterfaceTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LdSdkManger.getInstance().lastGameInfo = null;
    }

    /**
     * A role JSON with all eleven keys, every value a string; the tests remove single keys from
     * it.
     */
    private static JSONObject role() throws Exception {
        return new JSONObject().put("dateType", "enter").put("serverName", "一区").put("serverId", "s1")
                .put("roleName", "阿九").put("roleId", "r9").put("roleLevel", "12").put("vip", "3")
                .put("balance", "88").put("partyName", "青龙帮").put("roleCTime", "1700000000").put("partyId", "p1");
    }

    @Test
    public void statusBarHeightIsZeroWithoutACutout() {
        // Robolectric's window has no display cutout, so the height is expected as the string "0".
        assertEquals("0", AppInterface.callJava("AgentGetAndroidStatusBarHeight", "", ""));
    }

    @Test
    public void alertDialogFinishesTheActivity() {
        // The call returns an empty string at once; the finish happens only after the looper runs.
        assertEquals("", AppInterface.callJava("AlertDialog", "", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendUserInfoReachesTheChannel() throws Exception {
        assertEquals("", AppInterface.callJava("SendUserInfo", role().toString(), ""));
        shadowOf(Looper.getMainLooper()).idle();
        LdGameInfo info = LdSdkManger.getInstance().lastGameInfo;
        assertEquals("r9", info.roleId);
        assertEquals("阿九", info.roleName);
        assertEquals("一区", info.serverName);
        assertEquals("12", info.level);
        // vip arrives as the string "3" and is expected as the int 3, while roleLevel stays the
        // string "12".
        assertEquals(3, info.vipLevel);
    }

    @Test
    public void roleJsonWithoutAKeySendsNothing() throws Exception {
        JSONObject role = role();
        // Dropping just partyId is expected to stop the whole send, not to send the role without
        // it.
        role.remove("partyId");
        assertEquals("", AppInterface.callJava("SendUserInfo", role.toString(), ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LdSdkManger.getInstance().lastGameInfo);
    }
}
