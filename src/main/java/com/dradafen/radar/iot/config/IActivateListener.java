/*
 * Receives progress values, a failure with code and message, or success with a did and a
 * DeviceModel.
 */
package com.dradafen.radar.iot.config;

import com.dradafen.radar.iot.model.DeviceModel;

public interface IActivateListener {

    public void onSuccess(int did, DeviceModel deviceModel);

    public void onProgress(int progress);

    public void onFailed(int code, String msg);
}
