/*
 * Stand-in for the Telink BLE mesh SDK's AdvertisingDevice: a device seen in a scan.
 */
package com.telink.ble.mesh.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisingDevice implements Parcelable {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public AdvertisingDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    protected AdvertisingDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        scanRecord = in.createByteArray();
    }

    public static final Creator<AdvertisingDevice> CREATOR = new Creator<AdvertisingDevice>() {
        @Override
        public AdvertisingDevice createFromParcel(Parcel in) {
            return new AdvertisingDevice(in);
        }

        @Override
        public AdvertisingDevice[] newArray(int size) {
            return new AdvertisingDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
    }
}
