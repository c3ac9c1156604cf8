/*
 * Describes the infrared remote to the manifest framework. initDeviceRes fills deviceConfig with
 * the settings screen as the device screen, no group screen and no on/off, and registers one
 * resource set under a single product key. The linkage lists, auto setup and state merging are
 * left empty, so the remote offers nothing to automations.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.DeviceSettingActivity;

import java.util.List;

/**
 * Manifest for the infrared remote control (paired over BLE, not a mesh node): no control screen
 * and no on/off, only the settings screen.
 */
public class RemoteControlManifest extends AbstractDeviceManifest {

    public RemoteControlManifest() {
        super();
        setRemoteControlDevice(true);
    }

    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass = DeviceSettingActivity.class.getName();
        // Null means the remote has no group control screen.
        deviceConfig.groupActivityClass = null;
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;
        DeviceResource resource = new DeviceResource();
        resource.setDeviceProductName(R.string.key_0109);
        resource.setDeviceIcon(R.mipmap.ic_rc_config);
        resource.setDeviceBackground(R.mipmap.ic_rc_config);
        resource.setGroupIcon(R.mipmap.ic_rc_config);
        resource.setGroupControlIcon(R.mipmap.ic_rc_config);
        // The resources are registered under this product key alone, and all four icons use the
        // same image.
        deviceConfig.mDeviceResourceMap.put("020C000301", resource);
    }

    @Override
    protected void initDeviceAuto() {

    }

    @Override
    protected List<CmdConditionModel> initDeviceCmdConditionList() {
        // The result is null, not an empty list, so a caller must check for null before iterating.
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
