/*
 * Shared helper that builds device-level status queries and hands each one, together with the
 * caller's callback, to MeshCommandManager. It overrides getCMDDest to return 0x02 and sets both
 * inherited transition-time fields to 5 at construction.
 */
package com.dradafen.radar.iot.mesh;

import com.dradafen.radar.iot.ResultCallBack;

/**
 * 蓝牙设备设置工具
 */

public class MeshDeviceHelper extends BaseMeshHelper {
    private static final String TAG = "BleDeviceHelper";
    private static volatile MeshDeviceHelper instance = null;

    /**
     * Double-checked locking on a volatile field creates one shared instance lazily. The
     * constructor is public, though, so other instances can still be made directly.
     */
    public static MeshDeviceHelper getInstance() {
        if (instance == null)
            synchronized (MeshDeviceHelper.class) {
                if (instance == null)
                    instance = new MeshDeviceHelper();
            }
        return instance;
    }

    public MeshDeviceHelper() {
        TRANS_TIME_CCT = 5;
        TRANS_TIME_SCENE = 5;
    }

    @Override
    public int getCMDDest() {
        return 0x02;
    }

    /**
     * 是否为 天猫设备
     */
    private boolean isTianmaoDevice(String pid) {
        return "000102040001".equals(pid);
    }

    /**
     * 获取设备版本信息
     */
    public void getVersionInfo(int deviceId, ResultCallBack resultCallBack) {
        byte[] parmas = {(byte) 0x00};
        // Sends request opcode 0x01B6 with the single parameter byte 0x00, and expects response
        // opcode 0x02B6.
        MeshCommandParameter meshCommandParameter = buildCmd(deviceId, 0x01B6, 0x02B6, parmas, 1);
        MeshCommandManager.getInstance().controlCommand(meshCommandParameter, resultCallBack);
    }
    /**
     * 获取设备状态信息
     */
    public void getDeviceStates(int deviceId, ResultCallBack resultCallBack) {
        byte[] parmas = {(byte) 0xe4, (byte) 0x00};
        // Sends opcode 0x0211E3 and expects 0x0211E4. The first parameter byte, 0xE4, equals the
        // low byte of that expected response opcode.
        MeshCommandParameter meshCommandParameter = buildCmd(deviceId, 0x0211E3, 0x0211E4, parmas, 1);
        MeshCommandManager.getInstance().controlCommand(meshCommandParameter, resultCallBack);
    }


}
