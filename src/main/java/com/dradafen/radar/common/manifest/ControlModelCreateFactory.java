/*
 * Creates and caches control objects for single devices and for groups. createControlModel looks
 * up the static map under modelId + "_" + controlType. On a miss it builds a DeviceControlModel or
 * GroupControlModel and initializes it with the id. Only models whose initWithModelId returned
 * true are cached, and removeModel drops an entry so the next request builds and initializes a
 * fresh one.
 */
package com.dradafen.radar.common.manifest;

import com.telink.ble.mesh.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：创建设备/组对应的space执行器
 */
public class ControlModelCreateFactory {

    private static final String TAG = "ControlModelCreateFacto";
    /**
     * 控制器实例缓存
     */
    public static Map<String, IControlModel> sControlModelMap = new HashMap<>();
    public static final int CONTROL_TYPE_GROUP = 1;
    public static final int CONTROL_TYPE_DEVICE = 2;


    /**
     * 创建控制器
     */
    public static IControlModel createControlModel(int modelId, int controlType) {

        // Device 12 as CONTROL_TYPE_DEVICE uses key "12_2", while the same id as a group uses
        // "12_1", so the two never share an instance.
        IControlModel controlModel = sControlModelMap.get(modelId + "_" + controlType);

        if (controlModel == null) {
            if (controlType == CONTROL_TYPE_DEVICE) {
                LogUtil.d(TAG, "" + modelId + "], type = [" + controlType + "]");
                DeviceControlModel baseControlModel = new DeviceControlModel();
                boolean success = baseControlModel.initWithModelId(modelId);
                if (success) {
                    sControlModelMap.put(modelId + "_" + controlType, baseControlModel);
                }
                // A model whose init returned false is still handed back but not cached, so the
                // next call for the same key builds and initializes it again.
                return baseControlModel;

            }
            if (controlType == CONTROL_TYPE_GROUP) {
                LogUtil.d(TAG, "" + modelId + "], type = [" + controlType + "]");
                GroupControlModel baseControlModel = new GroupControlModel();
                boolean success = baseControlModel.initWithModelId(modelId);
                if (success) {
                    sControlModelMap.put(modelId + "_" + controlType, baseControlModel);
                }
                return baseControlModel;

            }
            // Any control type other than the two constants yields null and caches nothing.
            return null;
        }
        return controlModel;
    }


    public static void removeModel(int modelId, int controlType) {
        sControlModelMap.remove(modelId + "_" + controlType);
    }




}
