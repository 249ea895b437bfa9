// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

public class FileVerifier {
    public static boolean verify(String target, String value, Context context) {
        return false;
    }

    public static NotificationInfo create(Context context, String messageId, String url, String content,
                                          String packageName) {
        return null;
    }

    public static void update(Context context, NotificationInfo info) {
    }
}
