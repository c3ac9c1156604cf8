/*
 * Carries the settings of one device-adding flow between Android components as a Parcelable: how
 * the device is added, QR data, the chosen gateway, product id strings, device hotspot and router
 * Wi-Fi names and password, and scan results from BLE or mesh advertising. The nested Builder
 * gathers most values, and create() hands them to the package-private constructor before filling
 * the rest through setters. writeToParcel and the Parcel constructor must stay in lockstep,
 * writing and reading every instance field in the same order with booleans stored as 1 or 0. The
 * system calls CREATOR, which passes the Parcel to that constructor when it rebuilds the object.
 */
package com.dradafen.radar.iot.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.clj.fastble.data.BleDevice;
import com.telink.ble.mesh.entity.AdvertisingDevice;

public class AddDeviceParams implements Parcelable {
    public static final String TAG = "AddDeviceParams";

    /**
     * 1.蓝牙广播接入,2.手动输入接入,3.二维码扫描接入,4.热点接入
     */
    public static int ADD_DEVICE_TYPE_SCAN = 1;
    public static int ADD_DEVICE_TYPE_MENUAL = 2;
    public static int ADD_DEVICE_TYPE_QRCODE = 3;
    public static int ADD_WIFI_DEVICE_TYPE_MENUAL_AP = 4;
    /**
     * Filled from the builder in create() and carried through the parcel as a plain int; no range
     * check is made, so any int value is kept.
     */
    private int addMethod;
    /**
     * 是否为有线设备
     */
    private boolean isCableDevice;
    private QRInfo mQRInfo;
    private int selectGatewayId;
    private boolean gatewayConfigBleDevice = false;
    /**
     * Not held by the Builder, so an object made by create() starts with false and only
     * setSwitchWifi changes it; it is the last value written to and read from a parcel.
     */
    private boolean switchWifi = false;
    private int addDeviceType;
    private int addDeviceWireless;
    private String mPid;
    private String mPidList;
    private String mAliPidList;

    private String deviceAPSSID;
    private String routerSSID;
    private String routerPassword;

    protected GTScanResult gtScanResult;
    /**
     * Absent from both the Builder and the long constructor, so it stays null until setBleDevice
     * is called; when null is parcelled, readParcelable gives null back.
     */
    private BleDevice bleDevice;

    private String mSerialNoStr;//二维码对应的产品序列号
    private String deviceType;//产品类型
    /**
     * Like the BLE device, this is only set through its own setter, so create() leaves it null.
     */
    private String mSerialVeryCodeStr;
    private int supportAp;//是否支持热点

    private AdvertisingDevice mAdvertisingDevice;

    /**
     * Package-private, so code outside this package goes through the Builder or the public
     * no-argument constructor; it fills thirteen fields and leaves add method, cable flag, serial,
     * type, hotspot support, BLE device, verify code and switch flag at Java defaults.
     */
    AddDeviceParams(QRInfo QRInfo, int selectGatewayId, boolean gatewayConfigBleDevice, int addDeviceType,
                    int addDeviceWireless, String pid, String pidList, String aliPidList, String deviceAPSSID,
                    String routerSSID, String routerPassword, GTScanResult gtScanResult, AdvertisingDevice advertisingDevice) {
        mQRInfo = QRInfo;
        this.selectGatewayId = selectGatewayId;
        this.gatewayConfigBleDevice = gatewayConfigBleDevice;
        this.addDeviceType = addDeviceType;
        this.addDeviceWireless = addDeviceWireless;
        mPid = pid;
        mPidList = pidList;
        mAliPidList = aliPidList;
        this.deviceAPSSID = deviceAPSSID;
        this.routerSSID = routerSSID;
        this.routerPassword = routerPassword;
        this.gtScanResult = gtScanResult;
        this.mAdvertisingDevice = advertisingDevice;
    }

    public QRInfo getQRInfo() {
        return mQRInfo;
    }

    public void setQRInfo(QRInfo QRInfo) {
        mQRInfo = QRInfo;
    }

    public int getSelectGatewayId() {
        return selectGatewayId;
    }

    public void setSelectGatewayId(int selectGatewayId) {
        this.selectGatewayId = selectGatewayId;
    }

    public boolean isGatewayConfigBleDevice() {
        return gatewayConfigBleDevice;
    }

    public void setGatewayConfigBleDevice(boolean gatewayConfigBleDevice) {
        this.gatewayConfigBleDevice = gatewayConfigBleDevice;
    }

    public boolean isSwitchWifi() {
        return switchWifi;
    }

    public void setSwitchWifi(boolean switchWifi) {
        this.switchWifi = switchWifi;
    }

    public int getAddDeviceType() {
        return addDeviceType;
    }

    public void setAddDeviceType(int addDeviceType) {
        this.addDeviceType = addDeviceType;
    }

    public int getAddDeviceWireless() {
        return addDeviceWireless;
    }

    public void setAddDeviceWireless(int addDeviceWireless) {
        this.addDeviceWireless = addDeviceWireless;
    }

    public String getPid() {
        return mPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    public String getPidList() {
        return mPidList;
    }

    public void setPidList(String pidList) {
        mPidList = pidList;
    }

    public String getAliPidList() {
        return mAliPidList;
    }

    public void setAliPidList(String aliPidList) {
        mAliPidList = aliPidList;
    }

    public String getDeviceAPSSID() {
        return deviceAPSSID;
    }

    public void setDeviceAPSSID(String deviceAPSSID) {
        this.deviceAPSSID = deviceAPSSID;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    public GTScanResult getGtScanResult() {
        return gtScanResult;
    }

    public void setGtScanResult(GTScanResult gtScanResult) {
        this.gtScanResult = gtScanResult;
    }

    public AdvertisingDevice getAdvertisingDevice() {
        return mAdvertisingDevice;
    }

    public void setAdvertisingDevice(AdvertisingDevice advertisingDevice) {
        mAdvertisingDevice = advertisingDevice;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public String getSerialNoStr() {
        return mSerialNoStr;
    }

    public void setSerialNoStr(String mSerialNoStr) {
        this.mSerialNoStr = mSerialNoStr;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerialVeryCodeStr() {
        return mSerialVeryCodeStr;
    }

    public void setSerialVeryCodeStr(String mSerialVeryCodeStr) {
        this.mSerialVeryCodeStr = mSerialVeryCodeStr;
    }

    public int getSupportAp() {
        return supportAp;
    }

    public void setSupportAp(int supportAp) {
        this.supportAp = supportAp;
    }

    public int getAddMethod() {
        return addMethod;
    }

    public void setAddMethod(int addMethod) {
        this.addMethod = addMethod;
    }

    public boolean isCableDevice() {
        return isCableDevice;
    }

    public void setCableDevice(boolean cableDevice) {
        isCableDevice = cableDevice;
    }

    /**
     * Leaves every field at its default (null references, zero ints, false flags) for the setters
     * to fill.
     */
    public AddDeviceParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel holds no field
     * names; reading one out of order would, for example, put the selectGatewayId int into
     * addDeviceType and shift every value after it.
     */
    protected AddDeviceParams(Parcel in) {
        // Pairs with writeSerializable, so QRInfo is Serializable, and a null that was written
        // comes back as null.
        mQRInfo = (QRInfo) in.readSerializable();
        selectGatewayId = in.readInt();
        // Booleans travel as ints: 1 means true and any other value false, so a written 0 reads
        // back as false.
        gatewayConfigBleDevice = in.readInt() == 1;
        addDeviceType = in.readInt();
        addDeviceWireless = in.readInt();
        mPid = in.readString();
        mPidList = in.readString();
        mAliPidList = in.readString();
        deviceAPSSID = in.readString();
        routerSSID = in.readString();
        routerPassword = in.readString();
        // This class's loader is passed so the Parcel can find the concrete classes named in the
        // stream; the three nested objects come back in written order: scan result, advertising
        // device, BLE device.
        gtScanResult = in.readParcelable(getClass().getClassLoader());
        mAdvertisingDevice = in.readParcelable(getClass().getClassLoader());
        bleDevice = in.readParcelable(getClass().getClassLoader());
        mSerialNoStr = in.readString();
        deviceType=in.readString();
        mSerialVeryCodeStr=in.readString();
        supportAp=in.readInt();
        addMethod=in.readInt();
        // With isCableDevice true the writer stored 1, and 1==1 yields true here; a stored 0
        // yields false.
        isCableDevice=(in.readInt()==1)?true:false;
        switchWifi=(in.readInt()==1)?true:false;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor, so a
        // new field needs both, placed in the same slot.
        dest.writeSerializable(mQRInfo);
        dest.writeInt(selectGatewayId);
        // Stored as 1 for true and 0 for false, the form the reader compares against 1.
        dest.writeInt(gatewayConfigBleDevice?1:0);
        dest.writeInt(addDeviceType);
        dest.writeInt(addDeviceWireless);
        dest.writeString(mPid);
        dest.writeString(mPidList);
        dest.writeString(mAliPidList);
        dest.writeString(deviceAPSSID);
        dest.writeString(routerSSID);
        dest.writeString(routerPassword);
        // writeParcelable records the object's class name before its contents so readParcelable
        // can rebuild it, and writes a null marker for a null reference.
        dest.writeParcelable(gtScanResult, 0);
        dest.writeParcelable(mAdvertisingDevice, 0);
        dest.writeParcelable(bleDevice, 0);
        dest.writeString(mSerialNoStr);
        dest.writeString(deviceType);
        dest.writeString(mSerialVeryCodeStr);
        dest.writeInt(supportAp);
        dest.writeInt(addMethod);
        dest.writeInt(isCableDevice?1:0);
        dest.writeInt(switchWifi?1:0);
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray makes an empty typed array of the requested size.
     */
    public static final Creator<AddDeviceParams> CREATOR = new Creator<AddDeviceParams>() {
        @Override
        public AddDeviceParams createFromParcel(Parcel in) {
            return new AddDeviceParams(in);
        }

        @Override
        public AddDeviceParams[] newArray(int size) {
            return new AddDeviceParams[size];
        }
    };

    /**
     * Collects values and builds an AddDeviceParams in create(); it has no BLE device, verify code
     * or Wi-Fi switch field, so those stay at defaults in the result, and each create() call makes
     * a fresh object from the builder's current values.
     */
    public static class Builder {
        private QRInfo mQRInfo;
        private int selectGatewayId;
        private boolean gatewayConfigBleDevice = false;
        private int addDeviceType;
        private int addDeviceWireless;
        private String mPid;
        private String mPidList;
        private String mAliPidList;

        private String deviceAPSSID;
        private String routerSSID;
        private String routerPassword;

        protected GTScanResult gtScanResult;

        private AdvertisingDevice mAdvertisingDevice;

        private String mSerialNoStr;//二维码对应的产品序列号
        private String deviceType;//产品类型
        private int supportAp;//是否支持热点
        private int addMethod;
        /**
         * 是否为有线设备
         */
        private boolean isCableDevice;

        public Builder setQRInfo(QRInfo QRInfo) {
            mQRInfo = QRInfo;
            return this;
        }

        public Builder setAddDeviceType(int addDeviceType) {
            this.addDeviceType = addDeviceType;
            return this;
        }

        public Builder setAddDeviceWireless(int addDeviceWireless) {
            this.addDeviceWireless = addDeviceWireless;
            return this;
        }

        public Builder setPid(String pid) {
            mPid = pid;
            return this;
        }

        public Builder setPidList(String pidList) {
            mPidList = pidList;
            return this;
        }

        public Builder setAliPidList(String aliPidList) {
            mAliPidList = aliPidList;
            return this;
        }

        public Builder setDeviceAPSSID(String deviceAPSSID) {
            this.deviceAPSSID = deviceAPSSID;
            return this;
        }

        public Builder setRouterSSID(String routerSSID) {
            this.routerSSID = routerSSID;
            return this;
        }

        public Builder setRouterPassword(String routerPassword) {
            this.routerPassword = routerPassword;
            return this;
        }

        public Builder setGtScanResult(GTScanResult gtScanResult) {
            this.gtScanResult = gtScanResult;
            return this;
        }

        public Builder setAdvertisingDevice(AdvertisingDevice advertisingDevice) {
            this.mAdvertisingDevice = advertisingDevice;
            return this;
        }


        public Builder setSelectGatewayId(int selectGatewayId) {
            this.selectGatewayId = selectGatewayId;
            return this;
        }

        public Builder setGatewayConfigBleDevice(boolean gatewayConfigBleDevice) {
            this.gatewayConfigBleDevice = gatewayConfigBleDevice;
            return this;
        }

        /**
         * Passes thirteen values through the constructor, then copies the five builder-only values
         * through setters; their order does not matter because each setter writes a separate
         * field.
         */
        public AddDeviceParams create() {

            AddDeviceParams addDeviceParams = new AddDeviceParams(mQRInfo, selectGatewayId, gatewayConfigBleDevice, addDeviceType,
                    addDeviceWireless, mPid, mPidList, mAliPidList,
                    deviceAPSSID, routerSSID, routerPassword, gtScanResult, mAdvertisingDevice
            );
            addDeviceParams.setAddMethod(addMethod);
            addDeviceParams.setCableDevice(isCableDevice);
            addDeviceParams.setSerialNoStr(mSerialNoStr);
            addDeviceParams.setDeviceType(deviceType);
            addDeviceParams.setSupportAp(supportAp);
            return addDeviceParams;
        }

        /**
         * The setters in this group return nothing, so unlike the ones above they cannot be
         * chained and must be called as separate statements before create().
         */
        public String getSerialNoStr() {
            return mSerialNoStr;
        }

        public void setSerialNoStr(String mSerialNoStr) {
            this.mSerialNoStr = mSerialNoStr;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public int getSupportAp() {
            return supportAp;
        }

        public void setSupportAp(int supportAp) {
            this.supportAp = supportAp;
        }

        public int getAddMethod() {
            return addMethod;
        }

        public void setAddMethod(int addMethod) {
            this.addMethod = addMethod;
        }

        public boolean isCableDevice() {
            return isCableDevice;
        }

        public void setCableDevice(boolean cableDevice) {
            isCableDevice = cableDevice;
        }
    }
}
