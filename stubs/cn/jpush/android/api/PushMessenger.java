// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class PushMessenger {
    public static void applyKey(Context context, String key) {
    }

    public static void resend(Context context, PushMessage message) {
    }
}
