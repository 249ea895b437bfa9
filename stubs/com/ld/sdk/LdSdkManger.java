// Stand-in for the LD sign-in and billing SDK's manager: no UI, no LD server. Each view answers
// at once. init answers 0 when the LdInfo has a game id and key; login answers what a caller set
// (a failed login by default); payment answers unpaid (state 1) unless a test's own call set
// another state; the exit view answers 0. enterGame, the float view and DoRelease are recorded.
package com.ld.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

public class LdSdkManger {
    private static LdSdkManger instance;

    private int loginState = 1;
    private String loginUid;
    private String loginSign;
    private static int payState = 1;

    /** What the last calls handed in, for a test to read. */
    public LdGameInfo lastGameInfo;
    public static LdPayInfo lastPayInfo;
    public boolean floatViewShown;
    public boolean released;

    public static LdSdkManger getInstance() {
        if (instance == null) {
            instance = new LdSdkManger();
        }
        return instance;
    }

    /** Sets what the next logins answer. */
    public void setLoginResult(int state, String uid, String sign) {
        loginState = state;
        loginUid = uid;
        loginSign = sign;
    }

    /** Sets what the next payments answer; only a test calls this. */
    public static void setPayState(int state) {
        payState = state;
    }

    public void init(Activity activity, LdInfo info, InitCallBack callBack) {
        if (TextUtils.isEmpty(info.gameId) || TextUtils.isEmpty(info.appSecret)) {
            callBack.callback(1, "init fail");
            return;
        }
        AccountApiImpl.getInstance().setChannels(info.channel, info.sunChannel);
        callBack.callback(0, "init success");
    }

    public void showLoginView(Activity activity, LoginCallBack callBack) {
        callBack.callback(loginState, loginUid, String.valueOf(System.currentTimeMillis()), loginSign, "");
    }

    public static void showLdPayment(Activity activity, String gameId, String channelId, String sunChannelId,
                                     String appSecret, String userName, String uid, LdPayInfo payInfo,
                                     PayCallback callBack) {
        lastPayInfo = payInfo;
        callBack.callback(payState, userName, payInfo.orderId, "", "");
    }

    public void showExitView(Activity activity, ExitCallBack callBack) {
        callBack.onFinish(0, "exit");
    }

    public void enterGame(Activity activity, LdGameInfo gameInfo, EntryCallback callBack) {
        lastGameInfo = gameInfo;
        callBack.callback(0, "enter game");
    }

    public void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public void hideFlowView(Activity activity) {
        floatViewShown = false;
    }

    public void DoRelease(Activity activity) {
        released = true;
    }
}
