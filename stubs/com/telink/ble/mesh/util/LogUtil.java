/*
 * Stand-in for the Telink BLE mesh SDK's LogUtil: logs through android.util.Log.
 */
package com.telink.ble.mesh.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
