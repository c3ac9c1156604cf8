/*
 * startScan returns START_RESULT_SUC (0) or one of the negative failure codes and delivers results
 * through a ScanResultCallback; stopScan ends the scan.
 */
package com.dradafen.radar.iot.config;

import android.content.Context;

public interface IScanDeviceTask {

    int START_RESULT_FAILURE_FORMAT_ILLEGAL = -5;
    int START_RESULT_FAILURE_BLE_DISABLE = -4;
    int START_RESULT_FAILURE_LOCATION_DISABLE = -3;
    int START_RESULT_FAILURE_LOCATION_NO_AUTH = -2;
    int START_RESULT_FAILURE_WIFI_DISABLE = -1;
    int START_RESULT_SUC = 0;

    int startScan(String searchRule, int searchWiFiSecond, Context activityContext, ScanResultCallback callback);

    int startScan(Context activityContext, ScanResultCallback callback);

    void stopScan();

}
