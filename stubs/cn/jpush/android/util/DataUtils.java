// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {
    public static boolean needsRegistration(Context context) {
        return true;
    }

    public static String buildFailureReport(Context context, String url) {
        return url;
    }

    public static void decodeResponse(byte[] data) {
    }

    public static int getResponseLength(byte[] data) {
        return data.length;
    }

    public static void installApk(Context context, String path) {
    }

    public static void onReceiverMissing(Context context) {
    }

    public static void processLocalEntity(Context context, PushEntity task) {
    }

    public static JSONObject buildReport(String type, JSONArray items) {
        return null;
    }

    public static String getDeviceInfo(Context context) {
        return android.os.Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return "";
    }

    public static String getReportTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static boolean isNotificationEnabled(Context context) {
        return false;
    }

    public static boolean matchesPackage(Context context, String packageName, String expected) {
        return packageName.equals(expected);
    }

    public static boolean hasReceiver(Context context, String action, boolean ordered) {
        return false;
    }

    public static Intent getNotificationIntent(Context context, PushEntity task, boolean extra) {
        return new Intent();
    }

    public static String getContextDescription(Context context) {
        return context.getPackageName();
    }

    public static String getEnvironmentDescription() {
        return android.os.Build.VERSION.RELEASE;
    }
}
