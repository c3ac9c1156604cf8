/*
 * One shared instance posts each runnable to the main looper, so a call made on the main thread
 * still runs later rather than inline.
 */
package com.dradafen.radar.iot.config;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs provisioning callbacks on the main thread.
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
