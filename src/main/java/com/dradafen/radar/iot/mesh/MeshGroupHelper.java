/*
 * Group-level counterpart of the device helper. It returns 0x01 from getCMDDest, and syncRelation
 * sends a two-byte radar control payload to a group id through the inherited setRadarControl.
 */
package com.dradafen.radar.iot.mesh;

import com.dradafen.radar.iot.ResultCallBack;

/**
 * 蓝牙分组设置工具
 */

public class MeshGroupHelper extends BaseMeshHelper {
    private static final String TAG = "BleDeviceHelper";
    private static volatile MeshGroupHelper instance = null;

    public static MeshGroupHelper getInstance() {
        if (instance == null)
            synchronized (MeshGroupHelper.class) {
                if (instance == null)
                    instance = new MeshGroupHelper();
            }
        return instance;
    }

    public MeshGroupHelper() {
        TRANS_TIME_CCT = 5;
        TRANS_TIME_SCENE = 5;
    }

    @Override
    public int getCMDDest() {
        return 0x01;
    }

    /**
     * 同步绑定关系
     */
    public void syncRelation(int gid, int lightNum, ResultCallBack callBack) {
        // The byte cast keeps only the low 8 bits of lightNum, so 0–255 pass through unchanged and
        // 256 becomes 0.
        byte[] params = {
                (byte) 0x2f,
                (byte) lightNum
        };
        // Sending goes through getInstance() rather than this, so a separately constructed helper
        // still sends through the shared instance.
        getInstance().setRadarControl(gid, params, callBack);
    }





}
