/*
 * Passes role data from the game to the channel. setRoleData wraps the raw map in a
 * DJ_GameRoleInfo and hands it to the LeiDian_ChannelManager singleton, and every caller shares
 * the one lazily created proxy.
 */
package com.dj.tools.manager;

import android.app.Activity;

import com.dj.game.handle.LeiDian_ChannelManager;

import java.util.Map;

/**
 * The game's way to the channel for calls that come from Lua.
 */
public class DJ_GameProxy {
    private static DJ_GameProxy instance;

    public static DJ_GameProxy getInstance() {
        if (instance == null) {
            instance = new DJ_GameProxy();
        }
        return instance;
    }

    public void setRoleData(Activity activity, Map<String, String> roleData) {
        LeiDian_ChannelManager.getInstance().setRoleData(activity, new DJ_GameRoleInfo(roleData));
    }
}
