/*
 * Holds what is known about one device found during setup: identity, IP address, firmware and
 * product strings, a user id and a parent device number for sub-devices. Each of the two
 * constructors fills a different subset of fields. The rest start as null or 0 and are filled
 * through setters. isConfigDevice reads only the user id field.
 */
package com.dradafen.radar.iot.config;

import java.io.Serializable;

/**
 * Every field is a String or an int, so Java serialization of the object needs no custom handling.
 */
public class DeviceScanInfo implements Cloneable, Serializable {

    String deviceName;    // 设备名称
    String deviceId;
    String deviceIp;        // 配网设备的IP地址
    String deviceVersion;
    String deviceProduct;
    String deviceMac;
    String userId;
    int mainDeviceId;   // 子设备信息：父设备地址

    int changeMqttInfo;
    int attribute;

    /**
     * Used for a directly scanned device. deviceName, deviceIp, mainDeviceId and changeMqttInfo
     * stay null or 0 and must be set afterwards if needed.
     */
    public DeviceScanInfo(String deviceId, String deviceVersion, String deviceProduct, String deviceMac, String userId, int attribute) {
        this.deviceId = deviceId;
        this.deviceVersion = deviceVersion;
        this.deviceProduct = deviceProduct;
        this.deviceMac = deviceMac;
        this.userId = userId;
        this.attribute = attribute;
    }

    /**
     * Leaves deviceVersion and userId null, so isConfigDevice returns false for these objects
     * until setUserId is called.
     */
    public DeviceScanInfo(String deviceId, int mainDeviceId, String deviceProduct, String deviceMac) {
        this.mainDeviceId = mainDeviceId;
        this.deviceId = deviceId;
        this.deviceProduct = deviceProduct;
        this.deviceMac = deviceMac;
    }//子设备配网用

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceProduct() {
        return deviceProduct;
    }

    public void setDeviceProduct(String deviceProduct) {
        this.deviceProduct = deviceProduct;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getMainDeviceId() {
        return mainDeviceId;
    }

    public void setMainDeviceId(int mainDeviceId) {
        this.mainDeviceId = mainDeviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getChangeMqttInfo() {
        return changeMqttInfo;
    }

    public void setChangeMqttInfo(int changeMqttInfo) {
        this.changeMqttInfo = changeMqttInfo;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    /**
     * True only for a non-null userId that is not "0" after trimming: " 0 " and null give false,
     * while "1024" gives true.
     */
    public boolean isConfigDevice() {
        return getUserId() != null && !"0".equals(getUserId().trim());
    }

    @Override
    public String toString() {
        return "DeviceScanInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceProduct='" + deviceProduct + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", userId='" + userId + '\'' +
                ", mainDeviceId=" + mainDeviceId +
                ", changeMqttInfo=" + changeMqttInfo +
                ", attribute=" + attribute +
                '}';
    }
}
