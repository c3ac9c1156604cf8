/*
 * Decodes config packets made of a 16-byte header and a body. Each header field is a 4-byte
 * little-endian int: bytes 0 to 3 hold the flag, 4 to 7 the direction, 8 to 11 the total length
 * including the header, and 12 to 15 the command. The body text is JSON that the remaining methods
 * turn into result objects with org.json and Gson, and they return null when a required field is
 * missing or the JSON cannot be parsed.
 */
package com.dradafen.radar.manager;

import com.google.gson.Gson;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.iot.config.DeviceScanInfo;
import com.dradafen.radar.iot.config.SYConfigCmd;
import com.dradafen.radar.iot.config.SYDeviceInfo;
import com.dradafen.radar.iot.config.SetPwdResult;
import com.dradafen.radar.iot.config.SetRouterInfoResult;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SYConfigDataParse {

    private static final String TAG = "SYConfigDataParse";

    //根据前4字节的标志区分广播(1)与点对点(2)
    public static int parseDataGetType(byte[] data) {
        // A packet shorter than the 16-byte header yields -1, as does a flag matching neither
        // known value.
        if (data.length < 16) {
            return -1;
        }
        byte[] temp = new byte[4];
        System.arraycopy(data, 0, temp, 0, temp.length);
        if (Arrays.equals(temp, SYConfigCmd.flagBroadcast)) {
            return 1;
        } else if (Arrays.equals(temp, SYConfigCmd.flagP2P)) {
            return 2;
        }
        return -1;
    }

    //第12~15字节（小端）为cmd
    public static int parseDataGetCMDType(byte[] data) {
        if (data.length < 16) {
            return -1;
        }
        // Bytes are reversed before conversion because the header stores them little-endian.
        byte[] temp = new byte[]{
                data[15],
                data[14],
                data[13],
                data[12]
        };
        int type = BitUtil.bytesToInt(temp);
        return type;
    }

    //第8~11字节（小端）为总长度，第16字节之后为内容
    public static String parseDataGetContent(byte[] data) {
        String temp = "";
        try {
            byte[] lengthBy = new byte[]{
                    data[11],
                    data[10],
                    data[9],
                    data[8]
            };
            // The length field counts the header, so 16 is taken off, e.g. a value of 40 gives a
            // 24-byte body starting at offset 16; a negative size or one larger than the bytes
            // received returns an empty string.
            int dataLength = BitUtil.bytesToInt(lengthBy) - 16;
            if (dataLength < 0 || dataLength > data.length - 16) {
                return temp;
            }
            byte[] body = new byte[dataLength];
            System.arraycopy(data, 16, body, 0, dataLength);
            temp = new String(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * The deviceInfo field holds nested JSON that Gson maps to SYDeviceInfo; the result is tagged
     * with the sender's IP, while packets without that field are logged and give null.
     */
    public static DeviceScanInfo parseDeviceInfo(String data, String ip) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("deviceInfo")) {
                String deviceInfoStr = jsonObject.getString("deviceInfo");
                Gson gson = new Gson();
                SYDeviceInfo deviceInfo = gson.fromJson(deviceInfoStr, SYDeviceInfo.class);
                DeviceScanInfo deviceScanInfo = deviceInfo.toDeviceScanInfo();
                deviceScanInfo.setDeviceIp(ip);
                return deviceScanInfo;
            } else {
                LogUtil.d(TAG, "旧设备协议不支持");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SetPwdResult parseSetPwdResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // errorCode arrives as a string and is converted to an int; the token field must also
            // be present.
            if (jsonObject.has("errorCode")) {
                int errorCode = Integer.parseInt(jsonObject.getString("errorCode"));
                String token = jsonObject.getString("token");
                SetPwdResult setPwdResult = new SetPwdResult(errorCode, token);
                return setPwdResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SetRouterInfoResult parseSetRouterInfoResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("errorCode")) {
                int errorCode = Integer.parseInt(jsonObject.getString("errorCode"));
                // The router credentials sit in a nested routerInfo object whose ssid and password
                // are both required.
                JSONObject routerObject = jsonObject.getJSONObject("routerInfo");
                String ssid = routerObject.getString("ssid");
                String password = routerObject.getString("password");
                SetRouterInfoResult.RouterInfo routerInfo = new SetRouterInfoResult.RouterInfo(ssid, password);
                return new SetRouterInfoResult(errorCode, routerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads header bytes 4 to 7 in the same little-endian way as the command field.
     */
    public static int parseDataGetDirection(byte[] data) {
        if (data.length < 16) {
            return -1;
        }
        byte[] temp = new byte[]{
                data[7],
                data[6],
                data[5],
                data[4]
        };
        return BitUtil.bytesToInt(temp);
    }
}
