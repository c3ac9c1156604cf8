/*
 * Carries the outcome of setting router info: an error code plus the router SSID and password it
 * concerns, with both classes Serializable.
 */
package com.dradafen.radar.iot.config;

import java.io.Serializable;

/**
 * 设置路由信息返回结果
 */
public class SetRouterInfoResult implements Serializable {
    private int errorCode;
    private RouterInfo routerInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    /**
     * Neither argument is checked, so either may be null.
     */
    public SetRouterInfoResult(int errorCode, RouterInfo routerInfo) {
        this.errorCode = errorCode;
        this.routerInfo = routerInfo;
    }

    @Override
    public String toString() {
        // Embeds RouterInfo's toString, which prints the SSID and password as stored.
        return "SetRouterInfoResult{" +
                "errorCode=" + errorCode +
                ", routerInfo=" + routerInfo +
                '}';
    }

    /**
     * 路由信息: ssid 和 密码
     */
    public static class RouterInfo implements Serializable {
        /**
         * Package-private, so code in this package can read and write them without the accessors.
         */
        String ssid;
        String password;

        public RouterInfo(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
        }


        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public String toString() {
            return "RouterInfo{" +
                    "ssid='" + ssid + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }


}
