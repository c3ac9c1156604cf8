// Stand-in for the ESP BluFi library: a Wi-Fi scan entry (the app uses only the type).
package com.blufi.espressif.response;

/**
 * Empty here; the library's entry has SSID and RSSI getters.
 */
public class BlufiScanResult {
}
