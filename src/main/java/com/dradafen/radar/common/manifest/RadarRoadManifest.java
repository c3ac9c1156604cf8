/*
 * Configures another radar light product with its own product name string. Devices and groups both
 * open RadarLightActivity, and one DeviceResource holds its display resources. The constructor
 * allows a single relation group. Both command-list hooks return null, and processDeviceState does
 * nothing.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.radar.RadarLightActivity;

import java.util.List;

/**
 *  出路灯
 */

public class RadarRoadManifest extends AbstractDeviceManifest {
    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass = RadarLightActivity.class.getName();
        deviceConfig.groupActivityClass = RadarLightActivity.class.getName();
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;
        DeviceResource deviceResource = new DeviceResource();
        deviceResource.setDeviceOpenHint(R.string.key_0477);
        deviceResource.setDeviceCloseHint(R.string.key_0475);
        deviceResource.setDeviceProductName(R.string.key_0569);
        deviceResource.setDeviceIcon(R.mipmap.ic_00020204002301);
        deviceResource.setDeviceBackground(R.mipmap.bg_led_table_lamp_open);
        deviceResource.setGroupIcon(R.mipmap.ic_00020204002301_1);
        deviceResource.setGroupControlIcon(R.mipmap.bg_led_table_lamp_group_open);

        // The pid key and the empty key share one resource object, so a change made through either
        // key shows under the other.
        deviceConfig.mDeviceResourceMap.put("0204002601", deviceResource);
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
     * relationGroupExistMax is 1 here, compared with 8 in RadarCarManifest; the BLE flags match
     * the other radar manifests.
     */
    public RadarRoadManifest() {
        haveSceneLight=true;

        relationGroupExistMax =1;

        isSupportBleDevice = true;
        isSupportBleRCAdd = true;
        isSupportBleGroup = true;
        isSupportRelationGroup = true;

    }
}
