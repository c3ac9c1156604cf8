/*
 * Describes the breaker product for the device manifest framework. The constructor turns on scene
 * relay and BLE device, group and remote-control-add support on top of what AbstractDeviceManifest
 * sets. initDeviceRes fills deviceConfig with the single-device screen, the group screen, the
 * plain DeviceState class and one DeviceResource holding hint strings, the product name and icons.
 * The condition and execute hooks return null, and the automation and state hooks have empty
 * bodies.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.BreakerActivity;
import com.dradafen.radar.activity.device.radar.RadarLightActivity;

import java.util.List;

public class BreakerManifest extends AbstractDeviceManifest {

    public BreakerManifest(){
        super();
        haveSceneRelay = true;
        isSupportBleDevice = true;
        isSupportBleGroup = true;
        isSupportBleRCAdd = true;

    }



    @Override
    protected void initDeviceRes() {
        deviceConfig.deviceActivityClass = BreakerActivity.class.getName();
        deviceConfig.groupActivityClass = RadarLightActivity.class.getName();
        deviceConfig.deviceStateClass = DeviceState.class.getName();
        deviceConfig.isHaveOnOff = false;  //是否有开关

        DeviceResource deviceResource = new DeviceResource();
        deviceResource.setDeviceOpenHint(R.string.key_0544);     //打开提示
        deviceResource.setDeviceCloseHint(R.string.key_0545);    //关闭提示

        deviceResource.setDeviceProductName(R.string.key_0546); //断路器


        deviceResource.setDeviceIcon(R.mipmap.ic_breaker_03000901);
        deviceResource.setDeviceBackground(R.mipmap.control_icon_03000901_open);

        deviceResource.setGroupIcon(R.mipmap.ic_00020204002301_1);
        deviceResource.setGroupControlIcon(R.mipmap.control_icon_03000901_open);

        // One DeviceResource instance is stored under every key, so a change made through one map
        // entry shows up through the others as well.
        deviceConfig.mDeviceResourceMap.put("0203000901", deviceResource);
        deviceConfig.mDeviceResourceMap.put("", deviceResource);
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
