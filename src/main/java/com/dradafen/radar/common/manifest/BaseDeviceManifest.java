/*
 * Base for a device's manifest. It bundles the device's BaseDeviceConfig with its automation
 * condition and execute items, its recommended open, close, timing and wisdom actions, its scene
 * data and its default status values. The constructor first creates every collection empty and
 * then calls the init hooks in a fixed order, so each hook can fill the collections the subclass
 * needs. Getters hand out the live collections rather than copies, so changes made through them
 * are seen by every later caller.
 */
package com.dradafen.radar.common.manifest;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDeviceManifest implements Serializable {
    protected BaseDeviceConfig deviceConfig;

    protected List<CmdConditionModel> cmdConditionModels;
    protected List<CmdExecuteModel> cmdExecuteModels;

    protected List<BaseTimingActionBean> mOpenActions;
    protected List<BaseTimingActionBean> mCloseActions;
    /**
     * Each element is an array of actions, unlike the open and close lists, which hold one action
     * per element.
     */
    protected List<BaseTimingActionBean[]> mTimingActions;
    protected List<WisdomActionBean> mWisdomActionBeans;
    protected Map<Integer, CmdExecuteModel> recommendCmdExecuteModels;

    /**
     * SparseArray keys are ints. getSceneDetailsMap and getSceneStateSparseArray both return this
     * same object.
     */
    protected SparseArray<SceneState> mSceneStateSparseArray;

    protected SparseArray<SceneBean> mSceneModelSparseArray;

    protected Map<String, String> defaultStatusMap;

    protected Map<String,String> defaultMeshStatusMap;


    public BaseDeviceManifest() {
        deviceConfig = new BaseDeviceConfig();



        cmdConditionModels = new ArrayList<>();
        cmdExecuteModels = new ArrayList<>();
        mOpenActions = new ArrayList<>();
        mCloseActions = new ArrayList<>();
        mTimingActions = new ArrayList<>();
        mWisdomActionBeans = new ArrayList<>();
        recommendCmdExecuteModels = new HashMap<>();
        mSceneStateSparseArray = new SparseArray<>();
        mSceneModelSparseArray = new SparseArray<>();
        // LinkedHashMap keeps the default statuses in insertion order, so iteration follows the
        // order in which the hooks put them in.
        defaultStatusMap = new LinkedHashMap<>();
        defaultMeshStatusMap = new LinkedHashMap<>();


        // These hooks run inside the base constructor, before any subclass field initializer or
        // constructor body. An override must therefore not rely on subclass instance fields, and
        // anything a subclass initializer assigns afterwards overwrites what a hook set.
        initDeviceRes();

        initDeviceAuto();

        //设备的推荐动作
        initDeviceOpenActions();
        initDeviceCloseActions();
        initDeviceTimingActions();
        initWisdomActions();
        initDeviceRecommendCmdExecuteMap();

        initDeviceSceneStateMap();

        initDeviceSceneBeanArray();

        initDefaultStatusMap();
    }

    /**
     * initDeviceRes and initDeviceAuto must be implemented, and the constructor calls them before
     * every other hook; the later hooks have empty default bodies.
     */
    protected abstract void initDeviceRes();

    protected abstract void initDeviceAuto();

    protected abstract List<CmdConditionModel> initDeviceCmdConditionList();

    protected abstract List<CmdExecuteModel> initDeviceCmdExecuteList();

    protected void initDeviceOpenActions() {
    }

    protected void initWisdomActions() {
    }

    protected void initDeviceCloseActions() {
    }

    protected void initDeviceTimingActions() {
    }

    protected void initDeviceRecommendCmdExecuteMap() {
    }

    protected void initDeviceSceneStateMap() {
    }

    protected void initDeviceSceneBeanArray() {
    }

    protected void initDefaultStatusMap() {
    }

    public BaseDeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public List<CmdConditionModel> getCmdConditionModels() {
        return cmdConditionModels;
    }

    public List<CmdExecuteModel> getCmdExecuteModels() {
        return cmdExecuteModels;
    }

    public List<BaseTimingActionBean> getOpenActions() {
        return mOpenActions;
    }

    public List<BaseTimingActionBean> getCloseActions() {
        return mCloseActions;
    }

    public Map<Integer, CmdExecuteModel> getRecommendCmdExecuteModels() {
        return recommendCmdExecuteModels;
    }

    public SparseArray<SceneState> getSceneDetailsMap() {
        return mSceneStateSparseArray;
    }

    public SparseArray<SceneBean> getSceneModelSparseArray() {
        return mSceneModelSparseArray;
    }

    /**
     * Replaces the array reference, so getSceneModelSparseArray returns the new array. The scene
     * state array is a separate object and is not affected.
     */
    public void setSceneModelSparseArray(SparseArray<SceneBean> sparseArray) {
        mSceneModelSparseArray = sparseArray;
    }

    public List<WisdomActionBean> getWisdomActionBeans() {
        return mWisdomActionBeans;
    }

    public void setWisdomActionBeans( List<WisdomActionBean> mWisdomActionBeans) {
        this.mWisdomActionBeans = mWisdomActionBeans;
    }

    public List<BaseTimingActionBean[]> getTimingActions() {
        return mTimingActions;
    }

    public SparseArray<SceneState> getSceneStateSparseArray() {
        return mSceneStateSparseArray;
    }

    public Map<String, String> getDefaultStatusMap() {
        return defaultStatusMap;
    }

    public Map<String, String> getDefaultMeshStatusMap() {
        return defaultMeshStatusMap;
    }

    public void setDefaultMeshStatusMap(Map<String, String> defaultMeshStatusMap) {
        this.defaultMeshStatusMap = defaultMeshStatusMap;
    }

    /**
     * 清除缓存状态
     */
    public abstract void clearCacheStatus(int handle);
}
