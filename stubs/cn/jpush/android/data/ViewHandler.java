// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.os.Handler;
import android.os.Looper;

class ViewHandler extends Handler {
    final PushPopupView view;

    ViewHandler(PushPopupView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }
}
