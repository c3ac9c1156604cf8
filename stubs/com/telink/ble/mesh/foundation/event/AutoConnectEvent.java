/*
 * Stand-in for the Telink BLE mesh SDK's AutoConnectEvent: logged in to the mesh through a proxy.
 */
package com.telink.ble.mesh.foundation.event;

import com.telink.ble.mesh.foundation.Event;

public class AutoConnectEvent extends Event<String> {
    public static final String EVENT_TYPE_AUTO_CONNECT_LOGIN = "com.telink.ble.mesh.EVENT_TYPE_AUTO_CONNECT_LOGIN";

    public AutoConnectEvent(String type) {
        super(type);
    }
}
