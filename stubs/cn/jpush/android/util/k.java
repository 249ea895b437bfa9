// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

public class k {
    public static String a(Context context, String messageId) {
        return context.getFilesDir() + File.separator + messageId + File.separator;
    }

    public static String b(Context context, String messageId) {
        return context.getCacheDir() + File.separator + messageId + File.separator;
    }
}
