// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

public class MessageStore {
    public static void save(Context context, String target, String message) {
    }
}
