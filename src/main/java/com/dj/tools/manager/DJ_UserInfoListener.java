/*
 * Receives the user info once it is ready, together with the isLogin flag.
 */
package com.dj.tools.manager;

import com.dj.tools.utils.DJ_UserInfoVo;

public interface DJ_UserInfoListener {
    void onGotUserInfo(DJ_UserInfoVo userInfo, boolean isLogin);
}
