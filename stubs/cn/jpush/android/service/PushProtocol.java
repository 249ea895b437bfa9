// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.service;

/** The native protocol library is not here: no connection is ever made. */
public class PushProtocol {
    public static long InitConn() {
        return 0;
    }

    public static long Close(long connection) {
        return 0;
    }

    public static int LogPushWithBack(long connection, byte[] ret, long uid, String password, String appKey, int version) {
        return -1;
    }

    public static int RecvPush(long connection, byte[] buffer, int timeout) {
        return -1;
    }

    public static String GetEsg(long connection) {
        return "";
    }
}
