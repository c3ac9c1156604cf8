/*
 * Callbacks for device events. Each names the device by did, or a list of dids, and the add,
 * remove, info and list-status events also carry an event string. The firmware update callbacks
 * take a uid together with versions or a from–to percent range.
 */
package com.dradafen.radar.iot.device;

import java.util.List;

/**
 * Device events: added, removed, changed, online state and firmware update progress.
 */
public interface OnDeviceStatusListener {

    void onDeviceAdded(int did, String event);

    void onDeviceRemoved(int did, String event);

    void onDeviceListRemoved(List<Integer> dids, String event);

    void onDeviceInfoChanged(int did, String event);

    void onDeviceStatusInform(int did);

    void onDeviceAttributeChanged(int did);

    void onDeviceListStatusChanged(List<Integer> dids, String event);

    void onDeviceLogin(int did);

    void onDeviceOffline(int did);

    void onDeviceUpdateSuccess(int uid, int cloudVersion, int currentVersion);

    void onDeviceUpdateFail(int uid, int version, int oldVersion);

    void onDeviceUpdateRunning(int uid, int fromPercent, int toPercent);
}
