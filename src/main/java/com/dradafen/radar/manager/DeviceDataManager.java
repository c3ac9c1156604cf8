/*
 * Keeps an in-memory list of the current user's devices for the current home, loaded from the
 * local database and kept in step with it. Each device id is mapped to its list position so
 * lookups by id avoid a scan. That map must be rebuilt after any removal or sort, because
 * positions shift. Server refreshes add or update each device, drop remote devices the server no
 * longer reports, then dedupe, sort and reindex. Devices of other homes are read and written
 * straight through the database and never enter the cached list.
 */
package com.dradafen.radar.manager;

import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.App;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.WirelessType;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description : 添加删除设备
 */
public class DeviceDataManager {

    private static final String TAG = "DeviceDataManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceDataManager instance = null;
    /**
     * Sorted by createTime ascending after each full load or server refresh. addDevice appends at
     * the end, so a later sort can reorder it.
     */
    private List<DeviceModel> deviceList = new ArrayList<>();
    /**
     * Device id to position in deviceList. It stays null until the first initDBDevice, and while
     * null every id lookup reports "not found".
     */
    private Map<Integer, Integer> indexMap = null;
    /**
     * Only ever reset to false in clear; nothing here sets it true.
     */
    private AtomicBoolean isFetchingEZDevices = new AtomicBoolean(false);


    /**
     * Loading runs on a background thread, so right after construction lookups return null or
     * false until initDBDevice finishes. addDevice covers this by loading synchronously when the
     * index is still null.
     */
    private DeviceDataManager() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDBDevice();
            }
        }).start();
    }

    /**
     * Double-checked locking, so only the first caller pays for the lock. After clear or reset
     * nulls the instance, the next call builds a new one and starts a fresh background load.
     */
    public static DeviceDataManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDataManager.class) {
                if (instance == null) instance = new DeviceDataManager();
            }
        }
        return instance;
    }

    /**
     * Replaces the cached list with the database rows for the saved user and home. It then dedupes
     * and sorts, and builds the index with setLocalOff true, so every loaded device starts with
     * local status false.
     */
    public synchronized void initDBDevice() {
        Log.d(TAG, "initDBDevice() called");
        int uid = SpData.getInstance().getUserId();
        int hid = SpData.getInstance().getHomeId();
        deviceList = DB.getInstance().getDeviceList(uid, hid);
        deleteDuplicateData();
        sortList();
        initIndexMap(true);
        Log.d(TAG, "initDBDevice() end called");
    }

    /**
     * Returns the live cached list, not a copy, so callers that change it also change the
     * manager's state.
     */
    public synchronized List<DeviceModel> getDeviceList() {
        return deviceList;
    }


    public List<DeviceModel> getDBDeviceList() {
        return DB.getInstance().getDeviceList();
    }

    /**
     * 获取指定房间的设备
     */
    public List<DeviceModel> getDeviceListForRoom(int hid, int rid) {

        if (hid == SpData.getInstance().getHomeId()) {
            List<DeviceModel> list = new ArrayList<>();
            for (DeviceModel d : deviceList) {
                if (d.getRoomId() == rid) {
                    list.add(d);
                }
            }
            return list;
        } else {
            return DB.getInstance().getDeviceListByRoomId(SpData.getInstance().getUserId(), hid, rid);
        }
    }

    /**
     * For the current home the result is a new list holding the same cached objects, filtered
     * again by home id. Other homes are read from the database for the saved user.
     */
    public List<DeviceModel> getDeviceListForHome(int hid) {

        if (hid == SpData.getInstance().getHomeId()) {
            if (deviceList != null) {
                List<DeviceModel> list = new ArrayList<>();
                for (DeviceModel d : deviceList) {
                    if (d.getHomeId() == hid) {
                        list.add(d);
                    }
                }
                return list;
            } else {
                return new ArrayList<>();
            }
        } else {
            return DB.getInstance().getDeviceList(SpData.getInstance().getUserId(), hid);
        }
    }

    /**
     * 获取用户的设备列表
     */
    public List<DeviceModel> getDeviceListForUid(int uid) {
        if (deviceList != null) {
            List<DeviceModel> list = new ArrayList<>();
            for (DeviceModel d : getDeviceList()) {
                if (d.getUserId() == uid) {
                    list.add(d);
                }
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * For a gateway, the online status of all its sub-devices is set to 9 first. Local status is
     * then forced false for the device (state 9 fails the state == 1 test) and, for a gateway, its
     * sub-devices. A failure there is caught, so the device is still deleted.
     */
    public void deleteDeviceList(List<Integer> didList) {
        for (Integer did : didList) {
            try {
                if (checkIsGateway(did)) {
                    getInstance().updateDeviceAndGatewayOnline(did, 9);
                }
                getInstance().updateDeviceAndGatewayLocalOnline(did, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteDevice(did);
        }
    }

    /**
     * The database row is removed even when the device is not cached (position -1).
     */
    public void deleteDevice(int did) {

        SpData.getInstance().clearDeviceCache(did);
        int position = getDeviceRemovePosition(did);
        if (position != -1) {
            // Removing by position shifts every later entry down by one, so the index is rebuilt
            // right after.
            getDeviceList().remove(position);
            initIndexMap(false);
        }
        //最后从数据库里面删除
        DB.getInstance().removeDevice(did);
    }


    /**
     * 用服务器返回的列表刷新内存中的设备列表
     *
     * @param list 服务器设备列表
     */
    public void updateDeviceList(List<DeviceModel> list) {
        LogUtil.i(TAG, "服务器的list的size list.size=[" + list.size() + "] 当前内存的的list size=[" + getDeviceList().size() + "]");

        // Known ids are replaced via updateDevice and new ones are written to the database. Only
        // devices of the current home are added to memory.
        for (DeviceModel d : list) {
            addDevice(d);
        }
        List<Integer> cacheList = new ArrayList<>();

        // Ids are collected first and removed afterwards, because removing from an ArrayList while
        // iterating it with for-each throws ConcurrentModificationException.
        for (DeviceModel d : getDeviceList()) {
            //不包含的远程设备 移除 不动本地设备
            if (!list.contains(d) && !d.isLocalDevice()) {
                cacheList.add(d.getDeviceId());
            }
        }
        for (Integer integer : cacheList) {
            deleteDevice(integer);
        }
        deleteDuplicateData();
        //排序后更新索引
        sortList();
        // false keeps the local status that devices already have, unlike the load path.
        initIndexMap(false);
    }

    /**
     * 升序
     */
    private void sortList() {
        try {
            //按createTime
            Collections.sort(getDeviceList(), new Comparator<DeviceModel>() {
                @Override
                public int compare(DeviceModel o1, DeviceModel o2) {
                    if (o1 != null && o2 != null) {
                        return Long.compare(o1.getCreateTime(), o2.getCreateTime());
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除重复数据
     */
    private void deleteDuplicateData() {
        try {
            Set<DeviceModel> deviceList1 = new HashSet<>(getDeviceList());
            List<DeviceModel> duplicatedlist = new ArrayList<>();
            for (DeviceModel deviceModel2 : getDeviceList()) {
                boolean isNotDuplicated = false;
                for (DeviceModel finalDeviceModel : deviceList1) {
                    if (finalDeviceModel.getId() == (deviceModel2.getId())) {
                        isNotDuplicated = true;
                    }
                }
                if (!isNotDuplicated) {
                    duplicatedlist.add(deviceModel2);
                }
            }

            for (DeviceModel model : duplicatedlist) {
                deleteDeviceById(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除重复数据，根据自增id删除
     * @param model
     */
    private void deleteDeviceById(DeviceModel model) {
        LogUtil.e(TAG, "deleteDeviceById() called with: model = [" + model.getDeviceId() + "]");
        getDeviceList().remove(model);
        DB.getInstance().removeDeviceById(model.getId());

    }

    /**
     * If the index is still null, the database is loaded synchronously first. Without that,
     * deviceIsExist would report false for a known device and a duplicate row would be saved. This
     * is safe to re-enter because both methods lock the same instance.
     */
    public synchronized void addDevice(DeviceModel deviceModel) {
        if (indexMap == null) {
            initDBDevice();
        }
        boolean isExist = deviceIsExist(deviceModel.getDeviceId());

        if (isExist) {
            updateDevice(deviceModel);
        } else {
            //写入数据库
            deviceModel.setUserId(SpData.getInstance().getUserId());
            DB.getInstance().saveOrUpdateDevice(deviceModel);
            if (deviceModel.getHomeId() == AppHelper.getCurrentHomeId()) {
                // The position is taken before the append, so it equals the index the model is
                // about to occupy. For example, with 4 cached devices the new one is mapped to 4.
                indexMap.put(deviceModel.getDeviceId(), getDeviceList().size());
                getDeviceList().add(deviceModel);
            }

        }
    }

    /**
     * Status 1 is set before addDevice, so it is stored with the new row or carried into the
     * replacing model.
     */
    public synchronized void addDeviceAndOnline(DeviceModel deviceModel) {
        LogUtil.d(TAG, "addDeviceAndOnline() called with: deviceModel = [" + deviceModel + "]");
        deviceModel.setDeviceStatus(1);
        addDevice(deviceModel);
    }

    /**
     * Changes only the cached model; nothing is written to the database.
     */
    public void updateWifi(int did, String wifi) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceWifiSSID(wifi);
        }
    }

    /**
     * Replaces the cached entry for the same device id with deviceModel. Runtime fields are
     * carried over from the old entry: local and edge status, edge id and, for mesh devices,
     * attributes. The old auto-increment id is reused so the database update hits the same row. If
     * the id is not indexed, get(-1) throws, the exception is caught and nothing changes.
     */
    public void updateDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            try {

                int index = getDeviceIndex(deviceModel.getDeviceId());
                DeviceModel old = getDeviceList().get(index);
                int id = old.getId();
                if (deviceModel.isMeshDevice()) {
                    deviceModel.setDeviceAttrs(old.getDeviceAttrs());
                }
                deviceModel.setLocalStatus(old.getLocalStatus());
                deviceModel.setEdgeStatus(old.getEdgeStatus());
                deviceModel.setEdgeId(old.getEdgeId());
                deviceModel.setId(id);
                getDeviceList().set(index, deviceModel);
                DB.getInstance().updateDevice(id, deviceModel);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 更新常用设备
     *
     * @param deviceModel
     */
    public void updateCommonDevice(DeviceModel deviceModel) {
        DB.getInstance().updateDevice(deviceModel);
    }

    /**
     * @param did
     * @param isDaily 是否为常用设备
     */
    public void updateCommonDevice(int did, boolean isDaily) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDaily(isDaily ? 1 : 0);
        }
    }

    /**
     * @param dids 常用设备ID列表
     */
    public void updateCommonDeviceList(int[] dids) {
        List<DeviceModel> models = getDeviceList();
        for (DeviceModel model : models) {
            boolean flag = false;
            for (int did : dids) {
                if (model.getDeviceId() == did) {
                    flag = true;
                    break;
                }
            }
            updateCommonDevice(model.getDeviceId(), flag);
        }
    }

    /**
     * 获取常用设备列表
     */
    public List<DeviceModel> getCommonDeviceList() {
        List<DeviceModel> deviceList = getDeviceList();
        List<DeviceModel> commonList = new ArrayList<>();
        //返回设备副本
        for (int i = 0; i < deviceList.size(); i++) {
            if (!deviceList.get(i).isLocalDevice() && !deviceList.get(i).isIllegalDevice()) {
                if (deviceList.get(i).getDaily() == 1) {
                    DeviceModel model = deviceList.get(i).clone();
                    commonList.add(model);
                }
            }
        }
        return commonList;
    }

    /**
     * 更新设备属性
     */
    public void updateDeviceAttrs(int did, LinkedHashMap<String, String> attrs) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceAttrs(attrs);
        }
    }

    /**
     * Sets the device status, and for a gateway copies the same state to every cached device whose
     * main device id is this one.
     */
    public void updateDeviceAndGatewayOnline(int did, int state) {
        LogUtil.d(TAG, "updateDeviceAndGatewayOnline() called with: did = [" + did + "], state = [" + state + "]");
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceStatus(state);
            if (checkIsGateway(did)) {
                //如果是网关 更新所有从设备
                for (DeviceModel d : getDeviceList()) {
                    if (d.getMainDeviceId() == did) {
                        d.setDeviceStatus(state);
                    }
                }
            }
        }

    }

    /**
     * Only for BLE devices behind a gateway: state 9 forces local status false, and state 1 copies
     * the gateway's local status when the gateway is cached. Other states change only the device
     * status.
     */
    public void updateDeviceOnline(int did, int state) {
        LogUtil.d(TAG, "updateDeviceOnline() called with: did = [" + did + "], state = [" + state + "]");
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceStatus(state);
            if (deviceModel.isGatewayBleDevice() && state == 9) {
                deviceModel.setLocalStatus(false);
            } else if (deviceModel.isGatewayBleDevice() && state == 1) {
                DeviceModel bleGatewayDeviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceModel.getMainDeviceId());
                if (bleGatewayDeviceModel != null) {
                    deviceModel.setLocalStatus(bleGatewayDeviceModel.getLocalStatus());
                }
            }
        }
    }

    /**
     * Local status becomes true only for state 1; any other value sets false. For gateways the
     * same value is pushed to their sub-devices.
     */
    public void updateDeviceAndGatewayLocalOnline(int did, int state) {
        LogUtil.d(TAG, "updateDeviceAndGatewayLocalOnline() called with: did = [" + did + "], state = [" + state + "]");
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setLocalStatus(state == 1);
            if (checkIsGateway(did)) {
                //如果是网关 更新所有从设备
                for (DeviceModel d : getDeviceList()) {
                    if (d.getMainDeviceId() == did) {
                        d.setLocalStatus(state == 1);
                    }
                }
            }
        }
    }

    public void updateDeviceLocalOnline(int did, int state) {
        LogUtil.d(TAG, "updateDeviceAndGatewayLocalOnline() called with: did = [" + did + "], state = [" + state + "]");
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setLocalStatus(state == 1);
        }
    }

    /**
     * Sets local status on mesh devices only and returns their device ids so callers can act on
     * the devices touched.
     */
    public List<Integer> updateBleDeviceLocal(boolean b) {
        LogUtil.d(TAG, "updateBleDeviceLocalOffline called");
        List<DeviceModel> deviceList = getDeviceList();
        List<Integer> list = new ArrayList<>();
        for (DeviceModel device : deviceList) {
            if (device.isMeshDevice()) {
                device.setLocalStatus(b);
                list.add(device.getDeviceId());
            }
        }
        return list;
    }


    //将所有非蓝牙mesh设备的局域网状态设为离线
    public List<Integer> updateLocalOffline() {
        try {
            List<DeviceModel> deviceList = getDeviceList();
            List<Integer> list = new ArrayList<>();
            for (DeviceModel device : deviceList) {
                if (!device.isMeshDevice()) {
                    device.setLocalStatus(false);
                    list.add(device.getDeviceId());
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * These setters change only the cached model; the version, sort and move methods below also
     * persist through updateDevice.
     */
    public void updateDeviceProperty(int did, Map<String, String> propertyMap) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceProperty(propertyMap);
        }
    }

    public void updateDeviceVersion(int did, String version) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceVersion(version);
            updateDevice(deviceModel);
        }
    }

    /**
     * The mac is matched after its colons are stripped, so both "AA:BB:…" and "AABB…" forms find
     * the same device.
     */
    public void updateDeviceVersion(String mac, String McuVersion) {
        DeviceModel deviceModel = getDeviceForMac(mac);
        if (deviceModel != null) {
            deviceModel.setDeviceVersion(McuVersion);
            updateDevice(deviceModel);
        }
    }

    public void updateDeviceMcuVersion(String mac, String McuVersion) {
        DeviceModel deviceModel = getDeviceForMac(mac);
        if (deviceModel != null) {
            deviceModel.setBleMcuVersion(McuVersion);
            updateDevice(deviceModel);
        }
    }

    /**
     * Looks the device up by mesh address among mesh devices rather than by device id.
     */
    public void updateDeviceVersionFromMesh(int deviceId, String version) {
        DeviceModel deviceModel = getDeviceForLocalId(deviceId);
        if (deviceModel != null) {
            deviceModel.setDeviceVersion(version);
            updateDevice(deviceModel);
        }
    }

    public void updateDeviceInfo(int did, String icon, String name) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceIcon(icon);
            deviceModel.setDeviceName(name);
        }
    }

    public void updateDeviceIp(int did, String ip) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setDeviceIp(ip);
        }
    }

    public void updateDeviceSort(int did, int sortNum) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setSortNum(sortNum);
            updateDevice(deviceModel);
        }
    }

    /**
     * The room list comes from memory for the current home and from the database otherwise, so the
     * save path follows the same split.
     */
    public void updateRoomDeviceToNewRoom(int hid, int oldRoomId, int newRoomId) {
        List<DeviceModel> models = getDeviceListForRoom(hid, oldRoomId);
        if (models != null) {
            for (DeviceModel model : models) {
                model.setRoomId(newRoomId);
                if (hid == SpData.getInstance().getHomeId()) {
                    updateDevice(model);
                } else {
                    DB.getInstance().updateDevice(model.getId(), model);
                }
            }
        }
    }


    /**
     * 批量设置设备房间
     *
     * @param roomDeviceList
     */
    public void updateDevicesToRoom(Map<Integer, List<Integer>> roomDeviceList) {
        for (Integer roomId : roomDeviceList.keySet()) {
            List<Integer> list = roomDeviceList.get(roomId);
            for (Integer did : list) {
                updateDeviceToRoom(did, roomId);
            }
        }
    }

    /**
     * 将设备设置为房间
     *
     * @param did
     * @param rid
     */
    public void updateDeviceToRoom(int did, int rid) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setRoomId(rid);
            deviceModel.save();
        }
    }

    /**
     * Unlike the two-argument form, this also finds devices of other homes through the database
     * and updates that row by its auto-increment id.
     */
    public void updateDeviceToRoom(int hid, int did, int rid) {
        DeviceModel deviceModel = getDeviceForId(hid, did);
        if (deviceModel != null) {
            deviceModel.setRoomId(rid);
            deviceModel.update(deviceModel.getId());
        }
    }

    /**
     * Returns the cached object itself, so setters on the result change the manager's state
     * directly.
     */
    public DeviceModel getDeviceForId(int did) {
        if (deviceIsExist(did)) {
            return getDeviceList().get(getDeviceIndex(did));
        } else {
            return null;
        }
    }

    /**
     * The cached list is checked first, whatever hid is. Only a cache miss queries the database
     * for that user, home and device.
     */
    public DeviceModel getDeviceForId(int hid, int did) {
        if (deviceIsExist(did)) {
            return getDeviceList().get(getDeviceIndex(did));
        } else {
            int uid = SpData.getInstance().getUserId();
            return DB.getInstance().getDeviceFirst(uid, hid, did);
        }
    }

    public DeviceModel getDeviceForMac(String mac) {
        for (DeviceModel d : getDeviceList()) {
            if (d.getDeviceMac().equals(mac.replace(":", ""))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the first mesh device whose mesh address matches, or null.
     */
    public DeviceModel getDeviceForLocalId(int deviceId) {
        DeviceModel deviceModel = null;
        for (DeviceModel d : getDeviceList()) {
            if (d.getLocalDid() == deviceId && d.isMeshDevice()) {
                deviceModel = d;
                break;
            }
        }
        return deviceModel;
    }

    /**
     * Returns -1 when no mesh device has that mesh address.
     */
    public int getDeviceIdForMeshId(int meshId) {
        int deviceId = -1;
        for (DeviceModel d : getDeviceList()) {
            if (d.getLocalDid() == meshId && d.isMeshDevice()) {
                deviceId = d.getDeviceId();
                break;
            }
        }
        return deviceId;
    }

    /**
     * Answers from the index alone, so it can be false for a device that is in the database but
     * not yet loaded.
     */
    public boolean deviceIsExist(int did) {
        if (indexMap != null) {
            return indexMap.containsKey(did);
        } else {
            return false;
        }
    }


    /**
     * Returns -1 for an id that is not indexed. getDeviceForId guards against that by checking
     * deviceIsExist first.
     */
    private int getDeviceIndex(int id) {
        int index = -1;
        try {
            if (deviceIsExist(id)) {
                index = indexMap.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    private int getDeviceRemovePosition(int id) {
        int index = -1;

        try {
            if (indexMap != null && indexMap.containsKey(id)) {
                index = indexMap.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return index;
    }

    /**
     * Builds a fresh map from position order. If two entries share a device id, the later position
     * wins.
     */
    private void initIndexMap(boolean setLocalOff) {
        indexMap = new HashMap<>();
        for (int j = 0; j < deviceList.size(); j++) {
            DeviceModel tempDone = deviceList.get(j);
            if (setLocalOff) {
                tempDone.setLocalStatus(false);
            }
            indexMap.put(tempDone.getDeviceId(), j);
        }
    }

    /**
     * Drops the cached list and the singleton, so the next getInstance starts over with a
     * background database load.
     */
    public void clear() {
        if (deviceList != null) {
            deviceList.clear();
            indexMap.clear();
            deviceList = null;
            instance = null;

        }
        try {
            isFetchingEZDevices.set(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears memory and then calls the database's no-argument removeDevice; the index is emptied,
     * not nulled.
     */
    public void clearDB() {
        deviceList.clear();
        indexMap.clear();
        DB.getInstance().removeDevice();
    }

    /**
     * A main device id of 0 means no gateway, so the device's own id is returned; the same happens
     * when the device is not cached.
     */
    public int getGatewayDeviceId(int did) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null && deviceModel.getMainDeviceId() != 0) {
            return deviceModel.getMainDeviceId();
        } else {
            return did;
        }
    }

    /**
     * Falls back to the device id when the device is not cached or its mesh address is 0.
     */
    public int getDeviceMeshId(int deviceId) {
        DeviceModel deviceModel = getDeviceForId(deviceId);
        if (deviceModel != null && deviceModel.getLocalDid() != 0) {
            return deviceModel.getLocalDid();
        } else {
            return deviceId;
        }
    }

    /**
     * Gateway-ness comes from the wireless type: BLE, Zigbee, or combined BLE and Zigbee gateway.
     */
    public boolean checkIsGateway(int did) {
        DeviceModel model = getDeviceForId(did);
        if (model != null) {
            WirelessType wirelessType = model.getWirelessType();
            return wirelessType == WirelessType.BLE_GETAWAY
                    || wirelessType == WirelessType.ZIGBEE_GATEWAY
                    || wirelessType == WirelessType.BLE_AND_ZIGBEE_GATEWAY;
        }
        return false;
    }

    /**
     * 判断设备是否为边缘网关
     *
     * @param did
     */
    public boolean checkIsEdge(int did) {
        DeviceModel model = getDeviceForId(did);
        if (model != null) {
            WirelessType wirelessType = model.getWirelessType();
            return wirelessType == WirelessType.BLE_GETAWAY
                    || wirelessType == WirelessType.ZIGBEE_GATEWAY
                    || wirelessType == WirelessType.BLE_AND_ZIGBEE_GATEWAY;
        }
        return false;
    }

    public List<DeviceModel> getLocalDevice() {
        List<DeviceModel> deviceModels = getDeviceList();
        List<DeviceModel> localDevice = new ArrayList<>();
        for (DeviceModel deviceModel : deviceModels) {
            if (deviceModel.isLocalDevice()) {
                localDevice.add(deviceModel);
            }
        }
        return localDevice;
    }

    /**
     * Clears the local and illegal flags, then persists the whole model.
     */
    public void setLocalDeviceRegister(int did) {
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setLocalDevice(false);
            deviceModel.setIllegalDevice(false);
            DB.getInstance().updateDevice(deviceModel);
        }
    }

    /**
     * Nulls the state under the lock. Until a new instance finishes loading, lookups on this old
     * instance find nothing.
     */
    public synchronized void reset() {
        instance = null;
        deviceList = null;
        indexMap = null;
    }

    // 更新不在当前家庭的设备
    public void updateDeviceListNotCurrentHome(List<DeviceModel> list, int hid) {
        // Upserts each server device into the database only; nothing here touches the cached list.
        for (DeviceModel d : list) {
            addDeviceNotCurrentHome(d, hid);
        }
        List<Integer> cacheList = new ArrayList<>();
        // Deletion candidates come from DB rows of the other home, and only those rows are
        // removed by their auto-increment id.
        List<DeviceModel> deviceList = DB.getInstance().getDeviceList(SpData.getInstance().getUserId(), hid);
        for (DeviceModel d : deviceList) {
            //不包含的远程设备 移除 不动本地设备
            if (!list.contains(d) && !d.isLocalDevice()) {
                cacheList.add(d.getId());
            }
        }
        for (Integer integer : cacheList) {
            DB.getInstance().removeDeviceById(integer);
        }
    }

    /**
     * Upserts by user, home and device id. With no matching row the model saves itself. Otherwise
     * the first row is overwritten and any others are deleted, so 3 matching rows leave row 0
     * updated and rows 1 and 2 removed.
     */
    public synchronized void addDeviceNotCurrentHome(DeviceModel deviceModel, int hid) {
        int uid = SpData.getInstance().getUserId();
        List<DeviceModel> list = DB.getInstance().getDeviceList(uid, hid, deviceModel.getDeviceId());
        if (list == null || list.isEmpty()) {
            deviceModel.save();
        } else {
            DB.getInstance().updateDevice(list.get(0).getId(), deviceModel);
            // 将多余的 非第一条的 设备删除
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    DB.getInstance().removeDeviceById(list.get(i).getId());
                }
            }
        }
    }

    /**
     * Sets the edge id and status through the model's combined setter, on the cached object only.
     */
    public void updateDeviceEdgeId(int did, int edgeDid) {
        DeviceModel model = getInstance().getDeviceForId(did);
        if (model != null) {
            model.setEdgeIdAndStatus(edgeDid);
        }
    }

    /**
     * Propagation happens only when status is 9 and the device is a gateway. It then reaches every
     * cached device whose edge id or main device id is this one.
     */
    public void updateDeviceEdgeStatus(int did, int status) {
        LogUtil.d(TAG, "updateDeviceEdgeStatus() called with: did = [" + did + "], state = [" + status + "]");
        DeviceModel deviceModel = getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setEdgeStatus(status);
            if (status == 9
                    && checkIsEdge(did) && checkIsGateway(did)) {
                //如果是网关 更新所有从设备
                for (DeviceModel d : getDeviceList()) {
                    if (d.getEdgeId() == did || d.getMainDeviceId() == did) {
                        d.setEdgeStatus(status);
                    }
                }
            }
        }
    }

    public void updateDeviceMode(int did, int mode) {
        DeviceModel deviceModel = getInstance().getDeviceForId(did);
        if (deviceModel != null) {
            deviceModel.setMode(mode);
        }
    }


    /**
     * Builds a model for the saved user, home and default room, then adds it through addDevice.
     * The mac is stored without colons, and its characters from index 8 on are appended to the
     * product name. For example, "A4:C1:38:12:34:56" becomes "A4C138123456", and the name ends in
     * " 3456".
     */
    public DeviceModel createDevice(BleDevice bleDevice, boolean isSmartConfigSuccess) {
        DeviceModel model = new DeviceModel();
        model.setUserId(SpData.getInstance().getUserId());
        model.setHomeId(SpData.getInstance().getHomeId());
        model.setRoomId(SpData.getInstance().getDefaultRoomId());
        model.setDeviceId(bleDevice.getDid());
        model.setLocalDid(bleDevice.getMeshAddress());
        model.setCreateTime(System.currentTimeMillis());
        model.setProductId(bleDevice.getPid());
        model.setLocalStatus(isSmartConfigSuccess);
        model.setDeviceMac(bleDevice.getMac().replace(":", ""));
        String productName = App.getApp().getString(ManifestManager.getInstance().getDeviceProductName(bleDevice.getPid()));
        String deviceName = productName + " " + model.getDeviceMac().substring(8);
        model.setDeviceName(deviceName);
        addDevice(model);
        return model;
    }

    /**
     * Deletes database rows only; the cached list is left as is.
     */
    public void deleteForHome(int curHid) {
        DB.getInstance().deleteDeviceForHome(curHid);

    }

    /**
     * Cycles through 1 to 10 and stores each result: a stored 3 gives 4, and a stored 10 gives 11,
     * which wraps to 1.
     */
    public int getGatewayAddress() {
        int gateWayAddress = SpData.getInstance().getModelGatewayAddress() + 1;
        if (gateWayAddress > 10) {
            gateWayAddress = 1;
        }
        SpData.getInstance().putModelGatewayAddress(gateWayAddress);
        return gateWayAddress;
    }

    /**
     * Uses the model's own isGateway flag rather than the wireless-type test in checkIsGateway.
     */
    public boolean isHaveGateway() {
        for (DeviceModel deviceModel : getInstance().getDeviceList()) {
            if (deviceModel.isGateway()) {
                return true;
            }
        }
        return false;
    }
}
