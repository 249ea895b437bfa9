/*
 * The game's main activity, which forwards its lifecycle to the channel singleton. onCreate builds
 * the AppInterface that Lua calls go through, then starts channel init with the current
 * orientation, and the outcome of init is only logged. onResume, onPause and onDestroy pass
 * straight on to the same channel object.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dj.game.handle.LeiDian_ChannelManager;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.utils.DJ_Log;

public class AppActivity extends Activity {
    AppInterface appInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor stores this object as AppInterface's static instance, which callJava
        // hands to every handler.
        appInterface = new AppInterface(this);
        // Any orientation other than landscape, including undefined, is passed as false.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LeiDian_ChannelManager.getInstance().appInit(this, landscape, new DJ_InitCallback() {
            @Override
            public void onSuccess(String msg) {
                DJ_Log.d("appInit onSuccess: " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                DJ_Log.e("appInit onFailed: " + code + ", " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LeiDian_ChannelManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LeiDian_ChannelManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The channel is called before super.onDestroy, the reverse of onResume and onPause, which
        // call super first.
        LeiDian_ChannelManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * The height of the system status bar, from the system's status_bar_height dimension.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and the height is then 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
