// Stand-in for the FastBle library: its log helper, switched by BleManager.enableLog.
package com.clj.fastble.utils;

import android.util.Log;

public class BleLog {
    public static boolean isPrint = true;

    public static void i(String msg) {
        if (isPrint) {
            Log.i("FastBle", msg);
        }
    }
}
