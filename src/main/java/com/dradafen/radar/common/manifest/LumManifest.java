/*
 * Configures a light fixture product: its activity classes, state class and display resources. It
 * also sets capability flags. Both command-list hooks return null, and state processing does
 * nothing.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.LumActivity;
import com.dradafen.radar.activity.device.radar.RadarLightActivity;

import java.util.List;

/**
 * 灯具
 */

public class LumManifest extends AbstractDeviceManifest {
    @Override
    protected void initDeviceRes() {
        // Single devices open LumActivity, while groups open RadarLightActivity.
        deviceConfig.deviceActivityClass = LumActivity.class.getName();
        deviceConfig.groupActivityClass = RadarLightActivity.class.getName();
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;
        // One DeviceResource object is stored under both map keys, so a change made through either
        // key shows under the other.
        DeviceResource deviceResource = new DeviceResource();
        deviceResource.setDeviceOpenHint(R.string.key_0477);
        deviceResource.setDeviceCloseHint(R.string.key_0475);
        deviceResource.setDeviceProductName(R.string.key_0382);
        deviceResource.setDeviceIcon(R.mipmap.ic_00020208100101);
        deviceResource.setDeviceBackground(R.mipmap.ic_00020208100101);
        deviceResource.setGroupIcon(R.mipmap.ic_00020208100101);
        deviceResource.setGroupControlIcon(R.mipmap.ic_00020208100101);
        deviceConfig.mDeviceResourceMap.put("0208100101", deviceResource);
        deviceConfig.mDeviceResourceMap.put("", deviceResource);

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

    /**
     * Sets inherited capability fields: groupExistMax is 1, and BLE device, BLE group and scene
     * light sensor support are switched on.
     */
    public LumManifest() {
        groupExistMax=1;

        isSupportBleDevice = true;
        isSupportBleGroup = true;
        haveSceneLightSensor = true;
    }

}
