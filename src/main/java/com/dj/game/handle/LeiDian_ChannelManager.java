/*
 * Adapts the Ld SDK to the DJ channel interface. appInit reads the game id, channel ids and key
 * from manifest metadata and starts the SDK; doLogin, doStartPay and setRoleData then drive its
 * login, payment and role screens. A login success stores the SDK uid and sign in mChannelUserInfo
 * and posts them to the DJ login URL through DJ_HttpInfoTask, whose reply adds the DJ user id and
 * token and ends in onLoginSuccess or onSwitchUser. A payment first posts the order to the DJ pay
 * URL, and only the returned order id opens the SDK payment view. mChannelUserInfo, mPayParsms,
 * mProgress, gameRoleInfo and the stored callbacks are shared by every step, so appInit comes
 * first and both login and setRoleData must precede a payment.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserInfoListener;
import com.dj.tools.manager.DJ_UserManagerBase;
import com.dj.tools.manager.DJ_UserVoListener;
import com.dj.tools.manager.DJ_Utils;
import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.DJ_Log;
import com.dj.tools.utils.DJ_ResponseResultVO;
import com.dj.tools.utils.DJ_TransType;
import com.dj.tools.utils.DJ_UserInfoParser;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.dj.tools.utils.UrlRequestCallBack;
import com.dj.tools.utils.message.DJ_ProgressUtil;
import com.dj.tools.utils.message.DJ_ToastUtils;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import java.util.Map;

public class LeiDian_ChannelManager extends DJ_UserManagerBase implements DJ_UserVoListener, DJ_UserInfoListener{
  protected static boolean isAccessTokenValid = true;
  private DJ_DataFromAssets dataFromAssets;
  private DJ_GameRoleInfo gameRoleInfo;
  /**
   * Rebuilt by updateUserInfoUi from the server-filled user info and handed to the login or
   * switch-user callback.
   */
  private DJ_User localXMUser;
  /**
   * Static and overwritten by appInit, doLogin, doStartPay and onGotTokenInfo, so it holds
   * whichever activity called last; the HTTP task shows its toast and the notice page on it.
   */
  public static Activity mActivity;
  protected boolean mIsLandscape;
  private static LeiDian_ChannelManager instance;
  /**
   * Replaced by each onGotTokenInfo call, nulled when its progress dialog is cancelled, and reused
   * by doStartPay while it exists.
   */
  private DJ_HttpInfoTask mUserInfoTask;
  private DJ_InitCallback dj_InitCallback;
  private DJ_LoginCallBack mLoginCallBack;
  private DJ_PayCallBack mPayCallBack;
  /**
   * Written by doStartPay, read by the pay request and by startPayAfter; a successful order reply
   * overwrites its order id before the payment view opens.
   */
  private DJ_PayParams mPayParsms;
  /**
   * Starts empty, gets the SDK uid and sign on login and the DJ user id and token from the server
   * reply; onGotUserInfo and onGotError can replace it with null.
   */
  private DJ_UserInfoVo mChannelUserInfo = new DJ_UserInfoVo();
  /**
   * Shown while the login request runs and dismissed by whichever reply path arrives first; each
   * path nulls it after dismissing.
   */
  private ProgressDialog mProgress;
  private DJ_ExitCallback mExitCallback;

  /**
   * Set by an SDK logout or doLogout and cleared only by a state-0 login, it makes doStartPay
   * return before any request.
   */
  private boolean isLogout = false;

  /**
   * With the user info gone, a later doStartPay stops at its null check and shows the
   * connection-failure toast.
   */
  private void clearLoginResult() {
    this.mChannelUserInfo = null;
  }

  /**
   * Created on the first call and reused afterwards, so every caller shares the stored callbacks
   * and user state.
   */
  public static LeiDian_ChannelManager getInstance() {
    if (instance == null) {
      instance = new LeiDian_ChannelManager();
    }
    return instance;
  }

  /**
   * The SDK init result arrives asynchronously, so dj_InitCallback must already be set, which
   * appInit does before calling here.
   */
  private void initChannelData() {
    //初始化雷电SDK需要传递的信息
    LdInfo ldInfo = new LdInfo();
    ldInfo.gameId = DJ_Utils.getManifestMeta(mActivity, "GAME_ID");
    ldInfo.channel = DJ_Utils.getManifestMeta(mActivity, "CHANNEL_ID");
    ldInfo.sunChannel =DJ_Utils.getManifestMeta(mActivity, "SUN_CHANNEL_ID");
    ldInfo.appSecret = DJ_Utils.getManifestMeta(mActivity, "LEIDIAN_KEY");
    DJ_Log.e("gameId=" + ldInfo.gameId);
    //初始化SDK
    LdSdkManger.getInstance().init(mActivity, ldInfo, new InitCallBack() {
      @Override
      public void callback(int state, String mes) {
        // Every non-zero state reaches onFailed with code -1 and "initFail", so the SDK's own code
        // and message are not passed on.
        if (state == 0) {    //0为初始化成功，其他为初始化失败
          dj_InitCallback.onSuccess("initSuccess");
        }else{
          dj_InitCallback.onFailed(-1, "initFail");
        }

      }
    });

    DJ_Log.d("LeiDian_ChannelManager初始化完成");
  }

  /**
   * Runs only after the DJ server created the order, so payInfo.orderId is the server's order id;
   * gameRoleInfo must have been set by setRoleData.
   */
  private void startPayAfter(Activity activity) {
    DJ_Log.e("startPayAfter,this.mPayParsms:" + mPayParsms.toString());
    String gameId = DJ_Utils.getManifestMeta(mActivity, "GAME_ID");
    // The channel ids come from the SDK account API at pay time, not from the manifest values that
    // initChannelData used.
    String channelId = AccountApiImpl.getInstance().getChannelId();
    String sunChannelId = AccountApiImpl.getInstance().getSunChannelId();
    String appSecret = DJ_Utils.getManifestMeta(mActivity, "LEIDIAN_KEY");
    String userName = mChannelUserInfo.getChannelUserName();
    String uid = mChannelUserInfo.getChannelUserId();



    LdPayInfo payInfo = new LdPayInfo();
    payInfo.orderId = mPayParsms.getOrderId();
    payInfo.amount = String.valueOf(mPayParsms.getAmount());
    payInfo.productId = mPayParsms.getProductId();
    payInfo.productDesc = mPayParsms.getBody();
    payInfo.productName = mPayParsms.getProductName();
    payInfo.roleId = gameRoleInfo.getRoleId();
    payInfo.roleName = gameRoleInfo.getRoleName();
    payInfo.serverId = gameRoleInfo.getZoneId();
    payInfo.serverName = gameRoleInfo.getZoneName();


    DJ_Log.e("gameId=" + gameId);
    DJ_Log.e("channelId=" + channelId);
    DJ_Log.e("sunChannelId=" + sunChannelId);
    DJ_Log.e("userName=" + userName);
    DJ_Log.e("uid=" + uid);
    DJ_Log.e("orderId=" + payInfo.orderId);
    DJ_Log.e("amount=" + payInfo.amount);
    DJ_Log.e("productId=" + payInfo.productId);
    DJ_Log.e("productDesc=" + payInfo.productDesc);
    DJ_Log.e("productName=" + payInfo.productName);
    DJ_Log.e("roleId=" + payInfo.roleId);
    DJ_Log.e("roleName=" + payInfo.roleName);
    DJ_Log.e("serverId=" + payInfo.serverId);
    DJ_Log.e("serverName=" + payInfo.serverName);

    // The user name and uid passed here are the channel values stored at login, not the DJ user
    // id.
    LdSdkManger.showLdPayment(activity, gameId, channelId, sunChannelId,
            appSecret, userName, uid, payInfo, new PayCallback() {
              @Override
              public void callback(int state, String userName, String orderId, String decs, String myMate) {

                // SDK states 0 to 3 map to DJ codes 0, 1, 2 and 2; for example state 3 reports
                // code 2 "取消支付" just as state 2 does, and any other state sends no callback.
                if(state == 0){
                  mPayCallBack.onPayCallback(0, "支付成功");
                }else if (state == 1) {
                  mPayCallBack.onPayCallback(1, "支付失败");
                } else if (state == 2) {
                  mPayCallBack.onPayCallback(2, "取消支付");
                } else if (state == 3) {
                  mPayCallBack.onPayCallback(2, "取消支付");
                }
              }
            }
    );
  }

  /**
   * Does nothing when the user info is null or invalid, so in that case neither the login nor the
   * switch-user callback fires.
   */
  private void updateUserInfoUi(boolean is_login) {
    DJ_Log.d("updateUserInfoUi.....");
    if ((this.mChannelUserInfo != null) && (this.mChannelUserInfo.isValid())) {


      this.localXMUser = new DJ_User(this.mChannelUserInfo.getUserId(), this.mChannelUserInfo.getToken(),
              this.mChannelUserInfo.getChannelUserId(), this.mChannelUserInfo.getChannelUserName(),this.mChannelUserInfo.getChannelToken());

      // is_login comes from the HTTP task's state: 0, the state doLogin uses, reports a login, and
      // any other login state, such as 1, reports a user switch with code 0.
      if (is_login) {
        this.mLoginCallBack.onLoginSuccess(this.localXMUser);
      }else{
       getUserListener().onSwitchUser(this.localXMUser, 0);
      }
    }
  }

  /**
   * The fields are assigned before initChannelData because the manifest reads and the init
   * callback use them.
   */
  public void appInit(Activity activity,boolean isLandscape, DJ_InitCallback initCallback)
  {
    this.dj_InitCallback = initCallback;
    mIsLandscape = isLandscape;
    mActivity = activity;
    DJ_Log.d("ChannelManager-->appInit:" + mActivity);
    initChannelData();
  }

  /**
   * Only a zero result from the SDK exit view finishes the passed activity; any other result
   * leaves the game running.
   */
  public void doExitQuit(final Activity activity, DJ_ExitCallback exitCallback) {
    DJ_Log.d("执行doExitQuit");
    LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
      //callback为0时退出游戏
      @Override
      public void onFinish(int callback, String msg) {
        if (callback == 0) {
          activity.finish();
        }
      }
    });
  }

  /**
   * The SDK login view reports through one callback for success, failure and logouts, so this
   * handler routes each state to the DJ login callback or the user listener.
   */
  public void doLogin(Activity activity, final DJ_LoginCallBack loginCallBack) {
    mActivity = activity;
    mLoginCallBack = loginCallBack;
    LdSdkManger.getInstance().showLoginView(mActivity, new LoginCallBack() {
      @Override
      public void callback(int state, String uid, String timestamp, String sign, String decs) {
        DJ_Log.e("doLogin---code=" + state + "---uid=" + uid + "---timestamp=" + timestamp + "---sign=" + sign + "---decs=" + decs);
        // The uid and the sign become the channel user id and the channel token before the server
        // login.
        if (state == 0) {//登陆成功。
          isLogout = false;
          mChannelUserInfo.setChannelUserId(uid);
          mChannelUserInfo.setChannelToken(sign);
          onGotTokenInfo(mActivity, 0);

        } else if (state == 1) {
          mLoginCallBack.onLoginFailed(1, "登录失败");
        } else if (state == 2) {
          // States 2 and 3 both reach onLogout with code 0 and only differ in the message text.
          isLogout = true;
          getUserListener().onLogout(0, "退出成功");
        } else if (state == 3) {
          isLogout = true;
          getUserListener().onLogout(0, "注销成功");
        }
      }
    });
  }

  /**
   * Only the local flag and the user listener change; the SDK itself is not told about the logout.
   */
  public void doLogout(Activity activity, Object arg1) {
    isLogout = true;
    getUserListener().onLogout(0, "注销成功");
    DJ_Log.d("执行doLogout");
  }

  /**
   * The params and callback are stored before the checks, so the server reply and startPayAfter
   * read these values. A logged-out user returns silently, with no pay callback. A task is made
   * here when a cancelled login dialog dropped the one from onGotTokenInfo.
   */
  public void doStartPay(Activity activity, DJ_PayParams payparams, DJ_PayCallBack callBack) {
    mActivity = activity;
    mPayParsms = payparams;
    mPayCallBack = callBack;

    if (this.isLogout) {
      DJ_Log.d("用户已经登出");
      return;
    }
    DJ_Log.d(".....请求应用服务器，开始pay支付");

    if (this.mChannelUserInfo == null) {
      DJ_Log.d("服务器连接失败。。。  ");
      DJ_ToastUtils.show(mActivity, "服务器连接失败。。。");
      return;
    }
    if (TextUtils.isEmpty(this.mChannelUserInfo.getUserId())) {
      DJ_Log.d("dj账号登录失败。。。  ");
      DJ_ToastUtils.show(mActivity, "dj账号登录失败。。。  ");
      return;
    }
    // Reusing a running task makes startWork return at its isRunning check without posting, and no
    // pay callback follows.
    if (mUserInfoTask == null) {
      mUserInfoTask = new DJ_HttpInfoTask();
    }
    // State 2 sends startWork down the pay-request branch; the empty token is not what that branch
    // reads.
    mUserInfoTask.startWork(activity, 2, "", this);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    DJ_Log.d("ChannelManager-->onActivityResult");

  }

  public void onConfigurationChanged(Configuration newConfig) {
    DJ_Log.d("ChannelManager-->onConfigurationChanged");
  }

  public void onCreate(Bundle savedInstanceState) {
    DJ_Log.d("ChannelManager-->onCreate:" + mActivity);
  }

  /**
   * Releases the SDK for the given activity; the manager singleton and its user state are kept.
   */
  public void onDestroy(Activity activity) {
    LdSdkManger.getInstance().DoRelease(activity);
    DJ_Log.d("ChannelManager-->onDestroy");
  }

  /**
   * A null user is only logged and no login callback fires.
   */
  public void onGotAuthorizationCode(DJ_User dJ_User) {
    if (dJ_User == null) {
      DJ_Log.i("localXMUser:null");
    } else {
      DJ_Log.i("localXMUser=" + dJ_User);
      this.mLoginCallBack.onLoginSuccess(dJ_User);
    }
  }

  /**
   * Any error code clears the stored user info; the code itself is only used for nothing beyond
   * that.
   */
  public void onGotError(int errorCode) {
    DJ_Log.d("onGotError,..... ");
    clearLoginResult();
  }

  /**
   * Each call makes a fresh task, so a task still marked running from an earlier login cannot
   * block this one.
   */
  public void onGotTokenInfo(Activity activity, int state) {
    mActivity = activity;
    mUserInfoTask = new DJ_HttpInfoTask();
    // Cancelling the dialog nulls the task, which makes the check below skip the request and lets
    // doStartPay build a new task later.
    mProgress = DJ_ProgressUtil.showByString(mActivity, "", new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        if (mUserInfoTask != null) {
          mUserInfoTask = null;
        }
      }
    });
    if (this.mUserInfoTask != null) {
      DJ_Log.d(".....");
      this.mUserInfoTask.startWork(activity, state, this.mChannelUserInfo.getToken(), this);
    }
  }

  /**
   * The passed object replaces the stored user info even when null or invalid, and
   * updateUserInfoUi then stays silent for those cases.
   */
  public void onGotUserInfo(DJ_UserInfoVo dJ_UserInfoVo, boolean isLogin) {
    DJ_ProgressUtil.dismiss(mProgress);
    this.mChannelUserInfo = dJ_UserInfoVo;
    if (dJ_UserInfoVo == null) {
      DJ_Log.d("UserInfo");

    } else if (!dJ_UserInfoVo.isValid()) {
      DJ_Log.e("");
    }
    updateUserInfoUi(isLogin);
  }




  public void onNewIntent(Intent newIntent) {

    DJ_Log.d("ChannelManager-->onNewIntent");
  }

  /**
   * The SDK floating view is hidden on pause and shown again in onResume.
   */
  public void onPause(Activity activity) {
    LdSdkManger.getInstance().hideFlowView(activity);
    DJ_Log.d("ChannelManager-->onPause");
  }

  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                         int[] grantResults) {

    DJ_Log.d("ChannelManager-->onRequestPermissionsResult");
  }

  public void onRestart(Activity activity) {
    DJ_Log.d("ChannelManager-->onRestart");
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
    DJ_Log.d("ChannelManager-->onRestoreInstanceState");
  }

  public void onResume(Activity activity) {
    LdSdkManger.getInstance().showFloatView(activity);
    DJ_Log.d("ChannelManager-->onResume");
  }

  public void onSaveInstanceState(Bundle outState) {
    DJ_Log.d("ChannelManager-->onSaveInstanceState");
  }

  public void onStart(Activity activity) {
    DJ_Log.d("ChannelManager-->onStart");
  }

  public void onStop(Activity activity) {
    DJ_Log.d("ChannelManager-->onStop");
  }
  //上传角色数据
  public void setRoleData(Activity activity,DJ_GameRoleInfo paramDJ_GameRoleInfo) {
    // The role is stored before the type check, so startPayAfter can read it even when typeId
    // matches neither case.
    gameRoleInfo = paramDJ_GameRoleInfo;


    LdGameInfo ldGameInfo = new LdGameInfo();
    // The static typeId picks the branch; 0 and 1 send identical role data to enterGame, and any
    // other value sends nothing to the SDK.
    switch (DJ_GameRoleInfo.typeId) {

      case 0:
        ldGameInfo.uid = String.valueOf(paramDJ_GameRoleInfo.getUrId());
        ldGameInfo.serverId = paramDJ_GameRoleInfo.getZoneId(); //游戏区域ID
        ldGameInfo.serverName = paramDJ_GameRoleInfo.getZoneName(); //游戏区域名
        ldGameInfo.roleId = paramDJ_GameRoleInfo.getRoleId();
        ldGameInfo.roleName = paramDJ_GameRoleInfo.getRoleName();
        ldGameInfo.roleType = "";
        ldGameInfo.level = paramDJ_GameRoleInfo.getRoleLevel();
        ldGameInfo.money = String.valueOf(paramDJ_GameRoleInfo.getBalance());
        ldGameInfo.partyName  = paramDJ_GameRoleInfo.getPartyName();
        // A vip string that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException before enterGame is called.
        ldGameInfo.vipLevel = Integer.parseInt(paramDJ_GameRoleInfo.getVip()) ;
        ldGameInfo.powerNum  = 0 ;
        LdSdkManger.getInstance().enterGame(activity, ldGameInfo, new EntryCallback() {
          @Override
          public void callback(int state, String msg) {
            DJ_Log.d("登录角色, code(" + state + ") desc:" + msg);
          }
        });
        break;
      case 1:
        ldGameInfo.uid = String.valueOf(paramDJ_GameRoleInfo.getUrId());
        ldGameInfo.serverId = paramDJ_GameRoleInfo.getZoneId(); //游戏区域ID
        ldGameInfo.serverName = paramDJ_GameRoleInfo.getZoneName(); //游戏区域名
        ldGameInfo.roleId = paramDJ_GameRoleInfo.getRoleId();
        ldGameInfo.roleName = paramDJ_GameRoleInfo.getRoleName();
        ldGameInfo.roleType = "";
        ldGameInfo.level = paramDJ_GameRoleInfo.getRoleLevel();
        ldGameInfo.money = String.valueOf(paramDJ_GameRoleInfo.getBalance());
        ldGameInfo.partyName  = paramDJ_GameRoleInfo.getPartyName();
        ldGameInfo.vipLevel = Integer.parseInt(paramDJ_GameRoleInfo.getVip()) ;
        ldGameInfo.powerNum  = 0 ;
        LdSdkManger.getInstance().enterGame(activity, ldGameInfo, new EntryCallback() {
          @Override
          public void callback(int state, String msg) {
            DJ_Log.d("登录角色, code(" + state + ") desc:" + msg);
          }
        });
        break;
      default:
        break;
    }


  }
  /**
   * Inner class so its replies can read and write the manager's user info, pay params, progress
   * dialog and callbacks directly.
   */
  class DJ_HttpInfoTask implements UrlRequestCallBack {
    private Activity mContext;
    private int state;
    private DJ_UserInfoListener userInfo_listener;
    /**
     * Set true in urlRequestStart and false in either reply handler, so one task posts only one
     * request at a time.
     */
    public boolean isRunning = false;
    private DJ_HttpUtils mHttpUtils = new DJ_HttpUtils();

    DJ_HttpInfoTask() {
    }

    public void startWork(Activity mActivity, int state, String token, DJ_UserInfoListener listener) {
      // A second call while busy is dropped with no callback to the listener or to the pay and
      // login callbacks.
      if (this.isRunning) {
        DJ_Log.e("");
        return;
      }
      this.mContext = mActivity;
      this.state = state;
      this.userInfo_listener = listener;
      DJ_UserInfoParser parser = new DJ_UserInfoParser();
      // States 0 and 1 send the login request built from mChannelUserInfo; any other state sends
      // the pay request built from mPayParsms and the user info, and both replies pass through
      // DJ_UserInfoParser.
      if ((state == 0) || (1 == state)) {
        Map<String, String> params = DJ_HttpUtils.getLoginInfoRequest(LeiDian_ChannelManager.this.mChannelUserInfo);
        this.mHttpUtils.doPost(this.mContext, DJ_Constants.URL_LOGIN, params, this, parser);
      } else {
        Map<String, String> params = DJ_HttpUtils.getPayInfoRequest(LeiDian_ChannelManager.this.mPayParsms,
                LeiDian_ChannelManager.this.mChannelUserInfo);
        this.mHttpUtils.doPost(this.mContext, DJ_Constants.URL_PAY, params, this, parser);
      }
    }

    @Override
    public void urlRequestEnd(DJ_CallBackResult result) {
      // The busy flag and dialog are cleared first so that every outcome, including the early null
      // return, leaves the task reusable.
      isRunning = false;
      if (mProgress != null) {
        DJ_ProgressUtil.dismiss(mProgress);
        mProgress = null;
      }
      // A missing result or parsed body ends here with no login or pay callback.
      if ((result == null) || (result.obj == null)) {
        DJ_Log.e("result or result.obj is null.");

        return;
      }
      DJ_ResponseResultVO obj = (DJ_ResponseResultVO) result.obj;
      // The reply's transaction type, compared with the enum's string form, decides whether it
      // answers a login or an order request.
      if (obj.transType.equals(DJ_TransType.CREATE_USER.toString())) {

        // A non-empty notice opens DJ_Notice with the text as its "url" extra, before the result
        // code is checked.
        if (!TextUtils.isEmpty(obj.notice)) {
          Intent intent = new Intent();
          intent.putExtra("url", obj.notice);
          intent.setClass(mActivity, DJ_Notice.class);
          mActivity.startActivity(intent);
        }

        // On success the server's user id and token are stored in the shared user info, which
        // onGotUserInfo then validates and reports.
        if (obj.code == 0) {
          DJ_Log.d("" + obj.msg);
          mChannelUserInfo.setUserId(obj.userId);
          mChannelUserInfo.setToken(obj.token);
          if (this.state == 0) {
            userInfo_listener.onGotUserInfo(mChannelUserInfo, true);
          } else {
            userInfo_listener.onGotUserInfo(mChannelUserInfo, false);
          }

        } else {// 创建用户失败
          DJ_Log.d("" + obj.msg);
          if (mProgress != null) {
            DJ_ProgressUtil.dismiss(mProgress);
            mProgress = null;
          }
          // The failure message joins code and text with "#", so code 5 with message "busy" gives
          // "5#busy".
          mLoginCallBack.onLoginFailed(1, obj.code + "#" + obj.msg);
        }
      } else if (obj.transType.equals(DJ_TransType.CREATE_ORDER.toString())) {
        if (obj.code == 0) {
          DJ_Log.d("" + obj.msg);
          DJ_Log.d("" + obj.orderId);
          // The server order id replaces the game's one so the SDK payment carries the id the
          // server created.
          mPayParsms.setOrderId(obj.orderId);
          startPayAfter(mContext);
        } else {// 创建订单失败
          DJ_Log.d("" + obj.msg);
          if (mProgress != null) {
            DJ_ProgressUtil.dismiss(mProgress);
            mProgress = null;
          }
          // Order creation failure is reported as code 1 with the server's message, the same code
          // the SDK uses for a failed payment.
          mPayCallBack.onPayCallback(1, obj.msg);
        }
      } else {
        DJ_Log.d("" + obj.msg);
      }
    }

    @Override
    public void urlRequestException(DJ_CallBackResult result) {
      this.isRunning = false;
      // No result object is read beyond these fields, and the toast text shown is empty.
      DJ_Log.e("urlRequestException" + result.url + "," + result.param + "," + result.backString);

      DJ_ToastUtils.show(mActivity, "");
      // States 0 and 1 posted the login request; any other state posted the pay order.
      if ((state == 0) || (1 == state)) {
        mLoginCallBack.onLoginFailed(1, "");
      } else {
        mPayCallBack.onPayCallback(1, "");
      }
      if (mProgress != null) {
        DJ_ProgressUtil.dismiss(mProgress);
        mProgress = null;
      }
    }

    @Override
    public void urlRequestStart(DJ_CallBackResult callBackResult) {
      // Marks the task busy when the HTTP helper reports the request started, which is what the
      // startWork guard checks.
      this.isRunning = true;
    }

  }

}
