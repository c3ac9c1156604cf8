/*
 * Builds the byte packets used to query devices and to send them a binding code, password, MQTT
 * settings or router details. Each public builder picks a four-byte flag (flagBroadcast for
 * discovery queries, flagP2P for single-device commands), a command number and a body. The body is
 * usually JSON text from a body helper. getCMD then prefixes it with a 16-byte header of flag,
 * fixed direction, total length and command type. SYConfigDataParse matches incoming headers
 * against the same public flag arrays. Body helpers print any JSONException and return "" (null
 * for the router body).
 */
package com.dradafen.radar.iot.config;

import android.text.TextUtils;

import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SYConfigCmd {

    private static final String TAG = "SYConfigCmd";

    public final static int CMD_GET_DEVICE_INFO = 1;
    public final static int CMD_SET_DEVICE_PWD = 2;

    public final static int SET_ROUTER_INFO = 0x8;
    public final static int GET_DEBUG_INFO = 0x0b;

    public final static String TARGET_ALL = "all";
    public final static String TARGET_SSID = "specificSsidBind";
    public final static String TARGET_QR = "specificQrCodeBind";

    /**
     * SYConfigDataParse compares a received packet's first four bytes with these same arrays (1
     * for flagBroadcast, 2 for flagP2P). Changing them therefore changes both what is sent and
     * what is recognised.
     */
    public static byte[] flagBroadcast = {(byte) 0xFE, 0x5A, (byte) 0xA5, (byte) 0xEF};
    public static byte[] flagP2P = {(byte) 0xFD, 0x5A, (byte) 0xA5, (byte) 0xDF};

    /**
     * Written into bytes 4–7 of every packet getCMD builds; parseDataGetDirection reads those same
     * bytes back.
     */
    private static byte[] direction = {0x00, 0x20, 0x00, 0x02};
    /**
     * Sent as "sn" by getQRJson when a QRInfo has no usable SN.
     */
    private static final String DEFAULT_SN = "0000000000000";

    public static byte[] DIRECTION_RESP = {0x00, 0x10, 0x00, 0x01};

    /**
     * 获取设备调试信息
     */
    public static byte[] getDeviceDebugInfo() {
        LogUtil.i("setDeviceId", "getDeviceDebugInfo");
        // The body is empty, so the packet is just the 16-byte header, with length field 00 00 00
        // 10.
        return getCMD(flagP2P, GET_DEBUG_INFO, new byte[0]);
    }

    /**
     * 获取设备信息
     */
    public static byte[] getDeviceInfo() {
        // The body is 16 zero bytes, giving a 32-byte packet whose length field is 00 00 00 20 and
        // type field 00 00 00 01.
        return getCMD(flagP2P, CMD_GET_DEVICE_INFO, new byte[16]);
    }

    /**
     * 设置设备预绑定码
     */
    public static byte[] setDeviceId(String msg) {
        LogUtil.i("setDeviceId", msg);
        // Uses the same command number as setDevicePwd, but sends msg as raw text rather than
        // securityInfo JSON. msg must be non-null.
        return getCMD(flagP2P, CMD_SET_DEVICE_PWD, msg.getBytes());
    }

    /**
     * 获取所有设备列表
     */
    public static byte[] getAllDeviceInfo() {
        // Broadcast with body {"target":"all"}, because getTargetBody leaves out reqInfo when it
        // is null.
        return getCMD(flagBroadcast, CMD_GET_DEVICE_INFO, getTargetBody(TARGET_ALL, null).getBytes());
    }

    /**
     * 获取指定SSID设备列表
     */
    public static byte[] getSSIDDeviceInfo(String SSID) {
        JSONObject reqInfo = getSSIDJson(SSID);
        LogUtil.i(TAG, "设备信息=" + reqInfo.toString());
        // Body shape: {"target":"specificSsidBind","reqInfo":{"ssid":SSID}}.
        return getCMD(flagBroadcast, CMD_GET_DEVICE_INFO, getTargetBody(TARGET_SSID, reqInfo).getBytes());
    }

    /**
     * 获取指定二维码设备列表
     */
    public static byte[] getQRDeviceInfo(QRInfo qrInfo) {
        JSONObject reqInfo = getQRJson(qrInfo);
        LogUtil.i(TAG, "查询设备信息 = " + reqInfo.toString());
        // Body carries vendor, type, subtype and sn from getQRJson under reqInfo, with target
        // specificQrCodeBind.
        return getCMD(flagBroadcast, CMD_GET_DEVICE_INFO, getTargetBody(TARGET_QR, reqInfo).getBytes());
    }

    /**
     * 配置设备密码
     */
    public static byte[] setDevicePwd(String deviceId, String userId, String password) {
        // Body is {"securityInfo":{deviceId,userId,password}}. If serialization fails,
        // getSecurityBody returns "" and the packet carries only the header.
        return getCMD(flagP2P, CMD_SET_DEVICE_PWD, getSecurityBody(deviceId, userId, password).getBytes());
    }

    /**
     * 配置设备密码以及MQTT信息
     */
    public static byte[] setDevicePwd(String deviceId, String userId, String password, String timezone, int address, MqttInfo mqttInfo) {
        String securityBody = getSecurityBody(deviceId, userId, password, timezone, address, mqttInfo);
        // Removes every backslash from the serialized JSON. For example, Android's org.json writes
        // a slash as \/, which becomes / here.
        securityBody = securityBody.replace("\\", "");
        return getCMD(flagP2P, CMD_SET_DEVICE_PWD, securityBody.getBytes());
    }

    public static byte[] setRouterInfo(String ssid, String pwd) {
        // Body is {"routerInfo":{"ssid":...,"password":...}}, sent point-to-point with command
        // 0x8.
        return getCMD(flagP2P, SET_ROUTER_INFO, getSetRouterInfoBody(ssid, pwd).getBytes());
    }

    private static String getSetRouterInfoBody(String ssid, String pwd) {
        try {
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("ssid", ssid);
            reqInfo.put("password", pwd);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("routerInfo", reqInfo);
            LogUtil.d(TAG, "getSetRouterInfoBody() called with: [ssid=" + ssid + "]");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取请求内容JSON
     */
    private static JSONObject getSSIDJson(String ssid) {
        JSONObject reqInfo = new JSONObject();
        try {
            reqInfo.put("ssid", ssid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqInfo;
    }

    /**
     * 获取内容JSON，SN为空时使用默认SN
     */
    private static JSONObject getQRJson(QRInfo info) {
        JSONObject reqInfo = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a missing M, TYPE or SUBTYPE is left
            // out of the JSON rather than sent as null.
            reqInfo.put("vendor", info.getM());
            reqInfo.put("type", info.getTYPE());
            reqInfo.put("subtype", info.getSUBTYPE());
            // A null SN, an empty SN, or the text "null" in any case and with surrounding spaces
            // all send DEFAULT_SN. For example, SN " NULL " becomes "0000000000000".
            // TextUtils.isEmpty accepts null, so no exception occurs.
            if (!TextUtils.isEmpty(info.getSN()) && !"null".equalsIgnoreCase(info.getSN().trim())) {
                reqInfo.put("sn", info.getSN());
            } else {
                reqInfo.put("sn", DEFAULT_SN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqInfo;
    }

    /**
     * 获取设置安全请求内容JSON
     */
    public static String getSecurityBody(String deviceId, String userId, String password) {
        try {
            JSONObject res = new JSONObject();
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("deviceId", deviceId);
            reqInfo.put("userId", userId);
            reqInfo.put("password", password);
            res.put("securityInfo", reqInfo);
            LogUtil.d(TAG, "getSecurityBody() called with: [deviceId=" + deviceId + ", userId=" + userId + "]");
            return res.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设置安全请求内容JSON，包含mesh地址、静态IP、MQTT及时区信息
     *
     * @return {"securityInfo":{"deviceId":..., "userId":..., "password":..., "netKeyId":..., "meshAddress":...,
     * "devStaticIp":..., "mask":..., "gateway":..., "mqtt":{...}, "timezone":...}}
     */
    public static String getSecurityBody(String deviceId, String userId, String password, String timezone, int meshAddress, MqttInfo mqttInfo) {
        try {
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("deviceId", deviceId);
            reqInfo.put("userId", userId);
            reqInfo.put("password", password);
            // netKeyId is the mesh id from MeshManager, written as a hex string by the Telink
            // Arrays helper.
            reqInfo.put("netKeyId", Arrays.bytesToHexString(MeshManager.getInstance().getMeshId()));

            // Static IP, mask and gateway come from ViewDataHelper, and each is added only when
            // non-empty. A device without static settings gets none of these keys.
            String gatewayStaticIp = ViewDataHelper.getInstance().getGatewayStaticIp();
            if (!TextUtils.isEmpty(gatewayStaticIp)) {
                reqInfo.put("devStaticIp", gatewayStaticIp);
            }

            String mask = ViewDataHelper.getInstance().getMask();
            if (!TextUtils.isEmpty(mask)) {
                reqInfo.put("mask", mask);
            }

            String gateway = ViewDataHelper.getInstance().getGateway();
            if (!TextUtils.isEmpty(gateway)) {
                reqInfo.put("gateway", gateway);
            }

            reqInfo.put("meshAddress", meshAddress);

            JSONObject res = new JSONObject();
            // reqInfo is attached before mqtt and timezone are added. JSONObject keeps the
            // reference, so those later puts still appear inside securityInfo.
            res.put("securityInfo", reqInfo);

            JSONObject mqtt = new JSONObject();
            // The mqtt key is always present. It holds addr, port, username, password and type
            // only when mqttInfo is non-null and check() passes; otherwise it is an empty object
            // {}.
            if (mqttInfo != null && mqttInfo.check()) {
                mqtt.put("addr", mqttInfo.getAddr());
                mqtt.put("port", mqttInfo.getPort());
                mqtt.put("username", mqttInfo.getUsername());
                mqtt.put("password", mqttInfo.getPassword());
                mqtt.put("type", mqttInfo.getType());
            } else {
                LogUtil.e(TAG, "--------------getSecurityBody-----------------mqttInfo参数异常,不需要更改mqtt信息" + mqttInfo);
            }
            reqInfo.put("mqtt", mqtt);
            // A null timezone removes the key instead of storing null.
            reqInfo.put("timezone", timezone);

            LogUtil.d(TAG, "getSecurityBody() called with: [deviceId=" + deviceId + ", userId=" + userId
                    + ", meshAddress=" + meshAddress + ", timezone=" + timezone + "]");
            return res.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取请求内容JSON
     */
    public static String getReqBody(String vendorId, String type, String subtype, String sn) {
        // The sn argument is sent under the key "mac". The result is {"reqInfo":{...}} as text, or
        // "" on JSONException.
        try {
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("vendorId", vendorId);
            reqInfo.put("type", type);
            reqInfo.put("subtype", subtype);
            reqInfo.put("mac", sn);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reqInfo", reqInfo);
            LogUtil.d(TAG, "getReqBody() called with: [" + jsonObject.toString() + "]");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取请求内容JSON
     */
    public static String getReqBody(List<String> vendorIds, String type, String subtype, String sn) {
        try {
            JSONObject reqInfo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // vendorIds are copied in list order into a JSON array. An empty list gives [], and a
            // null list throws NullPointerException, which is not caught here.
            for (String vendorId : vendorIds) {
                jsonArray.put(vendorId);
            }
            reqInfo.put("vendorIds", jsonArray);
            reqInfo.put("type", type);
            reqInfo.put("subtype", subtype);
            reqInfo.put("mac", sn);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reqInfo", reqInfo);
            LogUtil.d(TAG, "getReqBody() called with: [" + jsonObject.toString() + "]");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取请求内容JSON
     */
    public static String getReqBody(List<String> vendorIds, String type, String subtype, String sn, int typeCheck) {
        try {
            JSONObject reqInfo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String vendorId : vendorIds) {
                jsonArray.put(vendorId);
            }
            reqInfo.put("vendorIds", jsonArray);
            reqInfo.put("type", type);
            reqInfo.put("subtype", subtype);
            reqInfo.put("mac", sn);
            // Adds the typeCheck integer on top of the fields of the four-argument list variant.
            reqInfo.put("typeCheck", typeCheck);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reqInfo", reqInfo);
            LogUtil.d(TAG, "getReqBody() called with: [" + jsonObject.toString() + "]");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取蓝牙配网内容JSON
     */
    public static String getBleConfigBody(List<String> vendorIds, String type, String subtype, String sn) {
        try {
            JSONObject reqInfo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // vendorIds are copied in list order into the JSON array. Serialization failure
            // returns "".
            for (String vendorId : vendorIds) {
                jsonArray.put(vendorId);
            }
            reqInfo.put("vendorIds", jsonArray);
            reqInfo.put("type", type);
            reqInfo.put("subtype", subtype);
            reqInfo.put("mac", sn);
            reqInfo.put("scanTimeout", sn);
            reqInfo.put("configTimeout", sn);
            reqInfo.put("typeCheck", sn);
            reqInfo.put("uid", sn);
            jsonObject.put("scanTimeout", reqInfo);
            LogUtil.d(TAG, "getSecurityBody() called with: [" + jsonObject.toString() + "]");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取目标设备JSON
     */
    private static String getTargetBody(String target, JSONObject deviceInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("target", target);
            // reqInfo is omitted when deviceInfo is null, as for TARGET_ALL.
            if (deviceInfo != null) {
                jsonObject.put("reqInfo", deviceInfo);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 组装指令数据：标识(4) + 方向(4) + 总长度(4) + 指令类型(4) + 内容
     */
    private static byte[] getCMD(byte[] FLAG, int type, byte[] msg) {
        // The length field counts the header too: a 20-byte body gives 36, written as 00 00 00 24.
        byte[] length = intToByteArray(16 + msg.length);
        byte[] ty = intToByteArray(type);
        byte[] data = new byte[16 + msg.length];
        // Offsets follow the actual array lengths, while data is sized for exactly 16 header
        // bytes, so FLAG must be four bytes long.
        System.arraycopy(FLAG, 0, data, 0, FLAG.length);
        System.arraycopy(direction, 0, data, FLAG.length, direction.length);
        System.arraycopy(length, 0, data, FLAG.length + direction.length, length.length);
        System.arraycopy(ty, 0, data, FLAG.length + direction.length + length.length, ty.length);
        System.arraycopy(msg, 0, data, FLAG.length + direction.length + length.length + ty.length, msg.length);
        return data;
    }

    /**
     * Big-endian, most significant byte first. For example, 11 (GET_DEBUG_INFO) becomes 00 00 00
     * 0B and -1 becomes FF FF FF FF.
     */
    private static byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }
}
