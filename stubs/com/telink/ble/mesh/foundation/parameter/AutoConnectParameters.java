/*
 * Stand-in for the Telink BLE mesh SDK's AutoConnectParameters: connect to any node of the mesh.
 */
package com.telink.ble.mesh.foundation.parameter;

public class AutoConnectParameters {
}
