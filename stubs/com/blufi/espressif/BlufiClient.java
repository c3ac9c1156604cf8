// Stand-in for the ESP BluFi library: a BluFi link to a simulated device of sim.SimDevices (the
// hardware is not rebuilt). GATT callbacks are forwarded to the app's callback and BluFi events
// reported on the main Looper, a little after the call.
package com.blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blufi.espressif.params.BlufiConfigureParams;
import com.blufi.espressif.response.BlufiStatusResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import sim.SimDevice;
import sim.SimDevices;

public class BlufiClient {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private SimDevice sim;
    /**
     * Bytes per BluFi packet: 20 on the default MTU, MTU - 3 after a successful requestMtu.
     */
    private int packageLengthLimit = 20;

    /**
     * Forwards what the platform reports on the gatt (e.g. requestMtu) to the app's callback.
     */
    private final BluetoothGattCallback forwarder = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(() -> gattCallback.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> gattCallback.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                packageLengthLimit = mtu - 3;
            }
            later(() -> gattCallback.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            later(() -> gattCallback.onCharacteristicWrite(g, c, status));
        }
    };

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    public void setPostPackageLengthLimit(int limit) {
        packageLengthLimit = limit;
    }

    /**
     * A device in the registry connects and shows the BluFi service; any other fails with 133.
     */
    public void connect() {
        sim = SimDevices.find(device.getAddress());
        gatt = device.connectGatt(context, false, forwarder);
        if (sim == null) {
            forwarder.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeChar = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
        BluetoothGatt g = gatt;
        forwarder.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        forwarder.onServicesDiscovered(g, BluetoothGatt.GATT_SUCCESS);
        later(() -> blufiCallback.onGattPrepared(this, g, service, writeChar, notifyChar));
    }

    /**
     * Sent in packets of the length limit; the device answers with its custom data.
     */
    public void postCustomData(byte[] data) {
        // Unlike the library, nothing is written to the gatt: each packet only yields a successful
        // write report (45 bytes at limit 20 gives reports for offsets 0, 20 and 40), and the
        // reply is produced by the simulated device rather than received over BLE.
        for (int sent = 0; sent < data.length; sent += packageLengthLimit) {
            forwarder.onCharacteristicWrite(gatt, writeChar, BluetoothGatt.GATT_SUCCESS);
        }
        byte[] reply = sim.setSecurity(data);
        later(() -> blufiCallback.onReceiveCustomData(this, BlufiCallback.STATUS_SUCCESS, reply));
    }

    public void configure(BlufiConfigureParams params) {
        // Only the SSID reaches the simulated device; op mode and password are ignored, and
        // success is reported without anything being sent, whereas the library writes all these
        // settings to the device.
        sim.wifiSsid = new String(params.getStaSSIDBytes(), StandardCharsets.UTF_8);
        later(() -> blufiCallback.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiStatusResponse()));
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void later(Runnable r) {
        handler.postDelayed(r, SimDevices.DELAY);
    }
}
