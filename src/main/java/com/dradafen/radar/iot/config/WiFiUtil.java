package com.dradafen.radar.iot.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * Reads the state of the phone's Wi-Fi connection.
 */
public class WiFiUtil {

    private static WiFiUtil instance;

    private final WifiManager mWifiManager;

    private WiFiUtil(Context context) {
        // The application context is used, so the held singleton does not keep an activity alive.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WiFiUtil getInstance(Context context) {
        if (instance == null) {
            // The first caller's context fixes the manager for the rest of the process.
            instance = new WiFiUtil(context);
        }
        return instance;
    }

    /**
     * True when the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is up, which counts as not Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The SSID as the platform gives it: in quotes, or "<unknown ssid>".
     */
    public String getSSID() {
        return mWifiManager.getConnectionInfo().getSSID();
    }

    public String getBSSID() {
        return mWifiManager.getConnectionInfo().getBSSID();
    }

    public boolean checkWifiOpen() {
        return mWifiManager.isWifiEnabled();
    }

    public boolean is5GHZWifi() {
        // Frequency is in MHz: 2.4 GHz channels lie below 2500 and 5 GHz ones above 4900.
        return mWifiManager.getConnectionInfo().getFrequency() > 4900;
    }

    /**
     * The phone's address on the Wi-Fi network, e.g. "192.168.1.5"; "0.0.0.0" when not connected.
     */
    public String getLocalIPAddress() {
        int ip = mWifiManager.getConnectionInfo().getIpAddress();
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xFF, ip >> 8 & 0xFF, ip >> 16 & 0xFF, ip >> 24 & 0xFF);
    }

    public boolean checkStateCanUse() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }
}
