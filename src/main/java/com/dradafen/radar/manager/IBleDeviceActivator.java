package com.dradafen.radar.manager;

import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.iot.config.ActivateParameters;
import com.dradafen.radar.iot.config.IActivateListener;

/**
 * 设备激活统一接口
 */
public interface IBleDeviceActivator {

    /**
     * 创建配网器，设置result、错误监听
     *
     * @param device            待配网设备
     * @param activateParams    配网参数
     * @param activateListener  配网过程回调
     * @return                  配网器
     */
    IBleDeviceActivator createActivator(BleDevice device, ActivateParameters activateParams,
            IActivateListener activateListener);

    /**
     * 启动配网
     */
    void startActivate();

    /**
     * 停止配网
     */
    void stopActivate();
}
