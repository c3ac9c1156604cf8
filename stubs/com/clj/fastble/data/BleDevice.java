// Stand-in for the FastBle library (the app's fork): a scanned device whose product id, device
// id, mesh address and record MAC come from the manufacturer data of its advert.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Manufacturer data (AD type 0xFF, 19 bytes): pid 7 bytes (14 hex digits), did 4 bytes and mesh
 * address 2 bytes big-endian, record MAC 6 bytes. A complete local name (AD type 0x09) overrides
 * the device name.
 */
public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private String name;
    private String pid = "";
    private int did;
    private int meshAddress;
    private String recordMac = "";
    private String version;
    private String obj = "";

    /**
     * The timestamp argument is ignored, so no scan time is kept, unlike FastBle's BleDevice,
     * which stores the timestamp it is given.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampMillis) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == 0xFF && len >= 20) {
                ByteBuffer b = ByteBuffer.wrap(scanRecord, i + 2, 19);
                pid = hex(b, 7);
                did = b.getInt();
                meshAddress = b.getShort() & 0xFFFF;
                recordMac = hex(b, 6);
            } else if (type == 0x09) {
                name = new String(scanRecord, i + 2, len - 1, StandardCharsets.UTF_8);
            }
            i += len + 1;
        }
    }

    /**
     * Read back from what writeToParcel wrote: the advert is parsed again.
     */
    protected BleDevice(Parcel in) {
        this(in.readParcelable(BluetoothDevice.class.getClassLoader()), in.readInt(), in.createByteArray(), 0);
        version = in.readString();
        obj = in.readString();
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeString(version);
        dest.writeString(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static String hex(ByteBuffer b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(String.format("%02X", b.get() & 0xFF));
        }
        return sb.toString();
    }

    public String getName() {
        // A complete local name parsed from the advert wins over the platform name, where
        // FastBle's getName returns only the BluetoothDevice's name.
        return name != null ? name : device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getPid() {
        return pid;
    }

    public int getDid() {
        return did;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public String getRecordMac() {
        return recordMac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + getName() + ", mac=" + getMac() + ", pid=" + pid + ", did=" + did
                + ", meshAddress=" + meshAddress + "}";
    }
}
