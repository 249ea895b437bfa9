// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

public class PackageChecker {
    public static boolean check(String field, String value, Context context) {
        return false;
    }
}
