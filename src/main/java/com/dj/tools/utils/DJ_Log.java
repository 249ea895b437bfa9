/*
 * Thin wrappers over android.util.Log that give every debug, error and info line the same tag.
 */
package com.dj.tools.utils;

import android.util.Log;

public class DJ_Log {
    private static final String TAG = "DJ_SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
