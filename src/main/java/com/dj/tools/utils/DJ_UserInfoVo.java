/*
 * A mutable holder for the two identities of one user, filled through setters as the login goes
 * on; isValid reports whether the server's half is present.
 */
package com.dj.tools.utils;

import android.text.TextUtils;

/**
 * The user as the channel and the DJ server know it.
 */
public class DJ_UserInfoVo {
    private String userId;
    private String token;
    private String channelUserId;
    private String channelUserName;
    private String channelToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    /**
     * A login needs the DJ server's user id and token.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and empty text alike, so either field missing makes the
        // user invalid; the channel fields are not checked here.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }
}
