/*
 * Stand-in for the Telink BLE mesh SDK's ContextUtil: the running platform's SDK level.
 */
package com.telink.ble.mesh.util;

import android.os.Build;

public final class ContextUtil {
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private ContextUtil() {
    }
}
