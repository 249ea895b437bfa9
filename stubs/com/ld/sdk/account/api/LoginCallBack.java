// Stand-in for an LD SDK callback (the LD sign-in and billing SDK is not rebuilt here).
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void callback(int state, String uid, String timestamp, String sign, String decs);
}
