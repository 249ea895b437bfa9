// Stand-in for an LD SDK callback (the LD sign-in and billing SDK is not rebuilt here).
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int callback, String msg);
}
