/*
 * Stand-in for the Telink BLE mesh SDK's AccessType: which key encrypts an access message.
 */
package com.telink.ble.mesh.core.networking;

public enum AccessType {
    APPLICATION, DEVICE
}
