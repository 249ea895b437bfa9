// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.ui.web;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class JsBridge {
    final Context context;
    final PushMessage message;

    public JsBridge(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }
}
