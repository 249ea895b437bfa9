// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android;

import android.content.Context;

public class Globals {
    public static String appKey = "";
    public static boolean loginReady = false;
    public static Context appContext;
    public static int iconResId = android.R.drawable.stat_notify_chat;
}
