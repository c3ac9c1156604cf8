/*
 * Describes a device type that the constructor marks as a remote control, and whose initDeviceRes
 * points device screens at the settings activity, leaves the group activity null and turns off
 * on/off control. One resource bundle, with a product name and a single image in every icon slot,
 * is registered under two product codes and under the empty key. The other hooks are empty or
 * return null.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.DeviceSettingActivity;

import java.util.List;

public class GatewayManifest extends AbstractDeviceManifest {

    public GatewayManifest() {
        super();
        setRemoteControlDevice(true);
    }

    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass= DeviceSettingActivity.class.getName();
        deviceConfig.groupActivityClass=null;
        deviceConfig.deviceStateClass= DeviceState.class.getName();
        deviceConfig.isHaveOnOff=false;
        // No open or close hint is set on this resource, so those fields keep DeviceResource's
        // defaults.
        DeviceResource resource = new DeviceResource();
        resource.setDeviceProductName(R.string.key_0380);
        resource.setDeviceIcon(R.mipmap.ic_00020112000101);
        resource.setDeviceBackground(R.mipmap.ic_00020112000101);
        resource.setGroupIcon(R.mipmap.ic_00020112000101);
        resource.setGroupControlIcon(R.mipmap.ic_00020112000101);
        deviceConfig.mDeviceResourceMap.put("0412000101", resource);
        deviceConfig.mDeviceResourceMap.put("0414000101", resource);
        deviceConfig.mDeviceResourceMap.put("", resource);
    }

    @Override
    protected void initDeviceAuto() {

    }

    @Override
    protected List<CmdConditionModel> initDeviceCmdConditionList() {
        return null;
    }

    @Override
    protected List<CmdExecuteModel> initDeviceCmdExecuteList() {
        return null;
    }

    @Override
    public void processDeviceState(DeviceState currentState, DeviceState informState) {

    }

}
