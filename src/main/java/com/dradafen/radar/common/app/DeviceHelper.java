/*
 * Two static hooks that take a DeviceModel; the state query answers false for any model passed in.
 */
package com.dradafen.radar.common.app;

import com.dradafen.radar.iot.model.DeviceModel;

public class DeviceHelper {

    public static boolean isOnOff(DeviceModel deviceModel) {

        return false;
    }

    public static void controlDeviceOnoff(DeviceModel deviceModel, boolean isCheck) {


    }
}
