/*
 * Holds the Android resource ids that a device manifest assigns to one product: string ids for the
 * open and close hints and the product name, and mipmap ids for device and group icons and control
 * images. Manifests fill one instance through the setters and register it in
 * deviceConfig.mDeviceResourceMap under product keys. All sixteen fields are plain ints with a
 * getter and setter and no logic. A field never set stays 0, which Android does not assign to any
 * resource.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;

/**
 * Describes:设备操作资源
 */
public class DeviceResource implements Serializable {

    private int deviceBackground;//控制界面背景

    private int deviceProductName; //产品名称
    private int deviceIcon; //图标
    /**
     * The breaker and eight-key manifests set neither the open nor the close icon, so both stay 0
     * for those products.
     */
    private int deviceOpenIcon; //灯开的时候的icon
    private int deviceCloseIcon; //灯关的时候的icon
    private int deviceAutoIcon;
    /**
     * The hint and control-icon fields are public and also have accessors, so a direct write and a
     * setter call change the same value.
     */
    public int deviceOpenHint;  //打开提示
    public int deviceCloseHint;  //关闭提示
    /**
     * BreakerManifest leaves this at 0 and puts its control image in deviceBackground instead.
     */
    public int deviceControlIcon;
    public int deviceControlCloseIcon;

    /**
     * Kept apart from deviceIcon; the eight-key manifest sets both to the same image.
     */
    private int groupIcon; //图标
    private int groupOpenIcon; //灯开的时候的icon
    private int groupCloseIcon; //灯关的时候的icon
    private int groupAutoIcon;
    /**
     * Both manifests set this to the same image they use for deviceBackground.
     */
    public int groupControlIcon;
    public int groupControlCloseIcon;

    public int getDeviceBackground() {
        return deviceBackground;
    }

    public void setDeviceBackground(int deviceBackground) {
        this.deviceBackground = deviceBackground;
    }

    public int getDeviceProductName() {
        return deviceProductName;
    }

    public void setDeviceProductName(int deviceProductName) {
        this.deviceProductName = deviceProductName;
    }

    public int getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getDeviceOpenIcon() {
        return deviceOpenIcon;
    }

    public void setDeviceOpenIcon(int deviceOpenIcon) {
        this.deviceOpenIcon = deviceOpenIcon;
    }

    public int getDeviceCloseIcon() {
        return deviceCloseIcon;
    }

    public void setDeviceCloseIcon(int deviceCloseIcon) {
        this.deviceCloseIcon = deviceCloseIcon;
    }

    public int getDeviceAutoIcon() {
        return deviceAutoIcon;
    }

    public void setDeviceAutoIcon(int deviceAutoIcon) {
        this.deviceAutoIcon = deviceAutoIcon;
    }

    public int getDeviceControlIcon() {
        return deviceControlIcon;
    }

    public void setDeviceControlIcon(int deviceControlIcon) {
        this.deviceControlIcon = deviceControlIcon;
    }

    public int getDeviceOpenHint() {
        return deviceOpenHint;
    }

    public void setDeviceOpenHint(int deviceOpenHint) {
        this.deviceOpenHint = deviceOpenHint;
    }

    public int getDeviceCloseHint() {
        return deviceCloseHint;
    }

    public void setDeviceCloseHint(int deviceCloseHint) {
        this.deviceCloseHint = deviceCloseHint;
    }

    public int getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(int groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getGroupOpenIcon() {
        return groupOpenIcon;
    }

    public void setGroupOpenIcon(int groupOpenIcon) {
        this.groupOpenIcon = groupOpenIcon;
    }

    public int getGroupCloseIcon() {
        return groupCloseIcon;
    }

    public void setGroupCloseIcon(int groupCloseIcon) {
        this.groupCloseIcon = groupCloseIcon;
    }

    public int getGroupAutoIcon() {
        return groupAutoIcon;
    }

    public void setGroupAutoIcon(int groupAutoIcon) {
        this.groupAutoIcon = groupAutoIcon;
    }

    public int getGroupControlIcon() {
        return groupControlIcon;
    }

    public void setGroupControlIcon(int groupControlIcon) {
        this.groupControlIcon = groupControlIcon;
    }

    public int getGroupControlCloseIcon() {
        return groupControlCloseIcon;
    }

    public void setGroupControlCloseIcon(int groupControlCloseIcon) {
        this.groupControlCloseIcon = groupControlCloseIcon;
    }

    public int getDeviceControlCloseIcon() {
        return deviceControlCloseIcon;
    }

    public void setDeviceControlCloseIcon(int deviceControlCloseIcon) {
        this.deviceControlCloseIcon = deviceControlCloseIcon;
    }
}
