package com.dradafen.radar.common;

import java.util.Locale;

public class TimeUtil {

    /**
     * A duration in milliseconds as seconds, e.g. 1234 gives "1.234s".
     */
    public static String formatTime(long millis) {
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        return String.format(Locale.ENGLISH, "%d.%03ds", millis / 1000, millis % 1000);
    }
}
