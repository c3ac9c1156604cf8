/*
 * Describes the eight-key controller product for the device manifest framework. Beyond what
 * AbstractDeviceManifest sets, the constructor turns on only BLE device support. initDeviceRes
 * points the device screen at Control8keyActivity, gives no group screen, keeps the plain
 * DeviceState class and registers one DeviceResource of hints, product name and icons. The
 * condition and execute hooks return null, and the automation and state hooks are empty.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.Control8keyActivity;

import java.util.List;

/**
 * Describes:8键控制器
 */
public class Control8KeyManifest extends AbstractDeviceManifest {

    public Control8KeyManifest(){
        super();
        isSupportBleDevice = true;
    }

    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass = Control8keyActivity.class.getName();
        // Groups of this product get no control screen class.
        deviceConfig.groupActivityClass = null;
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;  //是否有开关

        DeviceResource deviceResource = new DeviceResource();
        deviceResource.setDeviceOpenHint(R.string.key_0477);     //打开提示
        deviceResource.setDeviceCloseHint(R.string.key_0475);    //关闭提示
        deviceResource.setDeviceProductName(R.string.key_0344);

        deviceResource.setDeviceIcon(R.mipmap.ic_00020209000701);
        deviceResource.setDeviceBackground(R.mipmap.ic_eight_key_telecontrol_equipment);

        deviceResource.setGroupIcon(R.mipmap.ic_00020209000701);
        deviceResource.setGroupControlIcon(R.mipmap.ic_eight_key_telecontrol_equipment);

        // Both keys map to the same DeviceResource instance.
        deviceConfig.mDeviceResourceMap.put("0209000701", deviceResource);
        deviceConfig.mDeviceResourceMap.put("", deviceResource);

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
    protected void initDeviceAuto() {

    }

    @Override
    public void processDeviceState(DeviceState currentState, DeviceState informState) {

    }
}
