/*
 * Maps numeric connectivity codes to radio and gateway kinds. getType returns WIFI for any unknown
 * code, the same fallback PidManager uses for a malformed pid.
 */
package com.dradafen.radar.common.app;

public enum WirelessType {
    WIFI("Wifi", 1),
    BLE_MESH("BLE_mesh", 2),
    ZIGBEE("zigbee", 3),
    BLE_GETAWAY("ble_gateway", 4),
    ZIGBEE_GATEWAY("zigbee_gateway", 5),
    BLE_AND_ZIGBEE_GATEWAY("ble_and_zigbee_gateway", 6),
    SERVICE("Service", 7);


    private int index;
    private String name;

    WirelessType(String name, int index) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public static WirelessType getType(int index) {
        for (WirelessType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return WIFI;
    }

    /**
     * Joins the code and the name with an underscore, for example "2_BLE_mesh" for BLE_MESH.
     */
    @Override
    public String toString() {
        return index + "_" + name;
    }

}
