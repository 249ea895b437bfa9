/*
 * Robolectric tests that drive LeiDian_ChannelManager against a DJ_Server started on
 * DJ_Constants.SERVER and the LdSdkManger singleton, whose recorded fields the tests read. Each
 * callback is recorded as one line of text in events, and the whole list is compared. Each test
 * starts from a fresh channel singleton and cleared SDK state, logs in when it needs a user, and
 * waits for callbacks from background threads by polling while draining the main looper.
 */
package com.dj.game.handle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserManagerBase;
import com.dj.tools.server.DJ_Server;
import com.dj.tools.utils.DJ_Constants;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdSdkManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LeiDian_ChannelManagerTest {
    /**
     * Each callback adds one line, for example "pay " with the code and message, so one list
     * comparison checks both the order and the content.
     */
    private final List<String> events = new ArrayList<>();
    private DJ_User user;
    private DJ_Server server;
    private Activity activity;
    private LeiDian_ChannelManager channel;
    private final LdSdkManger ld = LdSdkManger.getInstance();

    private final DJ_LoginCallBack loginCallBack = new DJ_LoginCallBack() {
        @Override
        public void onLoginSuccess(DJ_User loggedIn) {
            user = loggedIn;
            events.add("login");
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            events.add("loginFailed " + code + " " + msg);
        }
    };
    private final DJ_PayCallBack payCallBack = (code, msg) -> events.add("pay " + code + " " + msg);

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test, and tearDown stops it.
        server = new DJ_Server(DJ_Constants.SERVER);
        // Resets the private static singleton through reflection, so state such as the logged-in
        // user does not carry over between tests.
        Field instance = LeiDian_ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The SDK singleton also outlives each test, so its recorded fields are cleared and the
        // pay state is set back to 1, which the pay tests expect to end as a failed payment.
        ld.lastGameInfo = null;
        ld.floatViewShown = false;
        ld.released = false;
        LdSdkManger.lastPayInfo = null;
        LdSdkManger.setPayState(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = LeiDian_ChannelManager.getInstance();
        channel.setUserListener(new DJ_UserManagerBase.DJ_UserListener() {
            @Override
            public void onSwitchUser(DJ_User switched, int code) {
                events.add("switch");
            }

            @Override
            public void onLogout(int code, String msg) {
                events.add("logout " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds. The main looper is idled each round
        // because results are posted to it. On timeout the method returns quietly and leaves the
        // failure to the assertion that follows.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void init() {
        channel.appInit(activity, true, new DJ_InitCallback() {
            @Override
            public void onSuccess(String msg) {
                events.add("init " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add("init " + code + " " + msg);
            }
        });
    }

    private void login(String uid) throws InterruptedException {
        // The channel token is "sign-" plus the uid, for example sign-ld-7, which
        // loginEndsWithTheServersUser checks.
        ld.setLoginResult(0, uid, "sign-" + uid);
        channel.doLogin(activity, loginCallBack);
        // Login answers through a server request, so the callback comes later; the first event of
        // any kind ends the wait.
        waitFor(() -> !events.isEmpty());
    }

    private static Map<String, String> role(String typeId) {
        Map<String, String> role = new HashMap<>();
        role.put("RoleId", "r9");
        role.put("RoleName", "阿九");
        role.put("RoleLevel", "12");
        role.put("ZoneId", "s1");
        role.put("ZoneName", "一区");
        role.put("Balance", "88");
        role.put("Vip", "3");
        role.put("PartyName", "青龙帮");
        // TypeId is the only field the tests vary: types 0 and 1 reach the SDK, and type 2 does
        // not, as roleDataTypes shows.
        role.put("TypeId", typeId);
        return role;
    }

    private void pay() throws InterruptedException {
        // Clearing both lets the wait and the assertions see only this payment's outcome.
        events.clear();
        LdSdkManger.lastPayInfo = null;
        channel.doStartPay(activity, new DJ_PayParams("game-1", 600, "p1", "钻石", "60钻石"), payCallBack);
        waitFor(() -> !events.isEmpty());
    }

    @Test
    public void initHandsTheManifestSettingsToTheSdk() {
        init();
        assertEquals(Arrays.asList("init initSuccess"), events);
    }

    @Test
    public void initFailsWithoutTheKey() throws Exception {
        // Removes the key from the package's meta-data; the next line confirms that the package
        // manager sees the removal before init runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("LEIDIAN_KEY");
        assertNull(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.get("LEIDIAN_KEY"));
        init();
        assertEquals(Arrays.asList("init -1 initFail"), events);
    }

    @Test
    public void loginEndsWithTheServersUser() throws Exception {
        login("ld-7");
        assertEquals(Arrays.asList("login"), events);
        assertFalse(user.getUserId().isEmpty());
        assertFalse(user.getToken().isEmpty());
        assertEquals("ld-7", user.getChannelUserId());
        assertEquals("sign-ld-7", user.getChannelToken());
    }

    @Test
    public void loginStatesOtherThanSuccess() {
        // States 1 to 3 answer without waiting: state 1 is a failed login, and states 2 and 3
        // reach the user listener as logouts with different messages.
        for (int state = 1; state <= 3; state++) {
            ld.setLoginResult(state, "ld-7", "sign");
            channel.doLogin(activity, loginCallBack);
        }
        assertEquals(Arrays.asList("loginFailed 1 登录失败", "logout 退出成功", "logout 注销成功"), events);
    }

    @Test
    public void serverRefusingTheLoginFailsIt() throws Exception {
        // An empty uid goes to the server, which refuses it; the failure carries the server's code
        // and message joined by #.
        login("");
        assertEquals(Arrays.asList("loginFailed 1 101#缺少渠道用户ID"), events);
    }

    @Test
    public void unreachableServerFailsTheLogin() throws Exception {
        // With no server the request gets no reply, so the login fails with code 1 and an empty
        // message; the server is restarted so tearDown has one to stop.
        server.stop();
        login("ld-7");
        server = new DJ_Server(DJ_Constants.SERVER);
        assertEquals(Arrays.asList("loginFailed 1 "), events);
    }

    @Test
    public void serverNoticeOpensTheNoticePage() throws Exception {
        // A notice in the login reply makes the channel start DJ_Notice with that address as the
        // url extra.
        server.setNotice("http://localhost/notice.html");
        login("ld-7");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJ_Notice.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost/notice.html", started.getStringExtra("url"));
    }

    @Test
    public void payCreatesTheOrderThenPaysWithTheSdk() throws Exception {
        login("ld-7");
        channel.setRoleData(activity, new DJ_GameRoleInfo(role("0")));
        // With pay state 1 the SDK pay fails, yet lastPayInfo shows the order reached the SDK: an
        // order id starting with DJ replaced game-1, and the role and zone come from setRoleData.
        pay();
        assertEquals(Arrays.asList("pay 1 支付失败"), events);
        assertEquals("600", LdSdkManger.lastPayInfo.amount);
        assertTrue(LdSdkManger.lastPayInfo.orderId.startsWith("DJ"));
        assertEquals("r9", LdSdkManger.lastPayInfo.roleId);
        assertEquals("一区", LdSdkManger.lastPayInfo.serverName);
    }

    @Test
    public void eachSdkPayState() throws Exception {
        login("ld-7");
        channel.setRoleData(activity, new DJ_GameRoleInfo(role("0")));
        // States 0 to 3 map to success, failure, and cancel twice.
        String[] expected = {"pay 0 支付成功", "pay 1 支付失败", "pay 2 取消支付", "pay 2 取消支付"};
        for (int state = 0; state < expected.length; state++) {
            LdSdkManger.setPayState(state);
            pay();
            assertEquals(Arrays.asList(expected[state]), events);
        }
        // State 4 gives no callback at all, so the wait is on lastPayInfo instead of events, and
        // events has to stay empty.
        LdSdkManger.setPayState(4);
        events.clear();
        LdSdkManger.lastPayInfo = null;
        channel.doStartPay(activity, new DJ_PayParams("game-1", 600, "p1", "钻石", "60钻石"), payCallBack);
        waitFor(() -> LdSdkManger.lastPayInfo != null);
        assertNotNull(LdSdkManger.lastPayInfo);
        assertTrue(events.isEmpty());
    }

    @Test
    public void serverRefusingOrFailingTheOrderFailsThePay() throws Exception {
        login("ld-7");
        // First with no server, where the order request gets no reply and fails with an empty
        // message. Then with a fresh server, which refuses the order with its own message.
        // lastPayInfo being null shows the SDK was never asked to pay.
        server.stop();
        pay();
        assertEquals(Arrays.asList("pay 1 "), events);
        server = new DJ_Server(DJ_Constants.SERVER);
        pay();
        assertEquals(Arrays.asList("pay 1 用户验证失败"), events);
        assertNull(LdSdkManger.lastPayInfo);
    }

    @Test
    public void payAfterTheLoginDialogWasCancelled() throws Exception {
        ld.setLoginResult(0, "ld-7", "sign-ld-7");
        channel.doLogin(activity, loginCallBack);
        // Cancelling the login progress dialog does not stop the login: the callback still
        // arrives, and paying works afterwards.
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("login"), events);
        channel.setRoleData(activity, new DJ_GameRoleInfo(role("0")));
        pay();
        assertEquals(Arrays.asList("pay 1 支付失败"), events);
    }

    @Test
    public void noPayWithoutALoggedInUser() throws Exception {
        channel.doStartPay(activity, new DJ_PayParams("game-1", 600, "p1", "钻石", "60钻石"), payCallBack);
        // With no login, the channel shows this toast straight away.
        assertEquals("dj账号登录失败。。。  ", ShadowToast.getTextOfLatestToast());

        login("ld-7");
        // After logout the pay gives neither a callback nor an SDK call; with nothing to wait for,
        // the test sleeps 200 ms and drains the looper before checking.
        channel.doLogout(activity, null);
        assertEquals(Arrays.asList("login", "logout 注销成功"), events);
        events.clear();
        channel.doStartPay(activity, new DJ_PayParams("game-1", 600, "p1", "钻石", "60钻石"), payCallBack);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertNull(LdSdkManger.lastPayInfo);
    }

    @Test
    public void exitFinishesTheActivity() {
        // A null callback is accepted, and exit finishes the activity itself.
        channel.doExitQuit(activity, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataTypes() {
        for (String type : new String[]{"0", "1"}) {
            ld.lastGameInfo = null;
            channel.setRoleData(activity, new DJ_GameRoleInfo(role(type)));
            LdGameInfo info = ld.lastGameInfo;
            assertEquals("r9", info.roleId);
            assertEquals("阿九", info.roleName);
            assertEquals("12", info.level);
            assertEquals("s1", info.serverId);
            assertEquals("88", info.money);
            assertEquals("青龙帮", info.partyName);
            // Vip arrives as the text "3" and is checked as the number 3.
            assertEquals(3, info.vipLevel);
        }
        ld.lastGameInfo = null;
        channel.setRoleData(activity, new DJ_GameRoleInfo(role("2")));
        assertNull(ld.lastGameInfo);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Resume shows the float view, pause hides it, and destroy releases the SDK.
        channel.onResume(activity);
        assertTrue(ld.floatViewShown);
        channel.onPause(activity);
        assertFalse(ld.floatViewShown);
        channel.onDestroy(activity);
        assertTrue(ld.released);
    }
}
