// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

public class RegistrationStore {
    public static String find(Context context, String packageName) {
        return null;
    }
}
