/*
 * Describes one scan hit: either a Wi-Fi access point built from an Android ScanResult, or a BLE
 * mesh device built from MAC, pid and did. It can travel through a Parcel or Java serialization.
 * For Wi-Fi hits the SSID carries the data once it passes a seven-segment underscore pattern:
 * getPid rebuilds a product id from its segments, getShortMacInApSSID takes the fifth segment and
 * the last segment holds an error code. Device names are looked up from the pid through the
 * PidManager manifest.
 */
package com.dradafen.radar.iot.config;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradafen.radar.common.app.BrandType;
import com.dradafen.radar.common.app.PidManager;
import com.dradafen.radar.common.app.WirelessType;

import java.io.Serializable;

public class GTScanResult implements Serializable, Parcelable {
    public static final String KEY = "GTScanResult";
    public WirelessType wirelessType; //设备类型用此字段区分
    public String macAddress;// mac地址
    public String ssid; //wifi设备使用
    public int level;
    public int did;
    public String pid; // 目前蓝牙设备专用

    public String getMacAddress() {
        return macAddress == null ? getShortMacInApSSID() : macAddress;
    }

    /**
     * Strips colons and keeps the last four characters, so "AA:BB:CC:DD:EE:FF" gives "EEFF".
     * Shorter values are returned whole, and a null MAC falls back to the SSID segment.
     */
    public String getShortMacAddress() {
        try {
            if (macAddress == null)
                return getShortMacInApSSID();
            String temp = macAddress.replace(":", "");
            int len = temp.length();
            return len < 4 ? temp : temp.substring(len - 4, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies only type, SSID and signal level. macAddress stays null, so getMacAddress and
     * getShortMacAddress fall back to the SSID.
     */
    public GTScanResult(ScanResult scanResult) {
        this.wirelessType = WirelessType.WIFI;
        this.ssid = scanResult.SSID;
        this.level = scanResult.level;
    }

    public GTScanResult() {

    }

    public GTScanResult(String devMac, String pid, int did) {
        this.wirelessType = WirelessType.BLE_MESH;
        this.macAddress = devMac;
        this.pid = pid;
        this.did = did;
    }

    /**
     * Identity is type, MAC and SSID only; level, did and pid are ignored. Two hits on the same
     * hotspot with different signal strengths are therefore equal, and hashCode mixes the same
     * three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GTScanResult that = (GTScanResult) o;

        if (wirelessType != that.wirelessType) return false;
        if (macAddress != null ? !macAddress.equals(that.macAddress) : that.macAddress != null)
            return false;
        return ssid != null ? ssid.equals(that.ssid) : that.ssid == null;
    }

    @Override
    public int hashCode() {
        int result = wirelessType != null ? wirelessType.hashCode() : 0;
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        return result;
    }

    public String getPid() {
        if (pid != null)
            return pid;
        // The pattern's segments are 1-6, 2, 4, 2, 4, 6 and 2 alphanumeric characters long.
        if (!ScanWifiDeviceTask.match("^[0-9A-Za-z]{1,6}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{6}_[0-9A-Za-z]{2}", ssid)) return "";
        try {
            String[] split = ssid.split("_");
            // Example: "AB_12_3456_78_9ABC_DE00FF_00" with a brand index of 3 gives "0003" + "01"
            // + "12" + "3456" + "DE" = "000301123456DE". The "01" comes from chars 2-4 of segment
            // six, where "00" is replaced by "01".
            String brandId = String.format("%04x", BrandType.getType(split[0]).getIndex()); // 品牌标识ss
            String wirelessType = split[5].substring(2, 4);
            if (wirelessType.equals("00")) wirelessType = "01";
            String productType = split[1]; //类型 aa
            String productNumber = split[2];// 品类 bbbb
            String productModel = split[5].substring(0, 2);// 型号 cc
            return brandId + wirelessType + productType + productNumber + productModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //已知的pid,直接取名称
    public String getDeviceName(Context mContext) {
        // An empty pid, or any exception from the manifest lookup or string resource, yields an
        // empty name.
        String pid = getPid();
        if (TextUtils.isEmpty(pid)) return "";
        try {
            return mContext.getString(PidManager.getInstance().getDeviceManifest(pid).getDeviceConfig()
                    .getDeviceProductName(pid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getShortMacInApSSID() {
        if (!ScanWifiDeviceTask.match("^[0-9A-Za-z]{1,6}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{6}_[0-9A-Za-z]{2}", ssid)) return "";
        String pid = getPid();
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        // Returns segment five, four characters long, such as "9ABC" in the example above.
        return ssid.split("_")[4];
    }

    /**
     * SSID不符合设备热点格式时返回0，否则返回SSID中的错误码
     */
    public int getErrorCode() {
        if (!ScanWifiDeviceTask.match("^[0-9A-Za-z]{1,6}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{6}_[0-9A-Za-z]{2}", ssid)) return 0;
        return ScanWifiDeviceTask.getErrorCodeInDeviceSSID(ssid);
    }

    public String getNoErrorCodeSSID() {
        if (!ScanWifiDeviceTask.match("^[0-9A-Za-z]{1,6}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{2}_[0-9A-Za-z]{4}_[0-9A-Za-z]{6}_[0-9A-Za-z]{2}", ssid)) return "";
        // Replaces the final error segment with "00", so "..._9ABC_DE00FF_05" becomes
        // "..._9ABC_DE00FF_00".
        return ssid.substring(0, ssid.lastIndexOf("_")) + "_00";
    }

    @Override
    public String toString() {
        return "GTScanResult{" +
                "wirelessType=" + wirelessType +
                ", macAddress='" + macAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", level=" + level +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序与 GTScanResult(Parcel) 的读取顺序一致
        dest.writeSerializable(wirelessType);
        dest.writeString(macAddress);
        dest.writeString(ssid);
        dest.writeString(pid);
        dest.writeInt(did);
        dest.writeInt(level);
    }

    public static final Creator<GTScanResult> CREATOR = new Creator<GTScanResult>() {
        @Override
        public GTScanResult createFromParcel(Parcel in) {
            return new GTScanResult(in);
        }

        @Override
        public GTScanResult[] newArray(int size) {
            return new GTScanResult[size];
        }
    };

    protected GTScanResult(Parcel in) {
        this.wirelessType = (WirelessType) in.readSerializable();
        this.macAddress = in.readString();
        this.ssid = in.readString();
        this.pid = in.readString();
        this.did = in.readInt();
        this.level = in.readInt();
    }
}
