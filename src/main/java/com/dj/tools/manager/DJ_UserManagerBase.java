/*
 * Keeps one DJ_UserListener, which subclasses read back through getUserListener. Setting a new
 * listener replaces the old one, and the field stays null until a listener is set.
 */
package com.dj.tools.manager;

/**
 * Base of a channel's user manager: holds the listener that the game sets for user changes.
 */
public abstract class DJ_UserManagerBase {
    private DJ_UserListener userListener;

    public interface DJ_UserListener {
        void onSwitchUser(DJ_User user, int code);

        void onLogout(int code, String msg);
    }

    public void setUserListener(DJ_UserListener listener) {
        this.userListener = listener;
    }

    public DJ_UserListener getUserListener() {
        return userListener;
    }
}
