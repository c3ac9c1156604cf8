/*
 * Reads packets laid out as SYConfigCmd builds them: a 16-byte header of flag, direction, total
 * length and command type, followed by a text body. Each header reader returns -1 for input
 * shorter than 16 bytes. parseDataGetContent extracts the body as a String, which the remaining
 * methods turn into DeviceScanInfo, SetPwdResult or SetRouterInfoResult. Those three return null
 * when the text is not valid JSON or when a key they read is missing.
 */
package com.dradafen.radar.iot.config;

import com.google.gson.Gson;
import com.dradafen.radar.common.BitUtil;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SYConfigDataParse {

    private static final String TAG = "SYConfigDataParse";

    /**
     * 数据流解析1 返回广播或者P2P
     */
    public static int parseDataGetType(byte[] data) {//广播类型1 p2p类型2
        if (data.length < 16) {
            return -1;
        }
        byte[] Flag = new byte[4];
        System.arraycopy(data, 0, Flag, 0, Flag.length);
        if (Arrays.equals(Flag, SYConfigCmd.flagBroadcast)) {
            return 1;
        }

        if (Arrays.equals(Flag, SYConfigCmd.flagP2P)) {
            return 2;
        }

        return -1;
    }

    /**
     * 数据流解析2 获取指令类型
     */
    public static int parseDataGetCMDType(byte[] data) {
        if (data.length < 16) {
            return -1;
        }
        byte[] CMDType = new byte[4];
        // Bytes 12–15 hold the command type, which getCMD writes most-significant first. They are
        // copied in reverse order before BitUtil.bytesToInt, so the result depends on that
        // helper's byte order.
        CMDType[3] = data[12];
        CMDType[2] = data[13];
        CMDType[1] = data[14];
        CMDType[0] = data[15];
        return BitUtil.bytesToInt(CMDType);
    }

    /**
     * 数据流解析 获取方向
     */
    public static int parseDataGetDirection(byte[] data) {
        if (data.length < 16) {
            return -1;
        }
        byte[] Direction = new byte[4];
        // Same reversal for bytes 4–7, where outgoing packets carry the direction array.
        Direction[3] = data[4];
        Direction[2] = data[5];
        Direction[1] = data[6];
        Direction[0] = data[7];
        return BitUtil.bytesToInt(Direction);
    }

    /**
     * 数据流解析3 获取内容
     */
    public static String parseDataGetContent(byte[] data) {
        // No length check comes before indexing, so input shorter than 12 bytes throws inside the
        // try and yields "".
        try {
            byte[] Length = new byte[4];
            Length[3] = data[8];
            Length[2] = data[9];
            Length[1] = data[10];
            Length[0] = data[11];
            int totalLength = BitUtil.bytesToInt(Length);
            // Accepts a declared length from 16 up to data.length. A 40-byte array declaring 32
            // yields the 16 bytes at offsets 16–31 and ignores the rest; one declaring 48 returns
            // "".
            if (totalLength < 16 || totalLength > data.length) {
                return "";
            }
            byte[] content = new byte[totalLength - 16];
            System.arraycopy(data, 16, content, 0, content.length);
            // Decoded with the platform default charset, which is UTF-8 on Android.
            return new String(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * DeviceInfo解析
     */
    public static DeviceScanInfo parseDeviceInfo(String string, String strIp) {
        DeviceScanInfo deviceScanInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("deviceInfo")) {
                // getString turns a nested deviceInfo object back into JSON text for Gson. Gson
                // parse errors are not JSONException, so they reach the caller.
                String deviceInfoStr = jsonObject.getString("deviceInfo");
                SYDeviceInfo deviceInfo = new Gson().fromJson(deviceInfoStr, SYDeviceInfo.class);
                deviceScanInfo = deviceInfo.toDeviceScanInfo();
                deviceScanInfo.setDeviceIp(strIp);
            } else {
                LogUtil.d(TAG, "旧设备协议不支持");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceScanInfo;
    }

    public static SetPwdResult parseSetPwdResult(String string) {
        SetPwdResult setPwdResult = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("errorCode")) {
                // errorCode is read as text and then parsed, so both 0 and "0" work. A non-numeric
                // value throws NumberFormatException to the caller, while a missing token leaves
                // the result null.
                int errCode = Integer.parseInt(jsonObject.getString("errorCode"));
                String token = jsonObject.getString("token");
                setPwdResult = new SetPwdResult(errCode, token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setPwdResult;
    }

    public static SetRouterInfoResult parseSetRouterInfoResult(String s) {
        SetRouterInfoResult setRouterInfoResult = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("errorCode")) {
                int errorCode = Integer.parseInt(jsonObject.getString("errorCode"));
                // routerInfo with both ssid and password must be present. If any of them is
                // missing, the JSONException leaves the result null.
                JSONObject routerResult = jsonObject.getJSONObject("routerInfo");
                String ssid = routerResult.getString("ssid");
                String password = routerResult.getString("password");
                setRouterInfoResult = new SetRouterInfoResult(errorCode, new SetRouterInfoResult.RouterInfo(ssid, password));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setRouterInfoResult;
    }
}
