/*
 * Callbacks for a user lookup: the user on success, an error code, or a token state for an
 * activity.
 */
package com.dj.tools.manager;

import android.app.Activity;

public interface DJ_UserVoListener {
    void onGotAuthorizationCode(DJ_User user);

    void onGotError(int errorCode);

    void onGotTokenInfo(Activity activity, int state);
}
