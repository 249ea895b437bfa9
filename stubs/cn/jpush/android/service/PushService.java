// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.net.InetAddress;

/** The push service core is not rebuilt: it keeps its state and never connects. */
public class PushService extends Service {
    public static boolean active = false;
    public static boolean keepAliveEnabled = false;
    public static boolean reconnectPending = false;
    public static boolean registered = false;
    public static boolean reportEnabled = false;
    public static String lastArrayJson;
    public static String lastJsonText;
    public static String lastObjectKey;
    public static String password;
    public static long uid = 0;
    public static int messageId = 0;
    public static long serverTime = 0;
    public static long syncTime = 0;
    public static long timeBase = 0;
    public static long timeBaseSeconds = 0;

    long connection = 0;
    Thread connectionThread;
    byte[] receiveBuffer = new byte[8192];
    InetAddress[] resolvedAddresses;
    InetAddress resolvedAddress;
    boolean resolved = false;
    boolean restarting = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isRunning() {
        return false;
    }

    public static boolean isRegistered(Context context) {
        return registered;
    }

    public static String getReportDate() {
        return "";
    }

    public static void clearState() {
    }

    public static void dumpResponse(byte[] data, int length) {
    }

    static void startPushInternal(PushService service, boolean a, boolean b, boolean c) {
    }

    static void cleanupPush(PushService service) {
    }

    static void access$3900(PushService service, boolean flag) {
    }

    static boolean access$4000(PushService service, int id) {
        return false;
    }

    static void access$4800(PushService service) {
    }

    int connect() {
        return -1;
    }

    void setConnected(boolean connected) {
    }

    void register() {
    }

    void onDisconnected() {
    }

    void onLoggedIn() {
    }

    void onLoginRejected() {
    }

    void refreshKeepAlive() {
    }

    void scheduleRelogin(int delay) {
    }

    void scheduleRetry(long delay) {
    }

    void sendState(int state, String msg) {
    }

    void syncBlockApp(int flag) {
    }

    void handlePush(int length) {
    }

    void checkConnection() {
    }

    void release() {
    }

    void reportStatus(int state, String msg) {
    }
}
