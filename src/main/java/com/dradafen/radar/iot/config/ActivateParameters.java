/*
 * Collects the settings of one device activation run as key-value entries in BaseParameter,
 * through its set method and its typed getters. These settings include Wi-Fi credentials, device
 * SSID, timeouts, activation type, brand and MQTT options, gateway id and device MAC. Each setter
 * writes one private string key and returns this, so calls chain. The matching getter reads the
 * same key back, most with a fallback for a key that was never set. Setter and getter must use the
 * same key constant, since a getter only sees values stored under its own key.
 */
package com.dradafen.radar.iot.config;

import com.dradafen.radar.iot.mesh.BaseParameter;

import java.util.List;

/**
 * 激活参数
 */

public class ActivateParameters extends BaseParameter {

    private static final String ACTIVATE_WIFI_SSID = "ACTIVATE_WIFI_SSID";
    private static final String ACTIVATE_WIFI_PWD = "ACTIVATE_WIFI_PWD";
    private static final String ACTIVATE_DEVICE_SSID = "ACTIVATE_DEVICE_SSID";
    /**
     * Modes meant for setActivateType; getActivateType falls back to 0, which matches none of
     * these four.
     */
    public static int TYPE_SCAN = 1;
    public static int TYPE_MANUAL = 2;
    public static int TYPE_QR_CODE = 3;
    public static int TYPE_MANUAL_AP = 4;
    private static final String ACTIVATE_TIME_OUT = "ACTIVATE_TIME_OUT";
    private static final String ACTIVATE_TYPE = "ACTIVATE_TYPE";
    private static final String ACTIVATE_QR_INFO = "ACTIVATE_QR_INFO";
    private static final String ACTIVATE_PRODUCT_LIST = "ACTIVATE_PRODUCT_LIST";
    private static final String ACTIVATE_LOCAL_DEVICE_ENABLE = "ACTIVATE_LOCAL_DEVICE_ENABLE";
    private static final String ACTIVATE_VERSION_MATCHED = "ACTIVATE_VERSION_MATCHED";
    private static final String ACTIVATE_BRAND_MATCHED = "ACTIVATE_BRAND_MATCHED";
    private static final String ACTIVATE_MQTT_TYPE = "ACTIVATE_MQTT_TYPE";
    private static final String ACTIVATE_SKIP_ENABLE = "ACTIVATE_SKIP_ENABLE";
    private static final String ACTIVATE_CONNECT_WIFI_TIME = "ACTIVATE_CONNECT_WIFI_TIME";
    private static final String ACTIVATE_SWITCH_WIFI_TIME = "ACTIVATE_SWITCH_WIFI_TIME";
    private static final String ACTIVATE_BRAND_LIST = "ACTIVATE_BRAND_LIST";
    private static final String ACTIVATE_GATEWAY_ID = "ACTIVATE_GATEWAY_ID";
    private static final String ACTIVATE_DEVICE_MAC = "ACTIVATE_DEVICE_MAC";
    private static final String ACTIVATE_ESPTOUCH_ENABLE = "ACTIVATE_ESPTOUCH_ENABLE";
    private static final String ACTIVATE_BRAND_RESULT = "ACTIVATE_BRAND_RESULT";
    /**
     * The stored key is "ACTIVATE_SCAN_TIME" rather than the constant's name, so code reading this
     * entry by literal string must use that value.
     */
    private static final String ACTIVATE_SCAN_BLE_TIME = "ACTIVATE_SCAN_TIME";
    /**
     * Values meant for setActivateVersionMatched; getActivateVersionMatched returns 0 when unset,
     * which is neither of them.
     */
    public static final int DEVICE_MATCHED_RELEASE = 1;
    public static final int DEVICE_MATCHED_DEBUG = 2; // 支持debug

    private static final String ACTIVATE_TYPE_CHECK = "ACTIVATE_TYPE_CHECK";
    private static final String ACTIVATE_CLEAR_BLACK = "ACTIVATE_CLEAR_BLACK"; // 清除黑名单
    private static final String ACTIVATE_SWITCH_WIFI = "ACTIVATE_SWITCH_WIFI"; // 默认关闭 true 开启

    /**
     * Returning this lets calls chain, for example new
     * ActivateParameters().setActivateWifiSsid(s).setActivateWifiPwd(p).setActivateType(TYPE_SCAN).
     */
    public ActivateParameters setActivateWifiSsid(String ssid) {
        set(ACTIVATE_WIFI_SSID, ssid);
        return this;
    }

    public ActivateParameters setActivateWifiPwd(String pwd) {
        set(ACTIVATE_WIFI_PWD, pwd);
        return this;
    }

    public ActivateParameters setActivateDeviceSsid(String ssid) {
        set(ACTIVATE_DEVICE_SSID, ssid);
        return this;
    }

    public ActivateParameters setActivateTimeOut(long timeOut) {
        set(ACTIVATE_TIME_OUT, timeOut);
        return this;
    }

    /**
     * No check is made that the value is one of the TYPE_ constants.
     */
    public ActivateParameters setActivateType(int activateType) {
        set(ACTIVATE_TYPE, activateType);
        return this;
    }

    @Deprecated
    public ActivateParameters setActivateQrInfo(QRInfo qrInfo) {
        set(ACTIVATE_QR_INFO, qrInfo);
        return this;
    }

    public ActivateParameters setActivateProductList(String productList) {
        set(ACTIVATE_PRODUCT_LIST, productList);
        return this;
    }

    public ActivateParameters setActivateLocalDeviceEnable(boolean localDeviceEnable) {
        set(ACTIVATE_LOCAL_DEVICE_ENABLE, localDeviceEnable);
        return this;
    }


    public ActivateParameters setActivateConnectWifiTime(long connectWifiTime) {
        set(ACTIVATE_CONNECT_WIFI_TIME, connectWifiTime);
        return this;
    }

    public ActivateParameters setActivateSwitchWifiTime(long switchWifiWifiTime) {
        set(ACTIVATE_SWITCH_WIFI_TIME, switchWifiWifiTime);
        return this;
    }

    public ActivateParameters setActivateSkipEnable(boolean skipEnable) {
        set(ACTIVATE_SKIP_ENABLE, skipEnable);
        return this;
    }

    public ActivateParameters setActivateVersionMatched(int versionMatched) {
        set(ACTIVATE_VERSION_MATCHED, versionMatched);
        return this;
    }

    @Deprecated
    public ActivateParameters setActivateBrandMatched(int brandMatched) {
        set(ACTIVATE_BRAND_MATCHED, brandMatched);
        return this;
    }

    public ActivateParameters setActivateBrandList(List<String> list) {
        set(ACTIVATE_BRAND_LIST, list);
        return this;
    }

    public ActivateParameters setActivateBrandResult(BrandResult brandResult) {
        set(ACTIVATE_BRAND_RESULT, brandResult);
        return this;
    }

    public ActivateParameters setActivateMqttType(int mqttType) {
        set(ACTIVATE_MQTT_TYPE, mqttType);
        return this;
    }

    public ActivateParameters setActivateGatewayId(int gatewayId) {
        set(ACTIVATE_GATEWAY_ID, gatewayId);
        return this;
    }

    public ActivateParameters setActivateDeviceMac(String deviceMac) {
        set(ACTIVATE_DEVICE_MAC, deviceMac);
        return this;
    }

    public ActivateParameters setActivateESPTouchEnable(boolean value) {
        set(ACTIVATE_ESPTOUCH_ENABLE, value);
        return this;
    }

    /**
     * The argument is named second; getActivateScanBleTime returns 10 when this was never called.
     */
    public ActivateParameters setActivateScanBleTime(int second) {
        set(ACTIVATE_SCAN_BLE_TIME, second);
        return this;
    }

    /**
     * Despite its get prefix, this stores type under the type-check key and returns this for
     * chaining; the no-argument getActivateTypeCheck reads it back.
     */
    public ActivateParameters getActivateTypeCheck(int type) {
        set(ACTIVATE_TYPE_CHECK, type);
        return this;
    }

    public ActivateParameters setActivateClearBlack(int clearBlack) {
        set(ACTIVATE_CLEAR_BLACK, clearBlack);
        return this;
    }

    public ActivateParameters setActivateSwitchWifi(boolean switchWifi) {
        set(ACTIVATE_SWITCH_WIFI, switchWifi);
        return this;
    }


    public String getActivateWifiSsid() {
        return getString(ACTIVATE_WIFI_SSID);
    }

    public String getActivateWifiPwd() {
        return getString(ACTIVATE_WIFI_PWD);
    }

    public String getActivateDeviceSsid() {
        return getString(ACTIVATE_DEVICE_SSID);
    }

    /**
     * Falls back to 90000 when setActivateTimeOut was never called.
     */
    public long getActivateTimeOut() {
        return getLong(ACTIVATE_TIME_OUT, 90 * 1000L);
    }

    public int getActivateType() {
        return getInt(ACTIVATE_TYPE, 0);
    }

    /**
     * Returns Object although the setter takes a QRInfo, so callers must cast the result
     * themselves.
     */
    public Object getActivateQrInfo() {
        return get(ACTIVATE_QR_INFO);
    }

    public int getActivateVersionMatched() {
        return getInt(ACTIVATE_VERSION_MATCHED, 0);
    }

    public String getActivateProductList() {
        return getString(ACTIVATE_PRODUCT_LIST);
    }

    /**
     * Both the local-device flag here and the skip flag below read false when unset.
     */
    public boolean getActivateLocalDeviceEnable() {
        return getBool(ACTIVATE_LOCAL_DEVICE_ENABLE, false);
    }

    /**
     * Falls back to 15000 here and to 5000 for the switch time below when unset.
     */
    public long getActivateConnectWifiTime() {
        return getLong(ACTIVATE_CONNECT_WIFI_TIME, 15 * 1000);
    }

    public long getActivateSwitchWifiTime() {
        return getLong(ACTIVATE_SWITCH_WIFI_TIME, 5 * 1000);
    }

    public boolean getActivateSkipEnable() {
        return getBool(ACTIVATE_SKIP_ENABLE, false);
    }

    public int getActivateBrandMatched() {
        return getInt(ACTIVATE_BRAND_MATCHED, 0);
    }

    public int getActivateMqttType() {
        return getInt(ACTIVATE_MQTT_TYPE, 0);
    }

    /**
     * The generic cast is unchecked, so the catch only sees a failure when the stored value is not
     * a List at all; element types are checked only when the caller reads them. A failed cast
     * returns null.
     */
    @Deprecated
    public List<String> getActivateBrandList() {
        List<String> list = null;
        try {
            list = (List<String>) get(ACTIVATE_BRAND_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getActivateGatewayId() {
        return getInt(ACTIVATE_GATEWAY_ID, 0);
    }

    public String getActivateDeviceMac() {
        return getString(ACTIVATE_DEVICE_MAC);
    }

    /**
     * Unlike the other boolean getters, this defaults to true, so ESPTouch stays enabled unless
     * setActivateESPTouchEnable(false) is called.
     */
    public boolean getActivateESPTouchEnable() {
        return getBool(ACTIVATE_ESPTOUCH_ENABLE, true);
    }

    /**
     * Unlike getActivateBrandList, this cast is not wrapped in a catch, so a value of another type
     * under this key throws ClassCastException to the caller.
     */
    public BrandResult getActivateBrandResult() {
        return (BrandResult) get(ACTIVATE_BRAND_RESULT);
    }

    public int getActivateScanBleTime() {
        return getInt(ACTIVATE_SCAN_BLE_TIME, 10);
    }

    /**
     * Returns 1 when nothing was stored through getActivateTypeCheck(int).
     */
    public int getActivateTypeCheck() {
        return getInt(ACTIVATE_TYPE_CHECK, 1);
    }

    /**
     * Returns 0 when setActivateClearBlack was never called.
     */
    public int getActivateClearBlack() {
        return getInt(ACTIVATE_CLEAR_BLACK, 0);
    }

    public boolean getActivateSwitchWifi() {
        return getBool(ACTIVATE_SWITCH_WIFI, false);
    }
}
