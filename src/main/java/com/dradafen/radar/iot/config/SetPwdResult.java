/*
 * Holds a password-setting response: an error code and a comma-separated token string, with device
 * and user ids set afterwards.
 */
package com.dradafen.radar.iot.config;

import java.io.Serializable;

public class SetPwdResult implements Serializable {
    /**
     * errorCode value that means success.
     */
    public final static int SET_PWD_SUCCESS = 0;
    private int errorCode;
    private String token;
    private String tokens;
    private String deviceId;
    private String userId;

    public SetPwdResult(int errorCode, String tokens) {
        this.errorCode = errorCode;
        this.tokens = tokens;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTokens() {
        return tokens;
    }

    public void setTokens(String tokens) {
        this.tokens = tokens;
    }

    /**
     * Example: tokens "a1,b2" gives "a1" and caches it in token; with null or empty tokens the
     * last cached value is returned, or null if there is none.
     */
    public String getToken() {
        if (tokens != null && !tokens.isEmpty()) {
            token = tokens.split(",")[0];
        }
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SetPwdResult{");
        sb.append("errorCode=").append(errorCode);
        // token shows a value only after getToken has been called.
        sb.append(", token='").append(token).append('\'');
        sb.append(", tokens='").append(tokens).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
