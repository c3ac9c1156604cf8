/*
 * Holds MQTT broker settings parsed by Gson, which accepts both short and mqtt-prefixed JSON keys,
 * and turns them into a connection URL. The port, username and password getters substitute
 * defaults when the field is empty. check, by contrast, tests the raw fields.
 */
package com.dradafen.radar.iot.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MqttInfo {
    @SerializedName(value = "addr", alternate = "mqttAddress")
    private String addr;
    @SerializedName(value = "port", alternate = "mqttPort")
    private String port;
    @SerializedName(value = "username", alternate = "mqttUsername")
    private String username;
    @SerializedName(value = "password", alternate = "mqttPassword")
    private String password;
    @SerializedName(value = "mqttType")
    private String type;
    /**
     * These fields have no SerializedName, so Gson matches them by their own names; edgeConnect
     * starts as true.
     */
    private int serverType;
    private int certNum;
    private int edgeId;//网关id
    private boolean edgeConnect = true;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPort() {
        return getAddr().contains(":") ? getAddr().split(":")[2] : (TextUtils.isEmpty(this.port) ? "1883" : this.port);
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return TextUtils.isEmpty(this.username) ? "YOUR_MQTT_USERNAME" : this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return TextUtils.isEmpty(this.password) ? "YOUR_MQTT_PASSWORD" : this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public int getCertNum() {
        return certNum;
    }

    public void setCertNum(int certNum) {
        this.certNum = certNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean check() {
        // Tests the raw fields, so the defaults supplied by getPort, getUsername and getPassword
        // do not make an incomplete object pass.
        if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            return true;
        } else {
            return false;
        }
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public boolean isEdgeConnect() {
        return edgeConnect;
    }

    public void setEdgeConnect(boolean edgeConnect) {
        this.edgeConnect = edgeConnect;
    }

    public String getUrl() {
        // An address with a colon is already a full URL and is returned unchanged.
        if (getAddr().contains(":")) {
            return getAddr();
        }
        StringBuffer url = new StringBuffer();
        if ("8883".equals(getPort())) {
            url.append("ssl://");
        } else if ("1883".equals(getPort())) {
            url.append("tcp://");
        } else {
            url.append("tcp://");
        }
        url.append(getAddr());
        url.append(":");
        url.append(getPort());
        return url.toString();
    }

    public int getEdgeId() {
        return edgeId;
    }

    public void setEdgeId(int edgeId) {
        this.edgeId = edgeId;
    }

    @Override
    public String toString() {
        return "MqttInfo{" +
                "addr='" + addr + '\'' +
                ", port='" + port + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", type='" + type + '\'' +
                ", serverType=" + serverType +
                ", certNum=" + certNum +
                ", edgeId=" + edgeId +
                '}';
    }
}
