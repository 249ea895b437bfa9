// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.util;

public class n {
    public static byte[] a(String url, int retries, long interval, int type) {
        return null;
    }
}
