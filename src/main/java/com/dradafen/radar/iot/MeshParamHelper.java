/*
 * Loads and stores one MeshParam per network key as JSON in SpData, supplying defaults when
 * nothing is stored.
 */
package com.dradafen.radar.iot;

import android.text.TextUtils;

import com.dradafen.radar.activity.bean.MeshParam;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.manager.SpData;

public class MeshParamHelper {

    private static volatile MeshParamHelper instance = null;

    private MeshParamHelper() {
    }

    public static MeshParamHelper getInstance() {
        if (instance == null) {
            synchronized (MeshParamHelper.class) {
                if (instance == null) {
                    instance = new MeshParamHelper();
                }
            }
        }
        return instance;
    }

    /**
     * When no JSON is stored for netKey a new MeshParam with fixed defaults is returned, e.g.
     * gateway 1, command delay 60 and one try; it is not written back, so get rebuilds it on each
     * call until save is called.
     */
    public MeshParam get(int netKey) {
        String json = SpData.getInstance().getMeshParam(netKey);

        MeshParam meshParam;
        if (TextUtils.isEmpty(json)) {
            meshParam = new MeshParam();
            meshParam.netKey = netKey;
            meshParam.gatewayId = 1;
            meshParam.blinkTime = 5;
            meshParam.resetTime = 10;
            meshParam.linkTTL = 5;

            meshParam.linkTime = 3;
            meshParam.cmdDelay = 60;
            meshParam.cmdTryNum = 1;
            meshParam.cmdTryTime = 5;

            meshParam.haveGroupResponse = false;
        } else {
            meshParam = GsonUtils.getGson().fromJson(json, MeshParam.class);
        }

        return meshParam;
    }


    /**
     * The storage slot comes from meshParam.netKey, so changing that field saves under a different
     * key.
     */
    public void save(MeshParam meshParam) {
        SpData.getInstance().setMeshParam(meshParam.netKey, GsonUtils.getGson().toJson(meshParam));
    }

}
