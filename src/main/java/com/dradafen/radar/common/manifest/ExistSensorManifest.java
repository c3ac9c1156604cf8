/*
 * Describes a sensor device type for the manifest framework: the constructor turns on four
 * capability flags, and initDeviceRes fills deviceConfig with the screen to open for a device and
 * for a group, the plain DeviceState class, no on/off control, and one resource bundle. The
 * remaining hooks supply nothing: initDeviceAuto and processDeviceState are empty, and both
 * command-list builders return null.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.ExistSensorActivity;
import com.dradafen.radar.activity.device.radar.RadarLightActivity;

import java.util.List;

public class ExistSensorManifest extends AbstractDeviceManifest {
    public ExistSensorManifest() {
        super();
        this.haveSceneRelay = true;//关联信号
        this.isSupportBleDevice = true;//是否支持蓝牙设置
        this.isSupportBleGroup = true;
        this.isSupportBleRCAdd = true;
    }

    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass = ExistSensorActivity.class.getName();
        deviceConfig.groupActivityClass = RadarLightActivity.class.getName();
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;
        // A single DeviceResource instance backs both map entries below, so a change to it shows
        // under either key; all four icon slots use the same image.
        DeviceResource resource = new DeviceResource();
        resource.setDeviceOpenHint(R.string.key_0544);
        resource.setDeviceCloseHint(R.string.key_0545);
        resource.setDeviceProductName(R.string.key_0557);
        resource.setDeviceIcon(R.mipmap.ic_0209000d01);
        resource.setDeviceBackground(R.mipmap.ic_0209000d01);
        resource.setGroupIcon(R.mipmap.ic_0209000d01);
        resource.setGroupControlIcon(R.mipmap.ic_0209000d01);
        deviceConfig.mDeviceResourceMap.put("0209000D01", resource);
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
