/*
 * Builds vendor-specific Bluetooth mesh commands for radar, scene and key settings and hands them
 * to MeshCommandManager along with the caller's callback. buildCmd turns a target id into a mesh
 * address: 0 becomes the broadcast address, and any other id is looked up as a device or a group
 * depending on what the subclass returns from getCMDDest. It then packs the opcode, reply opcode,
 * payload and response count into a MeshCommandParameter. The public helpers lay out the payload
 * bytes and set a sub-code, and some also set a timeout, before sending through controlCommand.
 * processBleErrorCode turns known error-code strings into toast messages.
 */
package com.dradafen.radar.iot.mesh;

import android.text.TextUtils;

import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.manifest.KeySceneBean;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.MeshParamHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;

/**
 * Subclasses only choose the destination kind through getCMDDest; every command helper and payload
 * layout lives here.
 */
public abstract class BaseMeshHelper {
    private static final String TAG = "BaseMeshHelper";

    /**
     * processBleErrorCode compares incoming strings against BUSY, PROGRAM, FAST and
     * BLUETOOTH_DISABLE. Those four hold the same strings as MSG_ERROR_108 to MSG_ERROR_111 below,
     * so either constant matches the same code.
     */
    public static final String MSG_ERROR_FAIL          = "-1";
    public static final String MSG_ERROR_BLUETOOTH_DISABLE = "111";
    public static final String MSG_ERROR_PROGRAM = "109";
    public static final String MSG_ERROR_FAST = "110";
    public static final String MSG_ERROR_BUSY = "108";
    public static final String MSG_ERROR_22201        = "22201";
    public static final String MSG_ERROR_22200        = "22200";
    public static final String MSG_ERROR_22202        = "22202";
    public static final String MSG_ERROR_22203        = "22203";
    public static final String MSG_ERROR_22204        = "22204";
    public static final String MSG_ERROR_22205        = "22205";


    /**
     * This numbered series overlaps the named codes above: "108", "109", "110" and "111" are the
     * same values as BUSY, PROGRAM, FAST and BLUETOOTH_DISABLE.
     */
    public static final String MSG_ERROR_100 = "100";
    public static final String MSG_ERROR_101 = "101";
    public static final String MSG_ERROR_102 = "102";
    public static final String MSG_ERROR_103 = "103";
    public static final String MSG_ERROR_104 = "104";
    public static final String MSG_ERROR_105 = "105";
    public static final String MSG_ERROR_106 = "106";
    public static final String MSG_ERROR_107 = "107";
    public static final String MSG_ERROR_108 = "108";
    public static final String MSG_ERROR_109 = "109";
    public static final String MSG_ERROR_110 = "110";
    public static final String MSG_ERROR_111 = "111";
    public static final String MSG_ERROR_112 = "112";
    public static final String MSG_ERROR_113 = "113";
    public static final String MSG_ERROR_114 = "114";
    public static final String MSG_ERROR_115 = "115";


    public enum      OPType {
        GET, SET, SET_NOACK, STATE
    }

    public static int TRANS_TIME_ONOFF = 4;
    public static int TRANS_TIME_CCT   = 2;
    public static int TRANS_TIME_SCENE = 1;
    // SYCustomOpcodes
    public static int OP_CODE_CUSTOM_SET_E0 = 0x0211E0;
    public static int OP_CODE_CUSTOM_SET_E1_NOACK = 0x0211E1;
    public static int  OP_CODE_CUSTOM_STATUS_E2  = 0xE2;
    public static int  OP_CODE_CUSTOM_STATUS_E2_LONG  = 0x0211E2;

    public static int LIGHT_CWRGB_CTL_SET_SUB_SCENE = 0x01;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_HSLS= 0x05;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_HSL = 0x06;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_LIGHTNESS = 0x07;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_SATURATION = 0x08;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_SPEED = 0x09;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_HSLS= 0x0A;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_S_L_S = 0x0B;
    public static int LIGHT_CWRGB_CTL_SET_SUB_CUSTOM_SCENE_RGBS = 0x0C;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_RGBS_S_L_S = 0x0D;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_TEMP = 0x0E;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_SLOW_ON = 0x0F;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_SLOW_OFF = 0x10;
    public static int LIGHT_CWRGB_PARMS_GET_SUB_CUSTOM_SCENE_SLOW = 0x11;


    public static int WALL_SWITCH_CONTROL_ONOFFS = 0x20;
    public static int LIGHT_CWRGB_GET_ALL_WORK_STATE = 0x21;
    public static int LIGHT_CWRGB_SET_ALL_COLOR_STATE  = 0x22;

    /**
     * Same pairing as above: the low byte of 0x0211E4 is the short response value 0xE4.
     */
    public static int OP_CODE_VD_ETI_LIGHT_STATU_GET = 0x0211E3;

    public static int  OP_CODE_VD_ETI_LIGHT_STATU_GET_RSP       = 0xE4;
    public static int  OP_CODE_VD_ETI_LIGHT_STATU_GET_RSP_LONG  = 0x0211E4;

    /**
     * These sub-types are final, unlike the opcode and sub-code fields above, which are mutable
     * statics that any code can reassign.
     */
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x01 = 0x01;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x02 = 0x02;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x03 = 0x03;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x04 = 0x04;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x05 = 0x05;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x06 = 0x06;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x07 = 0x07;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x08 = 0x08;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x09 = 0x09;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x11 = 0x11;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x12 = 0x12;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x13 = 0x13;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x14 = 0x14;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x15 = 0x15;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x16 = 0x16;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x17 = 0x17;//设置测速校准开关
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x18 = 0x18;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x19 = 0x19;
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x20 = 0x20;//读取单片机软件版本号
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x21 = 0x21;//读取单片机硬件版本号
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x22 = 0x22;//读取波段号
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x23 = 0x23;//读取各个版本号
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x24 = 0x24;//属性上报开关
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x25 = 0x25;//设置灭点
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x26 = 0x26;//读取灭点
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x27 = 0x27;//设置车道
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x28 = 0x28;//获取车道
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x29 = 0x29;//读取MODBUS255报警
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x2A = 0x2A;//清除占停车
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x2B = 0x2B;//传输标定文件
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x2C = 0x2C;//RS485模式
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x2D = 0x2D;//视频调焦
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x2F = 0x2F;//读取频率参数
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x47 = 0x47;//打印CPU信息
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x48 = 0x48;//设置和读取安装姿态
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x51 = 0x51;//保存身份认证账号密码
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x52 = 0x52;//读取身份认证账号密码
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0x53 = 0x53;//读取ID
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0xFB = 0xFB;//重启 要求手机通过mesh组合芯片做
    public static final int RADAR_CONTROL_SUB_SUB_TYPE_0xFE = 0xFE;//恢复出厂设置 要求手机通过mesh组合芯片做  0M联网  1M电子围栏 2M普通节点

    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x01 = 0x01;//获取和设置最大，最小温度
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x02 = 0x02;//获取和设置空调状态
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x03 = 0x03;//获取和设置空调减温
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x04 = 0x04;//获取和设置空调增温
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x05 = 0x05;//获取和设置空调模式
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x06 = 0x06;//获取和设置空调风速
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x07 = 0x07;//通知远程当前设备所支持的控制信息
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x08 = 0x08;//回拨
    public static final int THERMOSTAT_CONTROL_SUB_SUB_TYPE_0x09 = 0x09;//通知核心量取消的数据

    /**
     * Never returns null. If the device or group is missing, or any exception is thrown, it
     * returns an empty MeshCommandParameter, and callers still set fields on it and send it.
     * maxResp is the number of replies expected, 1 for acknowledged sends and 0 for the no-ack
     * path.
     */
    protected MeshCommandParameter buildCmd(int targetId, int opCode, int opCodeResp, byte[] params, int maxResp) {
        // Stays 0 when getCMDDest is neither 1 nor 2, so the command is still built, addressed to
        // 0, after the error log.
        int address = 0;
        try {
            // Target id 0 skips the lookup and getCMDDest entirely and goes straight to the
            // broadcast address.
            if (targetId == 0) {
                address = 0xffff;  //全局广播地址0xFFFF
            } else {
                // getCMDDest may be called twice in one build, so a subclass must return the same
                // value each time for the branches to stay consistent.
                if (getCMDDest() == 2) {
                    DeviceModel device = DeviceDataManager.getInstance().getDeviceForId(targetId);
                    if (device == null) {
                        return new MeshCommandParameter();
                    }
                    address = device.getLocalDid();
                    // A device whose local id is 0 or negative is only logged; the command is
                    // still built with that address.
                    if (address < 1) {
                        LogUtil.e(TAG, "log--------------------buildCmd address=" + address);
                    }
                } else if (getCMDDest() == 1) {
                    GroupModel group = GroupDataManager.getInstance().getGroupForId(targetId);
                    if (group == null) {
                        return new MeshCommandParameter();
                    }
                    address = group.getGroupLocalId();
                    if (address < 1) {
                        LogUtil.e(TAG, "log--------------------buildCmd address=" + address);
                    }
                } else {
                    LogUtil.e(TAG, "buildCmd() called with: 蓝牙控制非群组 、非设备 暂不支持");
                }
            }

            LogUtil.d(TAG, "buildCmd() called with: modelId = [" + targetId + "], opCode = [" + opCode + "], address = [" + address + "]");


            MeshCommandParameter parameter = new MeshCommandParameter();
            // Only 0 means "no reply opcode". setRadarControlNoAck passes -1, which is not 0, so
            // -1 is set as the reply opcode.
            if (opCodeResp != 0) {
                parameter.setCommandResponseOpcode(opCodeResp);
            }
            parameter.setCommandAddress(address)
                    .setCommandOpcode(opCode)
                    .setCommandParams(params)
                    .setCommandRepMax(maxResp)
                    .setCommandSpace(0);
            return parameter;
        } catch (Exception e) {
            e.printStackTrace();
            return new MeshCommandParameter();
        }
    }

    /**
     * 2 selects a device lookup and 1 a group lookup in buildCmd; the two-argument setRadarControl
     * also treats 1 as the group case when it chooses the no-ack path.
     */
    public abstract int getCMDDest();

    /**
     * Because buildCmd as shown never returns null, the null check only matters for the callback.
     * Without a callback the command is logged and dropped.
     */
    private void controlCommand(ResultCallBack callBack, MeshCommandParameter parameter) {
        if (parameter == null || callBack == null) {
            LogUtil.d(TAG, "controlCommand() called with: callBack = [" + callBack + "], parameter = [" + parameter + "]");
            return;
        }
        MeshCommandManager.getInstance().controlCommand(parameter, callBack);
    }

    /**
     * Sends with the F9 set opcode, expects one FB reply and waits 2800 ms. subCode is cut to its
     * low byte, so 0x10F is sent as 0x0F.
     */
    public void setRadarControl(int targetId, int subCode, byte[] params, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_SET_F9, VD_SY_COMMON_CTRL_STATE_FB, params, 1);
        parameter.setCommandOpSubcode((byte) subCode);
        parameter.setCommandTimeout(2800L);
        controlCommand(callBack, parameter);
    }

    /**
     * Five-byte payload: 0x26, key, scene id, then the group address. For example, group address
     * 0xC001 gives C0 01 as the last two bytes. Key and scene id keep only their low 8 bits. This
     * always takes the acknowledged path, even for group destinations.
     */
    public void setKeyScene(int targetId, KeySceneBean keySceneBean, ResultCallBack callBack) {
        //key, sceneId, group address (high byte first)
        byte[] params = new byte[]{(byte) 0x26,
                (byte) keySceneBean.getKey(),
                (byte) keySceneBean.getSceneId(),
                (byte) (keySceneBean.getGroupAddress() >> 8),
                (byte) keySceneBean.getGroupAddress()};
        setRadarControl(targetId, 0x0F, params, callBack);
    }

    /**
     * Sends four bytes: the same leading 0x26 and the key, followed by two zero bytes. Like
     * setKeyScene, it goes straight to the acknowledged path.
     */
    public void cancelKeyScene(int targetId, int keyNumber, ResultCallBack callBack) {
        byte[] params = new byte[]{(byte) 0x26,
                (byte) keyNumber,
                (byte) 0x00,
                (byte) 0x00};
        setRadarControl(targetId, 0x0F, params, callBack);
    }

    /**
     * Read with an empty payload under sub-code 0x15; the reply is matched on the FB opcode.
     */
    public void getKeyScene(int targetId, ResultCallBack callBack) {
        byte[] params = new byte[]{};
        getRadarControl(targetId, 0x15, params, callBack);
    }

    /**
     * Same empty-payload read as getKeyScene, under sub-code 0x20.
     */
    public void getDeviceTime(int targetId, ResultCallBack callBack) {
        byte[] params = new byte[]{};
        getRadarControl(targetId, 0x20, params, callBack);
    }

    /*
    车道设置 0x17
     */
    public void setRoadDirection(int targetId, int keyNumber, int[] effectLightList, ResultCallBack callBack) {
        // Layout: byte 0 is 0x17, byte 1 is a count, bytes 2–3 hold keyNumber little-endian, then
        // two little-endian bytes per entry. For example, key 3 with list {5, 6} gives 17 02 03 00
        // 05 00 06 00. A count above 255 keeps only its low byte.
        byte[] params;
        if ((effectLightList != null && effectLightList.length != 0)) {
            // Only a list holding exactly one 255 counts as the sentinel: it sends count 0xFF and
            // no entries. A list such as {255, 1} is encoded as normal entries.
            if (effectLightList.length == 1 && effectLightList[0] == 255) {
                params = new byte[4];
                params[0] = 0x17;
                params[1] = (byte) 0xFF;
                params[2] = 0;
                params[3] = 0;
                // Bytes 2–3 were zeroed above and are overwritten here by the key.
                byte[] keyByte = MeshUtils.integer2Bytes(keyNumber, 2, ByteOrder.LITTLE_ENDIAN);
                System.arraycopy(keyByte, 0, params, 2, keyByte.length);
            } else {
                int len = effectLightList.length;
                // Four header bytes plus two per entry; for three entries that is 3*2+4 = 10
                // bytes.
                int length = len * 2 + 2 + 2;

                params = new byte[length];
                params[0] = 0x17;
                params[1] = (byte) len;
                byte[] keyByte = MeshUtils.integer2Bytes(keyNumber, 2, ByteOrder.LITTLE_ENDIAN);
                System.arraycopy(keyByte, 0, params, 2, keyByte.length);
                for (int i = 0; i < len; i++) {
                    byte[] effectLightByte = MeshUtils.integer2Bytes(effectLightList[i], 2, ByteOrder.LITTLE_ENDIAN);
                    // With a two-byte key, entry i starts at offset 4 + 2i, right after the
                    // header.
                    System.arraycopy(effectLightByte, 0, params, i * 2 + 2 + keyByte.length, effectLightByte.length);
                }
            }
        } else {
            // A null or empty list sends the same four-byte frame as the sentinel case, but with
            // count 0.
            params = new byte[4];
            params[0] = 0x17;
            params[1] = 0;
            params[2] = 0;
            params[3] = 0;
            byte[] keyByte = MeshUtils.integer2Bytes(keyNumber, 2, ByteOrder.LITTLE_ENDIAN);
            System.arraycopy(keyByte, 0, params, 2, keyByte.length);
        }

        // Goes through the two-argument overload, so group targets may be sent without
        // acknowledgement.
        setRadarControl(targetId, params, callBack);
    }

    /*
    重新设置 MAC 和地址映射关系 0x19
     */
    public void setDeviceMeshAddress(int targetId, String mac, int deviceMeshAddress, ResultCallBack callBack) {
        // Layout: byte 0 is 0x19, bytes 1–6 are the MAC, and bytes 7–8 are the address
        // little-endian. For example, address 0x0102 sets byte 7 to 0x02 and byte 8 to 0x01. The
        // MAC hex must decode to 6 bytes: fewer leaves zero bytes before the address, and more
        // than 8 makes arraycopy throw.
        byte[] params = new byte[9];
        byte[] macBytes = Arrays.hexToBytes(mac);
        byte[] addressBytes = MeshUtils.integer2Bytes(deviceMeshAddress, 2, ByteOrder.LITTLE_ENDIAN);
        params[0] = 0x19;
        System.arraycopy(macBytes, 0, params, 1, macBytes.length);
        System.arraycopy(addressBytes, 0, params, 7, addressBytes.length);

        setRadarControl(targetId, params, callBack);
    }

    /**
     * For a group destination whose current network parameters report no group response, the
     * command goes without acknowledgement. Every other case uses sub-code 0x0F, the value of
     * SY_COMMON_F9_SUB_CODE_0x0F, on the acknowledged path.
     */
    public void setRadarControl(int targetId, byte[] params, ResultCallBack callBack) {
        if (getCMDDest() == 1 && !MeshParamHelper.getInstance().get(AppHelper.getNetKey()).haveGroupResponse) {
            setRadarControlNoAck(targetId, params, callBack);
        } else {
            setRadarControl(targetId, 0x0F, params, callBack);
        }
    }

    /**
     * Uses the FA opcode with reply opcode -1 and maxResp 0. The sub-code is fixed at 0x0F, and
     * the 2800 ms timeout is still set.
     */
    public void setRadarControlNoAck(int targetId, byte[] params, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_SET_FA_NOACK, -1, params, 0);
        parameter.setCommandOpSubcode(0x0F);
        parameter.setCommandTimeout(2800L);
        controlCommand(callBack, parameter);
    }

    /**
     * Sends the key as a single byte under sub-code 0x40, the value of SY_COMMON_SUB_CODE_0x40,
     * using the F4 get opcode and expecting an F7 reply. Unlike the radar set paths, no explicit
     * timeout is set here.
     */
    public void getSceneState(int targetId, int key, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_GET_F4, VD_SY_COMMON_CTRL_STATE_F7, new byte[]{(byte) key}, 1);
        parameter.setCommandOpSubcode(0x40);
        controlCommand(callBack, parameter);
    }

    /**
     * Same F4/F7 single-key-byte request as getSceneState, but the caller picks the sub-code,
     * which is cut to its low byte.
     */
    public void getSceneFun(int targetId, int key, int subCode, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_GET_F4, VD_SY_COMMON_CTRL_STATE_F7, new byte[]{(byte) key}, 1);
        parameter.setCommandOpSubcode((byte) subCode);
        controlCommand(callBack, parameter);
    }

    /**
     * Scene-side counterpart of setRadarControl: F5 set, F7 reply and a caller-built payload. No
     * explicit timeout is set.
     */
    public void setSceneFun(int targetId, int subCode, byte[] params, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_SET_F5, VD_SY_COMMON_CTRL_STATE_F7, params, 1);
        parameter.setCommandOpSubcode((byte) subCode);
        controlCommand(callBack, parameter);
    }

    /**
     * Radar-side read: F8 get with an FB reply and one expected response. Unlike setRadarControl,
     * no explicit timeout is set.
     */
    public void getRadarControl(int targetId, int subCode, byte[] params, ResultCallBack callBack) {
        MeshCommandParameter parameter = buildCmd(targetId, VD_SY_COMMON_CTRL_GET_F8, VD_SY_COMMON_CTRL_STATE_FB, params, 1);
        parameter.setCommandOpSubcode((byte) subCode);
        controlCommand(callBack, parameter);
    }

    /**
     * The payload's first byte is SY_COMMON_F8_SUB_CODE_0x08, followed by 0x02, carried under
     * sub-code 0x0F. It calls the four-argument overload, so groups are acknowledged too.
     */
    public void blink(int targetId, ResultCallBack callBack) {
        setRadarControl(targetId, 0x0F, new byte[]{SY_COMMON_F8_SUB_CODE_0x08, 0x02}, callBack);
    }

    /**
     * Null or empty codes are ignored. Only the four codes compared below produce a toast; any
     * other code is silently dropped.
     */
    public void processBleErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (errorCode.equals(MSG_ERROR_BUSY)) {
            ToastUtils.show(R.string.key_0466);
        } else if (errorCode.equals(MSG_ERROR_PROGRAM)) {
            ToastUtils.show(R.string.key_0467);
        } else if (errorCode.equals(MSG_ERROR_FAST)) {
            ToastUtils.show(R.string.key_0468);
        } else if (errorCode.equals(MSG_ERROR_BLUETOOTH_DISABLE)) {
            ToastUtils.show(R.string.key_0335);
        }
    }

    /**
     * Low byte of i; for 0x1234 this gives 0x34.
     */
    private byte getIntLow(int i) {
        return (byte) (i);
    }

    /**
     * Second-lowest byte of i; for 0x1234 this gives 0x12, and bits above 16 are dropped.
     */
    private byte getIntHigh(int i) {
        return (byte) (i >> 8);
    }
    public static final int SY_COMMON_SUB_CODE_0x01 = 0x01;//设置/获取指定用户场景数据请求
    public static final int SY_COMMON_SUB_CODE_0x02 = 0x02;//设置/获取指定用户场景数据回复
    public static final int SY_COMMON_SUB_CODE_0x03 = 0x03;//绑定或解绑场景模板场景请求
    public static final int SY_COMMON_SUB_CODE_0x04 = 0x04;//绑定/解绑场景模板场景回复
    public static final int SY_COMMON_SUB_CODE_0x05 = 0x05;//开始同步电子围栏，同步指令（无返回）
    public static final int SY_COMMON_SUB_CODE_0x06 = 0x06;//发送同步数据请求
    public static final int SY_COMMON_SUB_CODE_0x40 = 0x40;//本地控制锁定
    public static final int SY_COMMON_SUB_CODE_0x41 = 0x41;//IR学习
    public static final int SY_COMMON_SUB_CODE_0x42 = 0x42;//红外发射
    public static final int SY_COMMON_SUB_CODE_0x43 = 0x43;//个人设置存取请求
    public static final int SY_COMMON_SUB_CODE_0x44 = 0x44;//个人设置回复(保留)
    public static final int SY_COMMON_SUB_CODE_0x45 = 0x45;//个人设置存取回复
    public static final int SY_COMMON_SUB_CODE_0x46 = 0x46;//读出个人设置回复
    public static final int SY_COMMON_SUB_CODE_0x47 = 0x47;//设置设备时间请求（年月日时分秒）
    public static final int SY_COMMON_SUB_CODE_0x48 = 0x48;//读取设备时间请求
    public static final int SY_COMMON_SUB_CODE_0x49 = 0x49;//设置场景请求
    public static final int SY_COMMON_SUB_CODE_0x4A = 0x4A;//读取当前场景回复
    public static final int SY_COMMON_SUB_CODE_0x4B = 0x4B;//读取设备硬件版本号回复
    public static final int SY_COMMON_SUB_CODE_0x4C = 0x4C;//读取设备软件版本号回复
    public static final int SY_COMMON_SUB_CODE_0x4D = 0x4D;//修改mesh节点地址（--------》APP看差异）
    public static final int SY_COMMON_SUB_CODE_0x4E = 0x4E;//修改mesh节点地址（--------》APP看差异）回复
    public static final int SY_COMMON_SUB_CODE_0x4F = 0x4F;//修改mesh群组地址请求
    public static final int SY_COMMON_SUB_CODE_0x50 = 0x50;//修改mesh群组地址回复
    public static final int SY_COMMON_SUB_CODE_0x51 = 0x51;//Mesh恢复出厂设置
    public static final int SY_COMMON_SUB_CODE_0x52 = 0x52;//设置时间请求
    public static final int SY_COMMON_SUB_CODE_0x53 = 0x53;//读取设备时间
    public static final int SY_COMMON_SUB_CODE_0x54 = 0x54;//定时扩展请求
    public static final int SY_COMMON_SUB_CODE_0x55 = 0x55;//读取设备定时器
    public static final int SY_COMMON_F4_SUB_CODE_0x04 = 0x04;//修改指定场景模板功能
    /**
     * blink sends this value as the first payload byte, not as the sub-code.
     */
    public static final int SY_COMMON_F8_SUB_CODE_0x08 = 0x08;//群组发送闪烁指令
    public static final int SY_COMMON_F8_SUB_CODE_0x0A = 0x0A;//读取车道设置
    public static final int SY_COMMON_F8_SUB_CODE_0x0B = 0x0B;//读取按键设置
    public static final int SY_COMMON_F8_SUB_CODE_0x0C = 0x0C;//读取设备时间
    public static final int SY_COMMON_F9_SUB_CODE_0x0E = 0x0E;//重新设置按键设置
    /**
     * The value 0x0F is the sub-code that the setRadarControl overloads and setRadarControlNoAck
     * send.
     */
    public static final int SY_COMMON_F9_SUB_CODE_0x0F = 0x0F;//重新设置按键设置
    public static final int SY_COMMON_F9_SUB_CODE_0x41 = 0x41;//保存身份认证的设备账号密码
    public static final int SY_COMMON_F9_SUB_CODE_0x42 = 0x42;//读取身份认证的设备账号密码

    /**
     * These form three sets of four opcodes (get, set, no-ack set, reply): F0–F3, F4–F7 for scenes
     * and F8–FB for radar. Each _SHORT field is the low byte of its reply opcode. The fields are
     * non-final, so reassigning one changes every command built afterwards.
     */
    public static int VD_SY_COMMON_CTRL_GET = 0x0211F0;//私有获取
    public static int VD_SY_COMMON_CTRL_SET = 0x0211F1;//私有设置
    public static int VD_SY_COMMON_CTRL_SET_NOACK = 0x0211F2;//私有设置无回应
    public static int VD_SY_COMMON_CTRL_STATE = 0x0211F3;//私有获取和设置的回应
    public static int VD_SY_COMMON_CTRL_STATE_SHORT = 0xF3;//私有获取和设置的回应
    public static int VD_SY_COMMON_CTRL_GET_F4 = 0x0211F4;//私有获取 SCENE
    public static int VD_SY_COMMON_CTRL_SET_F5 = 0x0211F5;//私有设置 SCENE
    public static int VD_SY_COMMON_CTRL_SET_F6_NOACK = 0x0211F6;//私有设置无回应 SCENE
    public static int VD_SY_COMMON_CTRL_STATE_F7 = 0x0211F7;//私有获取和设置的回应 SCENE
    public static int VD_SY_COMMON_CTRL_STATE_F7_SHORT = 0xF7;//私有获取和设置的回应 SCENE
    public static int VD_SY_COMMON_CTRL_GET_F8 = 0x0211F8;//私有获取 RADAR
    public static int VD_SY_COMMON_CTRL_SET_F9 = 0x0211F9;//私有设置 RADAR
    public static int VD_SY_COMMON_CTRL_SET_FA_NOACK = 0x0211FA;//私有设置无回应 RADAR
    public static int VD_SY_COMMON_CTRL_STATE_FB = 0x0211FB;//私有获取和设置的回应 RADAR
    public static int VD_SY_COMMON_CTRL_STATE_FB_SHORT = 0xFB;//私有获取和设置的回应 RADAR

    /**
     * Both values share the low byte 0xB6 and differ only in the next byte, 0x01 for the get and
     * 0x02 for the status.
     */
    public static final int FW_INFO_GET = 0x0001B6;
    public static final int FW_INFO_STATUS = 0x0002B6;

}
