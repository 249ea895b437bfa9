// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.TagAliasBean;
import cn.jpush.android.data.PushEntity;

/** Calls into the push service; with no push server here they report nothing. */
public class ServiceInterface {
    public static String udpHost = "localhost";
    public static int udpPort = 0;
    public static String altUdpHost = "localhost";
    public static int altUdpPort = 0;

    public static void a(String messageId, int code, Context context) {
    }

    public static void a(String messageId, int code, String data, Context context) {
    }

    public static void reportAction(String messageId, int code, Context context) {
    }

    public static void reportActionWithData(String messageId, int code, String data, Context context) {
    }

    public static void reportMessageStatus(String messageId, int code, Context context) {
    }

    public static void sendReport(Context context, String key) {
    }

    public static void restart(Context context) {
    }

    public static void restartDelayed(Context context, int delay) {
    }

    public static boolean isAppActive(Context context) {
        return false;
    }

    public static boolean isStopped(Context context) {
        return true;
    }

    public static void onNetworkConnected(Context context) {
    }

    public static void onNetworkDisconnected(Context context) {
    }

    public static void resumeDownload(Context context, PushEntity task) {
    }

    public static TagAliasBean getTagAliasBean(int id) {
        return null;
    }

    public static void removeTagAliasBean(int id) {
    }
}
