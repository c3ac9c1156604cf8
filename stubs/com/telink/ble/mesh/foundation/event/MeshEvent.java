/*
 * Stand-in for the Telink BLE mesh SDK's MeshEvent: connection progress; the desc names the
 * action mode ("MODE_AUTO_CONNECT", "MODE_OTA", "MODE_IDLE").
 */
package com.telink.ble.mesh.foundation.event;

import com.telink.ble.mesh.foundation.Event;

public class MeshEvent extends Event<String> {
    public static final String EVENT_TYPE_DISCONNECTED = "com.telink.ble.mesh.EVENT_TYPE_DISCONNECTED";
    public static final String EVENT_TYPE_SCAN = "com.telink.ble.mesh.SCAN";
    public static final String EVENT_TYPE_CONNECTING = "com.telink.ble.mesh.CONNECTING";
    public static final String EVENT_TYPE_MESH_EMPTY = "com.telink.ble.mesh.MESH_EMPTY";

    private final String desc;

    public MeshEvent(String type, String desc) {
        super(type);
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
