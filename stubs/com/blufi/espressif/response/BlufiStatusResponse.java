// Stand-in for the ESP BluFi library: the device status reported after configure.
package com.blufi.espressif.response;

/**
 * Empty here; the library's response reports the mode and Wi-Fi state.
 */
public class BlufiStatusResponse {
}
