/*
 * Extends the base device manifest with capability flags, group limits, an optional extended
 * config and a cache of FilterDataQueue objects keyed by attribute name. getFilterQueueByAttrName
 * creates a queue the first time a name is asked for and returns that same queue afterwards, until
 * clearFilterDataQueues empties the cache. Subclasses supply processDeviceState, which receives an
 * old and a new DeviceState.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.common.FilterDataQueue;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDeviceManifest extends BaseDeviceManifest {
    public ExtendDeviceConfig extendDeviceConfig;


    protected boolean isSupportBleDevice;
    protected boolean isSupportBleGroup;
    protected boolean isSupportRelationGroup;
    protected boolean isSupportBleRCAdd;

    /**
     * This initializer runs after the BaseDeviceManifest constructor and its init hooks, so any
     * map built during those hooks is replaced by this empty one.
     */
    protected Map<String, FilterDataQueue> mQueues = new HashMap<>();
    protected boolean isRemoteControlDevice;
    protected int groupExistMax;
    protected int relationGroupExistMax;


    protected boolean haveSceneLight;
    protected boolean haveSceneRelay;
    protected boolean haveSceneLightSensor;

    /**
     * super() runs every init hook first and the assignments below come afterwards. They therefore
     * override any values a subclass hook gave these three fields, leaving groupExistMax and
     * relationGroupExistMax at -1 until something sets them later.
     */
    public AbstractDeviceManifest() {
        super();
        isRemoteControlDevice = false;
        groupExistMax = -1;
        relationGroupExistMax = -1;
    }


    public abstract void processDeviceState(DeviceState oldState, DeviceState newState);

    public ExtendDeviceConfig getExtendDeviceConfig() {
        return extendDeviceConfig;
    }

    public void setExtendDeviceConfig(ExtendDeviceConfig extendDeviceConfig) {
        this.extendDeviceConfig = extendDeviceConfig;
    }

    public boolean isRemoteControlDevice() {
        return isRemoteControlDevice;
    }

    public void setRemoteControlDevice(boolean remoteControlDevice) {
        isRemoteControlDevice = remoteControlDevice;
    }

    public void clearFilterDataQueues() {
        this.mQueues.clear();
    }

    /**
     * Lazily creates and caches one queue per attribute name: the first call for "lum" stores a
     * new queue, and later calls for "lum" return that same queue. The null check rebuilds the map
     * if it is absent.
     */
    public FilterDataQueue getFilterQueueByAttrName(String attrName) {
        if(mQueues == null) {
            mQueues = new HashMap<>();
        }
        FilterDataQueue queue = mQueues.get(attrName);
        if (queue == null) {
            queue = new FilterDataQueue();
            mQueues.put(attrName, queue);
        }
        return queue;
    }

    /**
     * 清除缓存状态
     */
    @Override
    public void clearCacheStatus(int handle) {
        // Delegates to the static DeviceState method with the same handle; no field of this
        // manifest is touched here.
        DeviceState.clearCacheStatus(handle);
    }

    public boolean isSupportBleDevice() {
        return isSupportBleDevice;
    }

    public boolean isSupportBleGroup() {
        return isSupportBleGroup;
    }

    public boolean isSupportBleRCAdd() {
        return isSupportBleRCAdd;
    }

    public int getGroupExistMax() {
        return groupExistMax;
    }
    public int getRelationGroupExistMax() {
        return relationGroupExistMax;
    }

    public boolean isHaveSceneLight() {
        return haveSceneLight;
    }

    public boolean isHaveSceneRelay() {
        return haveSceneRelay;
    }

    public boolean isHaveSceneLightSensor() {
        return haveSceneLightSensor;
    }


    public boolean isSupportRelationGroup() {
        return isSupportRelationGroup;
    }
}
