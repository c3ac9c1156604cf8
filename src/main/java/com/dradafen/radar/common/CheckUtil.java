package com.dradafen.radar.common;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

/**
 * Input and device-state checks.
 */
public class CheckUtil {

    /**
     * Dotted IPv4 address, each part 0..255.
     */
    public static boolean isIP(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * True when location is on through GPS or the network provider.
     */
    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * An http:// or https:// address with a host and no spaces.
     */
    public static boolean isHTTP(String url) {
        return !TextUtils.isEmpty(url) && url.matches("(?i)https?://[^\\s/?#]+[^\\s]*");
    }
}
