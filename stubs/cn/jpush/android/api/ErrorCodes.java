// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.api;

public class ErrorCodes {
    public static final int TIMEOUT = 1;

    public static boolean isError(int code) {
        return code != 0;
    }
}
