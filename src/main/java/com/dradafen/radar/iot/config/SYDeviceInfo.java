package com.dradafen.radar.iot.config;

/**
 * The "deviceInfo" object of a device's discovery reply, parsed by Gson.
 */
public class SYDeviceInfo {

    private String deviceId;
    private String deviceVersion;
    private String deviceProduct;
    private String deviceMac;
    private String userId;
    /**
     * Stays 0 when the reply leaves it out.
     */
    private int attribute;

    public DeviceScanInfo toDeviceScanInfo() {
        return new DeviceScanInfo(deviceId, deviceVersion, deviceProduct, deviceMac, userId, attribute);
    }
}
