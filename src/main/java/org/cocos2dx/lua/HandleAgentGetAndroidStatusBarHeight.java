/*
 * Returns the status bar height from AppActivity.getStatusBarHeight as a decimal string, but only
 * on Android P or later when the window insets report a display cutout; in every other case it
 * returns "0".
 */
package org.cocos2dx.lua;

import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

class HandleAgentGetAndroidStatusBarHeight implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String back) throws Exception{
        int hight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The root insets are null when the decor view is not attached to a window, which
            // leaves the height at 0.
            WindowInsets windowInsets = app._activity.getWindow().getDecorView().getRootWindowInsets();
            Log.e("@windows","get windows");
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null) {
                    hight = AppActivity.getStatusBarHeight(app._activity);
                }
            }
        } 
        return String.valueOf(hight);
    }
}
