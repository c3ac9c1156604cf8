/*
 * Maps the integer result codes of device network setup to fixed messages, with 0 as success,
 * negative codes, small positive codes and a 200-range block. getErrorType turns a raw code back
 * into a constant.
 */
package com.dradafen.radar.iot.config;

public enum DeviceConfigError {
    ERROR_MINUS_1(-1, "一般性错误"),
    ERROR_MINUS_2(-2, "重复设置密码"),
    ERROR_MINUS_3(-3, "设备已被绑定"),
    ERROR_MINUS_4(-4, "程序繁忙"),
    ERROR_MINUS_5(-5, "未扫描到设备"),
    ERROR_MINUS_6(-6, "内存空间溢出"),
    ERROR_CODE_SUCCESS(0, "成功"),
    ERROR_2(2, "您输入的路由器密码错误"),
    ERROR_3(3, "设备未找到该ssid的路由器"),
    ERROR_4(4, "设备连接路由器失败"),
    ERROR_5(5, "设备未接收到ssid和密码"),
    ERROR_200(200, "设备与APP的服务器不一致"),
    ERROR_201(201, "当前未连接WiFi,配网失败"),
    ERROR_202(202, "配网的WIFI名称为空，配网失败"),
    ERROR_203(203, "配网超时"),
    ERROR_204(204, "蓝牙对象为空"),
    ERROR_205(205, "蓝牙连接失败"),
    ;
    private int errorCode;
    private String msg;

    DeviceConfigError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Searches values() linearly for an equal code. Any code not listed, such as 7, falls back to
     * ERROR_MINUS_1 rather than null.
     */
    public static DeviceConfigError getErrorType(int errorcode) {
        for (DeviceConfigError deviceConfigError : values()) {
            if (deviceConfigError.errorCode == errorcode) {
                return deviceConfigError;
            }
        }
        return DeviceConfigError.ERROR_MINUS_1;
    }

    @Override
    public String toString() {
        // Joins code and message with an underscore, so ERROR_203 gives "203_" followed by its
        // message.
        return "" + this.errorCode + "_" + this.msg;
    }
}
