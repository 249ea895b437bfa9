/*
 * Reports a login: either the logged-in user, or a failure code and a message.
 */
package com.dj.tools.manager;

public interface DJ_LoginCallBack {
    void onLoginSuccess(DJ_User user);

    void onLoginFailed(int code, String msg);
}
