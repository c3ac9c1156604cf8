package com.dradafen.radar.common.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts with the application context; calls from other threads are posted to the main
 * thread.
 */
public class ToastUtils {

    private static Application sApp;

    /**
     * Must run before any show call, as sApp stays null until then.
     */
    public static void init(Application application) {
        sApp = application;
    }

    public static void show(CharSequence text) {
        // Toasts are made only on the main thread; other threads post the same call back to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sApp, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }

    public static void show(int resId) {
        show(sApp.getText(resId));
    }
}
