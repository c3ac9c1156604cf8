/*
 * Holds one smart-home device record that LitePal stores as a table row and that the app fills
 * either from server data or from a local scan through toDeviceModel. Most fields are boxed so an
 * unset column stays null, and the getters turn null into 0, or into ROLE_ADMIN for the role.
 * Derived answers are worked out on each call rather than stored: the radio type comes from
 * PidManager by productId, the room name from RoomDataManager by roomId, and feature flags from
 * positions of attribute. The comma-separated deviceVersion string is read and rewritten by the
 * first and second version helpers, and equality and hashing rest on deviceId alone.
 */
package com.dradafen.radar.iot.model;

import android.text.TextUtils;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.CopyBeanUtil;
import com.dradafen.radar.common.MapUtils;
import com.dradafen.radar.common.app.PidManager;
import com.dradafen.radar.common.app.WirelessType;
import com.dradafen.radar.iot.config.DeviceScanInfo;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets save and query calls run on the instance itself; Cloneable backs
 * clone() below, which copies fields shallowly.
 */
public class DeviceModel extends LitePalSupport implements Cloneable {
    public static final int ROLE_ADMIN = 1;//管理员
    public static final int ROLE_SHARED = 2;//分享者
    public static final int RELATION_TYPE_ADD = 1;//添加的设备
    public static final int RELATION_TYPE_SHARED = 2;//分享者的设备
    public static final int RELATION_TYPE_HOME_SHARED = 3;//家庭的设备
    private final static String TAG = "DeviceModel";
    /**
     * Local row id kept as a plain int, so before it is set it reads 0 rather than null, unlike
     * the boxed fields that follow.
     */
    protected int id;

    /**
     * Boxed so a missing column value stays null; the matching getter reports null as 0, and the
     * other boxed int getters follow the same rule.
     */
    protected Integer userId;

    protected Integer roomId;

    protected Integer homeId;

    protected Integer deviceId;

    protected String recordMac;

    protected Long createTime;

    protected String roomName;
    protected String deviceMac;
    protected String deviceName;
    protected String deviceIcon;
    protected String deviceIp;
    protected Integer classification;
    protected Integer deviceStatus;
    protected Integer userRole;
    protected String productId;
    protected Integer localDid;
    protected String deviceVersion;
    protected String systemVer;
    protected String deviceWifiSSID;
    protected Integer mainDeviceId;
    protected String deviceTokenList;
    protected String deviceToken;
    protected String devicePwd;
    protected Boolean isLocalDevice;
    protected Boolean isIllegalDevice;
    protected Integer daily;
    protected boolean localStatus;
    protected String deviceKey;
    protected String netKeyList;
    private int regionCode;
    private int shareInfoId;
    private int nudStatus;
    private int sortNum;
    private int relationType;
    /**
     * Insertion-ordered attribute map that toDeviceStateBean turns into a bean; getDeviceAttrs
     * hands out this same map, so callers edit it in place.
     */
    private LinkedHashMap<String, String> deviceAttrs = new LinkedHashMap<>();
    /*************设备信息******************/
    protected @Column(ignore = true)
    int attribute;
    private String aligenieProductId;
    protected int bleAttribute;
    protected int orderNum;// 进房对应的序号
    /**
     * Starts as an empty HashMap, but setDeviceProperty swaps in whatever reference it gets,
     * including null.
     */
    private Map<String, String> deviceProperty = new HashMap<>();// 设备的一些不确定的属性 一般不会在DeviceStateBean 里面
    protected String bleMcuVersion;   //mcu单独版本
    /**
     * Separator the version setters write back; the readers split on a bare comma, so with "1.0,
     * 2.0" the second part comes back as " 2.0" with its leading space.
     */
    String versionSplit = ", ";//版本号信息分格符
    /**
     * Marked ignore, so LitePal keeps no column for this flag and a record read back from the
     * database starts with false.
     */
    protected @Column(ignore = true)
    boolean needReconnectTcp;//是否需要重连设备
    private int mode;//模式
    private int unDefaultRoomSortNum;//默认房间中未分配房间进行排序
    private int edgeId;//关联边缘设备
    private int edgeStatus;//边缘设备关联状态
    private String obj;//app配置
    public String getRecordMac() {
        return recordMac;
    }
    public void setRecordMac(String recordMac) {
        this.recordMac = recordMac;
    }
    public String getNetKeyList() {
        return netKeyList;
    }
    public void setNetKeyList(String netKeyList) {
        this.netKeyList = netKeyList;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
    public boolean getLocalStatus() {
        return localStatus;
    }
    public void setLocalStatus(boolean localStatus) {
        this.localStatus = localStatus;
    }
    public String getDeviceMac() {
        // Strips colons and stores the result back in the field, so one call also changes what
        // toString and getHandleDeviceMac see later; "AA:BB" becomes "AABB".
        if (!TextUtils.isEmpty(deviceMac) && deviceMac.contains(":")) {
            deviceMac = deviceMac.replace(":", "");
        }
        return deviceMac;
    }
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
    public String getRoomName() {
        // Any value given to setRoomName is overwritten: each call looks the name up again by
        // roomId and caches it in the field, which toString then prints.
        roomName =  RoomDataManager.getInstance().getRoomNameForId(roomId);
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getUserId() {
        if (userId == null) return 0;
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public int getRoomId() {
        if (roomId == null) return 0;
        return roomId;
    }
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
    public int getDeviceId() {
        if (deviceId == null) return 0;
        return deviceId;
    }
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
    public long getCreateTime() {
        if (createTime == null) return 0;
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public int getClassification() {
        // An unset classification is read as 0.
        if (classification == null) return 0;
        return classification;
    }
    public void setClassification(int classification) {
        this.classification = classification;
    }
    public String getProductId() {
        return productId;
    }
    /**
     * Not cached: each call asks PidManager to resolve productId, and all the is*Device checks
     * below go through here.
     */
    public WirelessType getWirelessType() {
        return PidManager.getInstance().getWirelessType(productId);
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public int getLocalDid() {
        if (localDid == null) return 0;
        return localDid;
    }
    public void setLocalDid(int locaDid) {
        this.localDid = locaDid;
    }
    public String getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Reads the hex digits after the eighth character of the colon-free MAC as a big-endian
     * number, which is the last four digits for a twelve-digit MAC, then keeps the low 13 bits and
     * shifts them left by two.
     */
    public int getDeviceMeshOriginal() {
        int mac = MeshUtils.hexString2Int(getDeviceMac().substring(8), ByteOrder.BIG_ENDIAN);
        // Worked case: a MAC ending in FFFF gives 65535, masking with 8191 leaves 8191, shifting
        // gives 32764, and the final 16-bit mask keeps 32764; results are multiples of 4 from 0 to
        // 32764.
        return (mac & 8191) << 2 & 65535;
    }

    /**
     * 获取第一个版本号
     */
    public String getDeviceFirstVersion() {
        // Splits on a bare comma, so "1.0,2.0" gives "1.0"; deviceVersion must be non-null here,
        // as in the other three version helpers.
        String[] version_arr = deviceVersion.split(",");
        if (version_arr.length > 0) {
            return version_arr[0];
        } else {
            return deviceVersion;
        }
    }
    /**
     * 设置第一个版本号
     */
    public void setDeviceFirstVersion(String mcuVersion) {
        String[] version_arr = deviceVersion.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        // Rebuilds the string from the new first part, the ", " separator and the old second part,
        // dropping any later parts; "1.0,2.0" with "1.1" becomes "1.1, 2.0", while a one-part
        // string is simply replaced.
        if (version_arr.length > 1) {
            stringBuilder.append(mcuVersion).append(versionSplit).append(version_arr[1]);
            this.deviceVersion = stringBuilder.toString();
        } else {
            this.deviceVersion = mcuVersion;
        }
    }

    /**
     * 获取第二个版本号
     */
    public String getDeviceSecondVersion() {
        // Returns an empty string rather than null when there is no second part.
        String mcuVersion = "";
        String[] version_arr = deviceVersion.split(",");
        if (version_arr.length > 1) {
            mcuVersion = version_arr[1];
        }
        return mcuVersion;
    }
    /**
     * 设置第二个版本号
     */
    public void setDeviceSecondVersion(String mcuVersion) {
        String[] version_arr = deviceVersion.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        // split drops trailing empty strings, so only a string made of commas alone yields no
        // parts; then the whole old string is kept as the first part.
        if (version_arr.length > 0) {
            stringBuilder.append(version_arr[0]);
        } else {
            stringBuilder.append(deviceVersion);
        }
        // The new value always lands second, so "1.0" with "3.0" gives "1.0, 3.0", and "1.0,2.0,x"
        // loses both of its old later parts.
        stringBuilder.append(versionSplit).append(mcuVersion);
        this.deviceVersion = stringBuilder.toString();
    }

    public void setDeviceVersion(String deviceVersion) {
        // Null or empty input is ignored and the previous version kept, so this setter cannot
        // clear the field.
        if (!TextUtils.isEmpty(deviceVersion))
            this.deviceVersion = deviceVersion;
    }

    public String getDeviceWifiSSID() {
        return deviceWifiSSID;
    }
    public void setDeviceWifiSSID(String deviceWifiSSID) {
        this.deviceWifiSSID = deviceWifiSSID;
    }
    public int getHomeId() {
        if (homeId == null) return 0;
        return homeId;
    }
    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }
    public int getDeviceStatus() {
        if (deviceStatus == null) return 0;
        return deviceStatus;
    }
    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
    public int getUserRole() {
        // Unlike the other boxed getters, a missing role counts as ROLE_ADMIN, so isAdmin is true
        // for records that never had a role set.
        if (userRole == null) return ROLE_ADMIN;
        return userRole;
    }
    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
    public String getDeviceIcon() {
        return deviceIcon;
    }
    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }
    public String getDeviceIp() {
        return deviceIp;
    }
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }
    public int getMainDeviceId() {
        if (mainDeviceId == null) return 0;
        return mainDeviceId;
    }
    public void setMainDeviceId(int mainDeviceId) {
        this.mainDeviceId = mainDeviceId;
    }
    public String getDeviceTokenList() {
        return deviceTokenList;
    }
    public void setDeviceTokenList(String deviceTokenList) {
        this.deviceTokenList = deviceTokenList;
    }
    public String getDeviceToken() {
        return deviceToken;
    }
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
    public String getDevicePwd() {
        return devicePwd;
    }
    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    /**
     * attribute is excluded from LitePal columns, so on a record read back from the database it
     * stays 0 until set again, for example by toDeviceModel, and the support checks below read
     * that value.
     */
    public int getAttribute() {
        return attribute;
    }
    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }
    public boolean isLocalDevice() {
        if (isLocalDevice == null) return false;
        return isLocalDevice;
    }
    public void setLocalDevice(boolean localDevice) {
        isLocalDevice = localDevice;
    }
    public boolean isIllegalDevice() {
        if (isIllegalDevice == null) return false;
        return isIllegalDevice;
    }
    public void setIllegalDevice(boolean illegalDevice) {
        isIllegalDevice = illegalDevice;
    }
    /**
     * Returns the boxed type but still maps null to 0, so callers never get null here.
     */
    public Integer getDaily() {
        if (daily == null) return 0;
        return daily;
    }
    public void setDaily(Integer daily) {
        this.daily = daily;
    }

    @Override
    public DeviceModel clone() {
        DeviceModel deviceModel;
        try {
            // Object.clone copies fields shallowly, so the copy shares the deviceAttrs and
            // deviceProperty maps with this instance; give the copy new maps before editing either
            // one on its own.
            deviceModel = (DeviceModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Fallback path: starts from a default instance and copies the fields across with
            // CopyBeanUtil.
            deviceModel = new DeviceModel();
            try {
                CopyBeanUtil.copyFields(this, deviceModel, null);
            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtil.e(TAG, "clone--Copy 报错");
                // When that copy fails too, only id, MAC, product, daily and name are carried
                // over; every other field keeps its default.
                deviceModel.setDeviceId(this.deviceId);
                deviceModel.setDeviceMac(this.deviceMac);
                deviceModel.setProductId(this.productId);
                deviceModel.setDaily(this.daily);
                deviceModel.setDeviceName(this.deviceName);
            }
        }
        return deviceModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceModel that = (DeviceModel) o;
        // Identity rests on deviceId alone: two records for one device with different rooms or
        // names are equal, and two records whose deviceId is still null are equal too; the
        // getClass test above stops subclasses matching a plain DeviceModel.
        return Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so the two agree for HashSet and
        // HashMap keys; changing deviceId after insertion leaves the entry in its old bucket.
        return Objects.hash(deviceId);
    }

    public boolean isNeedReconnectTcp() {
        return needReconnectTcp;
    }

    public void setNeedReconnectTcp(boolean needReconnectTcp) {
        this.needReconnectTcp = needReconnectTcp;
    }

    public int getShareInfoId() {
        return shareInfoId;
    }

    public void setShareInfoId(int shareInfoId) {
        this.shareInfoId = shareInfoId;
    }

    public int getNudStatus() {
        return nudStatus;
    }

    public void setNudStatus(int nudStatus) {
        this.nudStatus = nudStatus;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getAligenieProductId() {
        LogUtil.d(TAG, "getAligenieProductId() called " + aligenieProductId);
        return aligenieProductId;
    }

    public void setAligenieProductId(String aligenieProductId) {
        this.aligenieProductId = aligenieProductId;
        LogUtil.d(TAG, "setAligenieProductId() called " + this.aligenieProductId);
    }

    public LinkedHashMap<String, String> getDeviceAttrs() {
        // Returns the live map, not a copy, so changes made by the caller show up in
        // toDeviceStateBean and toString.
        return deviceAttrs;
    }

    public void setDeviceAttrs(LinkedHashMap<String, String> deviceAttrs) {
        this.deviceAttrs = deviceAttrs;
    }

    public Map<String, String> getDeviceProperty() {
        return deviceProperty;
    }

    public void setDeviceProperty(Map<String, String> deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public String getBleMcuVersion() {
        return bleMcuVersion;
    }

    public void setBleMcuVersion(String bleMcuVersion) {
        // Null or empty input leaves the old MCU version in place.
        if (!TextUtils.isEmpty(bleMcuVersion)) {
            this.bleMcuVersion = bleMcuVersion;
        }
    }

    /**
     * Fills this instance from a fresh scan and returns this, not a new object. The scanned id
     * string must parse as an int, or parseInt throws NumberFormatException. The device is marked
     * local and owned (ROLE_ADMIN, RELATION_TYPE_ADD), stamped with the current time, and placed
     * in the default room, home and user held by SpData.
     */
    public DeviceModel toDeviceModel(DeviceScanInfo deviceScanInfo, String ssid, String pwd, int did, String deviceTokenList) {
        this.deviceId = Integer.parseInt(deviceScanInfo.getDeviceId());
        this.deviceMac = deviceScanInfo.getDeviceMac();
        // Each newly added device gets the same default name from string resources until the user
        // renames it.
        this.deviceName = App.getApp().getString(R.string.key_0380);
        this.deviceVersion = deviceScanInfo.getDeviceVersion();
        this.productId = deviceScanInfo.getDeviceProduct();
        this.mainDeviceId = deviceScanInfo.getMainDeviceId();
        this.attribute = deviceScanInfo.getAttribute();
        this.deviceVersion = deviceScanInfo.getDeviceVersion();
        this.localDid = did;
        this.isLocalDevice = true;
        this.userRole = ROLE_ADMIN;
        this.relationType = RELATION_TYPE_ADD;
        this.createTime = System.currentTimeMillis();
        this.classification = 0;
        this.roomId = SpData.getInstance().getDefaultRoomId();
        this.homeId = SpData.getInstance().getHomeId();
        this.userId = SpData.getInstance().getUserId();
        this.deviceWifiSSID = ssid;
        this.deviceTokenList = deviceTokenList;
        this.devicePwd = pwd;
        return this;
    }

    public <T> T toDeviceStateBean(Class<T> t) {
        try {
            // Turns the attribute map into an instance of the given class with MapUtils; any
            // exception is printed and null is returned, so callers must check for null.
            return MapUtils.map2Object(deviceAttrs, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getHandleDeviceMac() {
        StringBuffer mac = new StringBuffer(deviceMac);
        // Inserts a colon after every two characters; position i*2+(i-1) allows for the i-1 colons
        // already added, so "AABBCCDDEEFF" gets colons at 2, 5, 8, 11 and 14, giving
        // "AA:BB:CC:DD:EE:FF". It reads the field directly and expects a non-null value without
        // colons.
        for (int i = 1; i < deviceMac.length() / 2; i++) {
            mac.insert(i * 2 + (i - 1), ":");
        }
        return mac.toString();
    }
    public int getBleAttribute() {
        return bleAttribute;
    }
    public void setBleAttribute(int bleAttribute) {
        this.bleAttribute = bleAttribute;
    }
    public String getSystemVer() {
        return systemVer;
    }
    public void setSystemVer(String systemVer) {
        this.systemVer = systemVer;
    }

    /**
     * 是否为mesh设备
     * @return
     */
    public boolean isMeshDevice() {
        // A plain mesh device is BLE mesh with no parent (mainDeviceId 0); isGatewayBleDevice
        // covers the non-zero case, so isBleDevice is true exactly when one of the two is.
        return getWirelessType() == WirelessType.BLE_MESH && getMainDeviceId() == 0;
    }

    /**
     * 是否为蓝牙设备(包含云端，网管，直连)
     * @return
     */
    public boolean isBleDevice() {
        return getWirelessType() == WirelessType.BLE_MESH;
    }

    /**
     * 是否为wifi设备
     * @return
     */
    public boolean isWifiDevice() {
        WirelessType wirelessType = getWirelessType();
        // BLE_GETAWAY counts as a Wi-Fi device here and also as a gateway in isGateway, so one
        // record can pass both checks.
        return wirelessType == WirelessType.WIFI || wirelessType == WirelessType.BLE_GETAWAY || wirelessType == WirelessType.SERVICE;
    }

    /**
     * 是否为网关（zigbee或直连zigbee网关）
     * @return
     */
    public boolean isGateway() {
        WirelessType wirelessType = getWirelessType();
        return wirelessType == WirelessType.BLE_GETAWAY || wirelessType == WirelessType.ZIGBEE_GATEWAY || wirelessType == WirelessType.BLE_AND_ZIGBEE_GATEWAY;
    }

    /**
     * 是否为网关下的蓝牙（zigbee或直连zigbee网关）
     * @return
     */
    public boolean isGatewayBleDevice() {
        return getWirelessType() == WirelessType.BLE_MESH && getMainDeviceId() != 0;
    }

    public boolean isEdgeDevice() {
        // Compares the PidManager main-type and sub-type string for productId with a fixed code;
        // that lookup must return non-null for equals to be called.
        return PidManager.getInstance().getMainTypeAndSubType(getProductId()).equals("110001");
    }

    public boolean isEdgeInDevice() {
        // True once any edge id is linked; edgeStatus is not consulted.
        return getEdgeId() != 0;
    }

    public String getDeviceVersion1() {
        if (TextUtils.isEmpty(deviceVersion)) return deviceVersion;
        // Turns each ASCII comma and each full-width comma (U+FF0C) into a line break; null or
        // empty input is returned unchanged.
        return deviceVersion.replace(",", "\n").replace("\uFF0C", "\n");
    }

    public boolean isAdmin() {
        return getUserRole() == ROLE_ADMIN;
    }

    public boolean isDeviceShared() {
        // Looks only at relationType; isSharedDevice below also requires the ROLE_SHARED role.
        return relationType == RELATION_TYPE_SHARED;
    }

    /**
     * 是否为共享设备
     * @return
     */
    public boolean isSharedDevice() {
        return getUserRole() == ROLE_SHARED && relationType == RELATION_TYPE_SHARED;
    }

    /**
     * 是否在线
     * @return
     */
    public boolean isOnline() {
        // Does not read this device's fields: it returns the mesh manager's login state, so every
        // DeviceModel gives the same answer at a given moment.
        return MeshManager.getInstance().isLogin();
    }


    public boolean supportSwitchServe() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportHeart() called binaryString=" + binaryString);
        // Reads position 2 of attribute through BitUtil, the same position supportHeart reads, so
        // the two always agree; the binary string is built only for the log line.
        return BitUtil.get(getAttribute(), 2) == 1;
    }

    public boolean supportHeart() {
        String binaryString = Integer.toBinaryString(attribute);
        // Same position-2 test as supportSwitchServe, without the log line.
        return BitUtil.get(getAttribute(), 2) == 1;
    }

    /**
     * 该模组是否支持分组
     * @return true 表示支持
     */
    public boolean supportGroup() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportGroup() called binaryString=" + binaryString);
        // Each support check reads one position of attribute through BitUtil: 2 for heart and
        // switch, 3 here for groups, 5 smart binding, 6 SSL, 7 sub-device list, 8 delayed timing;
        // a new flag needs a position not already read.
        return BitUtil.get(getAttribute(), 3) == 1;
    }

    /**
     * 该模组是否支持绑定智能控制
     * @return true 表示是
     */
    public boolean supportBindWisdom() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportBindWisdom() called binaryString=" + binaryString);
        return BitUtil.get(getAttribute(), 5) == 1;
    }

    /**
     * sdk是否支持ssl加密
     * @return
     */
    public boolean supportSSL() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportSSL() called binaryString=" + binaryString);
        return BitUtil.get(getAttribute(), 6) == 1;
    }
    /**
     * 网关下的子设备列表上报
     * @return
     */
    public boolean supportBrandList() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportBrandList() called binaryString=" + binaryString);
        return BitUtil.get(getAttribute(), 7) == 1;
    }

    /**
     * 定时延时功能
     * @return
     */
    public boolean supportWisdomDelay() {
        String binaryString = Integer.toBinaryString(attribute);
        LogUtil.d(TAG, "supportWisdomDelay() called binaryString=" + binaryString);
        return BitUtil.get(getAttribute(), 8) == 1;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public int getUnDefaultRoomSortNum() {
        return unDefaultRoomSortNum;
    }

    public void setUnDefaultRoomSortNum(int unDefaultRoomSortNum) {
        this.unDefaultRoomSortNum = unDefaultRoomSortNum;
    }

    public int getEdgeId() {
        return edgeId;
    }

    public void setEdgeId(int edgeId) {
        this.edgeId = edgeId;
    }

    public void setEdgeIdAndStatus(int edgeId) {
        this.edgeId = edgeId;
        // A non-zero edge id sets status 1 and clearing it with 0 sets status 9, so
        // setEdgeIdAndStatus(5) leaves edgeStatus at 1; setEdgeId alone leaves the status
        // untouched.
        this.edgeStatus = edgeId != 0 ? 1 : 9;
    }

    public int getEdgeStatus() {
        return edgeStatus;
    }

    public void setEdgeStatus(int edgeStatus) {
        this.edgeStatus = edgeStatus;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Prints the raw boxed fields, so unset Integers show as null rather than the 0 the
        // getters return, and roomName shows whatever the last getRoomName lookup cached.
        return "DeviceModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", roomId=" + roomId +
                ", homeId=" + homeId +
                ", deviceId=" + deviceId +
                ", createTime=" + createTime +
                ", roomName='" + roomName + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", classification=" + classification +
                ", productId='" + productId + '\'' +
                ", locaDid=" + localDid +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceWifiSSID='" + deviceWifiSSID + '\'' +
                ", deviceStatus=" + deviceStatus +
                ", userRole=" + userRole +
                ", mainDeviceId=" + mainDeviceId +
                ", deviceTokenList='" + deviceTokenList + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", devicePwd='" + devicePwd + '\'' +
                ", isLocalDevice=" + isLocalDevice +
                ", isIllegalDevice=" + isIllegalDevice +
                ", daily=" + daily +
                ", localStatus=" + localStatus +
                ", deviceKey='" + deviceKey + '\'' +
                ", regionCode=" + regionCode +
                ", shareInfoId=" + shareInfoId +
                ", nudStatus=" + nudStatus +
                ", deviceAttrs=" + deviceAttrs +
                ", relationType=" + relationType +
                ", aligenieProductId='" + aligenieProductId + '\'' +
                ", sortNum=" + sortNum +
                ", orderNum=" + orderNum +
                ", needReconnectTcp=" + needReconnectTcp +
                ", attribute=" + attribute +
                '}';
    }

}
