// Stand-in for the ESP BluFi library: the callbacks of BlufiClient.
package com.blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.blufi.espressif.response.BlufiScanResult;
import com.blufi.espressif.response.BlufiStatusResponse;

import java.util.List;

/**
 * Declares only some of the library's callbacks; onNegotiateSecurityResult and
 * onPostCustomDataResult, among others, are absent here.
 */
public abstract class BlufiCallback {
    public static final int STATUS_SUCCESS = 0;

    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    public void onError(BlufiClient client, int errCode) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }
}
