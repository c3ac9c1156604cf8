/*
 * Stand-in for the Telink BLE mesh SDK's ConnectionFilter: which device to connect to.
 */
package com.telink.ble.mesh.entity;

public class ConnectionFilter {
    public static final int TYPE_MAC_ADDRESS = 1;

    public final int type;
    public final String target;

    public ConnectionFilter(int type, String target) {
        this.type = type;
        this.target = target;
    }
}
