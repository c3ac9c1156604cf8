package com.dradafen.radar.activity.base;

import android.os.SystemClock;

/**
 * Drops a repeated tap: true when the same id (a view id, or a class hash for screen starts) was
 * seen less than the interval ago.
 */
public class ButtonFastUtil {

    private static final long DEFAULT_INTERVAL = 1000L;

    /**
     * One last id and time is shared by the whole app, so a tap on another id resets the window;
     * A, B, A within a second all pass.
     */
    private static int lastId;
    private static long lastTime;

    public static boolean isFastDoubleClick(int id) {
        return isFastDoubleClick(id, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(int id, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is unaffected by clock changes. A dropped tap does not renew lastTime,
        // so steady tapping passes once per interval.
        if (id == lastId && now - lastTime < intervalMs) {
            return true;
        }
        lastId = id;
        lastTime = now;
        return false;
    }

    public static boolean isFastDoubleClickClass(int classHash) {
        return isFastDoubleClick(classHash);
    }
}
