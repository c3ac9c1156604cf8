/*
 * Holds UI state shared between screens in one lazily created instance: the group being edited,
 * the search and filter selections, the manifest and parameters of a device being added, and
 * static gateway network settings. Values stay until a setter overwrites them; nothing here resets
 * them, so a new flow must set each value it relies on.
 */
package com.dradafen.radar.iot;

import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.iot.config.AddDeviceParams;

public class ViewDataHelper {
    private static volatile ViewDataHelper instance = null;

    private ViewDataHelper() {
    }

    /**
     * Double-checked locking on the volatile field means threads racing on the first call still
     * get one shared instance.
     */
    public static ViewDataHelper getInstance() {
        if (instance == null) {
            synchronized (ViewDataHelper.class) {
                if (instance == null) {
                    instance = new ViewDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * searchCurrent reads 2 and filterType 0 before their setters run; editGroup starts at 0.
     */
    int searchCurrent = 2;
    int editGroup;
    int filterType = 0;
    /**
     * The manifest, add-device parameters and network strings stay null until set, so readers must
     * handle null.
     */
    BaseDeviceManifest deviceManifest;

    AddDeviceParams mAddDeviceParams;
    String gatewayStaticIp, mask, gateway;

    public void setEditGroup(int gid) {
        editGroup = gid;
    }

    public int getEditGroup() {
        return editGroup;
    }

    public void setSearchCurrent(int searchCurrent) {
        this.searchCurrent = searchCurrent;
    }

    public int getSearchCurrent() {
        return searchCurrent;
    }

    public void setAddDevice(BaseDeviceManifest manifest) {
        deviceManifest = manifest;
    }

    public BaseDeviceManifest getAddDevice() {
        return deviceManifest;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public AddDeviceParams getAddDeviceParams() {
        return mAddDeviceParams;
    }

    public void setAddDeviceParams(AddDeviceParams addDeviceParams) {
        mAddDeviceParams = addDeviceParams;
    }

    public String getGatewayStaticIp() {
        return gatewayStaticIp;
    }

    public void setGatewayStaticIp(String gatewayStaticIp) {
        this.gatewayStaticIp = gatewayStaticIp;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
