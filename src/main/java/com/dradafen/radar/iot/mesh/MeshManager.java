/*
 * Keeps one mesh network configuration (mMeshInfo) in step with the mesh service and with the
 * current home's stored record, and turns the service's events into app-wide EventBus messages.
 * init loads the home's saved mesh JSON, or creates a new mesh when there is none. The node
 * methods change mMeshInfo.nodes and then call save, which writes the JSON and a 4-byte network id
 * back to the home. onEventHandle tracks connection, Bluetooth and OTA state. It stores IV index
 * and sequence updates, and passes device status reports to MeshCommandManager before parse reads
 * them. Group methods only build subscription lists and hand them to MeshSubscribe.
 */
package com.dradafen.radar.iot.mesh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.App;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventGroup;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.ControlModelCreateFactory;
import com.dradafen.radar.common.manifest.IControlModel;
import com.dradafen.radar.common.manifest.LumManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.manifest.RemoteControlManifest;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.DeviceClashManager;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.bean.MeshInfo;
import com.dradafen.radar.iot.mesh.bean.MeshStorageService;
import com.dradafen.radar.iot.mesh.bean.NodeInfo;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.core.message.NotificationMessage;
import com.telink.ble.mesh.entity.CompositionData;
import com.telink.ble.mesh.foundation.Event;
import com.telink.ble.mesh.foundation.EventHandler;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.foundation.event.AutoConnectEvent;
import com.telink.ble.mesh.foundation.event.BluetoothEvent;
import com.telink.ble.mesh.foundation.event.GattOtaEvent;
import com.telink.ble.mesh.foundation.event.MeshEvent;
import com.telink.ble.mesh.foundation.event.NetworkInfoUpdateEvent;
import com.telink.ble.mesh.foundation.event.OnlineStatusEvent;
import com.telink.ble.mesh.foundation.event.ScanEvent;
import com.telink.ble.mesh.foundation.event.StatusNotificationEvent;
import com.telink.ble.mesh.foundation.parameter.AutoConnectParameters;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as the mesh service's event handler by init, so onEventHandle runs for every service
 * event after that call.
 */
public class MeshManager implements EventHandler {
    private final static String TAG = "MeshManager";
    /**
     * Replaced as a whole by createMeshInfo, updateMeshInfo and switchMesh, and null until one of
     * them succeeds. isMeshEmpty is the only method that checks for null, so init or switchMesh
     * must run before any other member is used.
     */
    MeshInfo mMeshInfo;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MeshManager instance = null;
    /**
     * Bound to the private "meshThread" looper; its only use is the delayed MESH_EMPTY post in
     * onEventHandle.
     */
    Handler mHandler;

    private MeshManager() {
        // The thread starts here, and no member of this class stops it, so it lives as long as the
        // singleton.
        HandlerThread handlerThread = new HandlerThread("meshThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    public static MeshManager getInstance() {
        // The first check avoids taking the lock once the instance exists; the second check inside
        // the lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (MeshManager.class) {
                if (instance == null) {
                    instance = new MeshManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        try {
            // 初始化mesh网络环境, 用于连接设备；
            MeshService.getInstance().init(App.getApp(), this);
            // A home with non-empty mesh JSON reuses that network; no home, or empty JSON, creates
            // a new mesh, and createMeshInfo also saves it into the home.
            HomeModel home = HomeDataManager.getInstance().getHomeCurrent();
            if (home != null && !TextUtils.isEmpty(home.getMeshInfo())) {
                updateMeshInfo(home.getMeshInfo());
            } else {
                createMeshInfo();
            }
        } catch (Exception e) {
            // Any failure is only printed, so mMeshInfo can stay null after init.
            e.printStackTrace();
        }
    }

    public void createMeshInfo() {
        LogUtil.d(TAG, "createMeshInfo() called");
        // mMeshInfo must be assigned before save runs, because save serialises it and reads its
        // default net key.
        mMeshInfo = MeshInfo.createNewMesh(App.getApp());
        MeshService.getInstance().setupMeshNetwork(mMeshInfo.convertToConfiguration());
        save();
    }

    public void updateMeshInfo(String json) {
        try {
            // The mesh is rebuilt from the JSON, with localAddress as stored there. Unlike
            // switchMesh, it neither saves, idles nor reconnects.
            mMeshInfo = MeshStorageService.getInstance()
                    .importExternal(json, new MeshInfo());
            LogUtil.d(TAG, "updateMeshInfo() called with: " + "local = [" + mMeshInfo.localAddress + "] netKey = [" + Arrays.bytesToHexString(mMeshInfo.getDefaultNetKey().getKey()) + "] ");
            MeshService.getInstance().setupMeshNetwork(mMeshInfo.convertToConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchMesh(String json) {
        try {
            // An empty JSON starts a new mesh, which createMeshInfo saves to the current home. A
            // non-empty one is imported and given the app's own mesh address in place of the
            // stored local address.
            if (TextUtils.isEmpty(json)) {
                createMeshInfo();
            } else {
                mMeshInfo = MeshStorageService.getInstance().importExternal(json, new MeshInfo());
                mMeshInfo.localAddress = AppHelper.getAppMeshAddress();
            }
            // The service is idled before the new configuration is applied, and autoConnect then
            // reconnects under the new network.
            MeshService.getInstance().idle(true);
            MeshService.getInstance().setupMeshNetwork(mMeshInfo.convertToConfiguration());
            autoConnect();
            LogUtil.d(TAG, "switchMesh() called with: " + "local = [" + mMeshInfo.localAddress + "] netKey = [" + Arrays.bytesToHexString(mMeshInfo.getDefaultNetKey().getKey()) + "] ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(BluetoothDevice device) {
        // Connects to one given device through the service controller, apart from the auto-connect
        // flow.
        MeshService.getInstance().getController().connect(device);
    }

    public void autoConnect() {
        MeshService.getInstance().autoConnect(new AutoConnectParameters());
    }

    public String getMeshInfoString() {
        // Builds a new mesh on every call and never touches mMeshInfo, so the JSON returned
        // describes a network not yet stored anywhere.
        MeshInfo meshInfo = MeshInfo.createNewMesh(App.getApp());
        String meshJson = MeshStorageService.getInstance().meshToJsonString(meshInfo, meshInfo.meshNetKeyList);
        LogUtil.d(TAG, "getMeshInfoString() called with: meshJson = [" + meshJson + "] ");
        return meshJson;
    }

    public void save() {
        //保存mesh信息
        String meshJson = MeshStorageService.getInstance().meshToJsonString(mMeshInfo, mMeshInfo.meshNetKeyList);
        HomeModel model = HomeDataManager.getInstance().getHomeCurrent();
        if (model != null) {
            model.setMeshInfo(meshJson);
            byte[] bytes = new byte[4];
            // Copies bytes 12 to 15 of the default net key, which are the last four of a 16-byte
            // key, and stores them as a long; getMeshId returns the same four bytes as an array.
            System.arraycopy(mMeshInfo.getDefaultNetKey().key, 12, bytes, 0, bytes.length);
            model.setNetworkKey(BitUtil.bytesToLong(bytes));
            model.save();
            LogUtil.d(TAG, "save() called localId = " + mMeshInfo.localAddress + "  netKeyId = " + model.getNetworkKey() + "meshJson =" + meshJson);
        }

    }

    /**
     * 一个mesh 是一个局域网络，所以可以用NetKey的后4字节标记mesh
     */
    public byte[] getMeshId() {
        // Each call returns a new 4-byte array, so callers may change it without touching the key.
        byte[] nid = mMeshInfo.getDefaultNetKey().getKey();
        byte[] netKeyId = new byte[4];
        System.arraycopy(nid, 12, netKeyId, 0, netKeyId.length);
        return netKeyId;
    }

    public String getCurDeviceMac() {
        String mac = MeshService.getInstance().getCurDeviceMac();
        // Strips the colons so the result can be compared with stored device MACs, as
        // deleteDeviceListCmd does; for example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return mac.replace(":", "");
    }

    /**
     * 获取mesh 信息
     */
    public MeshInfo getCurMesh() {
        return mMeshInfo;
    }

    /**
     * 判断mesh  是否为空
     */
    public boolean isMeshEmpty() {
        // True both when no mesh is loaded and when the mesh has no nodes.
        return mMeshInfo == null || mMeshInfo.nodes.size() == 0;
    }

    /**
     * 是否登录到设备
     */
    public boolean isLogin() {
        return MeshService.getInstance().isProxyLogin();
    }


    /*
     * OTA
     * */
    public void startOta(int meshAddress, String bluetoothAddress, byte[] firmwareData) {
        // A new MeshOTA is made on each call, and no reference to it is kept here.
        MeshOTA meshOTA = new MeshOTA();
        meshOTA.startOTA(meshAddress, bluetoothAddress, firmwareData);
    }

    @Override
    public void onEventHandle(Event<String> event) {
        // Each event class is turned into EventBus messages or state updates; events of any other
        // class are only logged.
        LogUtil.d(TAG, "onEventHandle() called with: event = [" + event + "] " + event.getType());
        if (event instanceof AutoConnectEvent) {
            AutoConnectEvent autoConnectEvent = (AutoConnectEvent) event;
            // A completed auto-connect marks the BLE devices as local before the connected state
            // is announced.
            DeviceDataManager.getInstance().updateBleDeviceLocal(true);
            EventBus.getDefault().post(
                    EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_CONNECTED));
        } else if (event instanceof OnlineStatusEvent) {  //短暂离线和恢复在线的事件，不处理
        } else if (event instanceof ScanEvent) {
            ScanEvent meshEvent = (ScanEvent) event;
            // A location warning shows a toast. A found device is wrapped in a BleDevice, stamped
            // with the current time, and passed to mBleScanCallback at once. A timeout ends the
            // scan with an empty list, because results were already sent one at a time.
            if ("com.telink.ble.mesh.EVENT_TYPE_SCAN_LOCATION_WARNING".equals(meshEvent.getType())) {
                ToastUtils.show("蓝牙扫描异常，请重启蓝牙后试试~");
            } else if ("com.telink.ble.mesh.EVENT_TYPE_DEVICE_FOUND".equals(meshEvent.getType())) {
                if (mBleScanCallback != null) {
                    BleDevice bleDevice = new BleDevice(meshEvent.getAdvertisingDevice().device, meshEvent.getAdvertisingDevice().rssi, meshEvent.getAdvertisingDevice().scanRecord, System.currentTimeMillis());
                    mBleScanCallback.onScanning(bleDevice);
                }

            } else if ("com.telink.ble.mesh.EVENT_TYPE_SCAN_TIMEOUT".equals(meshEvent.getType())) {
                if (mBleScanCallback != null) {
                    mBleScanCallback.onScanFinished(new ArrayList<BleDevice>());
                }

            }
        } else if (event instanceof MeshEvent) {
            MeshEvent meshEvent = (MeshEvent) event;
            // Every disconnect clears the local flag. Only disconnects whose description names OTA
            // mode or auto-connect mode post a message; any other mode posts nothing.
            if ("com.telink.ble.mesh.EVENT_TYPE_DISCONNECTED".equals(meshEvent.getType())) {        //mesh 断开连接回调
                DeviceDataManager.getInstance().updateBleDeviceLocal(false);
                if (meshEvent.getDesc().contains("MODE_OTA")) { // 固件OTA时断开
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_UPDATE_DISCONNECT));
                } else if (meshEvent.getDesc().contains("MODE_AUTO_CONNECT")) { // 自动连接时的断开
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_DISCONNECT));
                }

            } else if ("com.telink.ble.mesh.SCAN".equals(meshEvent.getType())) {        //mesh 扫描回调
                // Scan and connecting events use the same description check, so OTA progress and
                // normal connection progress go out as separate message types.
                if (meshEvent.getDesc().contains("MODE_OTA")) {     //mesh ota扫描
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_UPDATE_SCAN));
                } else if (meshEvent.getDesc().contains("MODE_AUTO_CONNECT")) { //mesh 自动连接扫描
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_SCAN));
                }
            } else if ("com.telink.ble.mesh.CONNECTING".equals(meshEvent.getType())) {        //mesh connect连接回调
                if (meshEvent.getDesc().contains("MODE_OTA")) { //mesh connect ota连接
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_UPDATE_CONNECTING));
                } else if (meshEvent.getDesc().contains("MODE_AUTO_CONNECT")) { //mesh 自动连接时的连接
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_CONNECTING));
                }
            } else if ("com.telink.ble.mesh.MESH_EMPTY".equals(meshEvent.getType())) {
                // The empty-mesh message is posted on the mesh thread one second later, not at
                // once.
                mHandler.postDelayed(() -> EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_EMPTY)), 1000);
            }
        } else if (event instanceof BluetoothEvent) {
            BluetoothEvent bluetoothEvent = (BluetoothEvent) event;
            // Each Bluetooth adapter state maps to its own message; STATE_ON also starts
            // auto-connect again.
            if (bluetoothEvent.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_ENABLEING));
            } else if (bluetoothEvent.getState() == BluetoothAdapter.STATE_ON) {
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_ENABLE));
                autoConnect();
            } else if (bluetoothEvent.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_DISABLEING));
            } else if (bluetoothEvent.getState() == BluetoothAdapter.STATE_OFF) {
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_DISABLE));
            }
        } else if (event instanceof NetworkInfoUpdateEvent) {
            NetworkInfoUpdateEvent networkInfoUpdateEvent = (NetworkInfoUpdateEvent) event;
            // The new IV index and sequence number are saved at once, so the stored mesh JSON
            // holds the latest values.
            mMeshInfo.ivIndex = networkInfoUpdateEvent.getIvIndex();
            mMeshInfo.sequenceNumber = networkInfoUpdateEvent.getSequenceNumber();
            save();
        } else if (event instanceof GattOtaEvent) {
            // Progress posts the percent with its message; success and failure post bare codes.
            // Any other OTA event type is ignored.
            switch (event.getType()) {
                case "com.telink.sig.mesh.OTA_PROGRESS":
                    int percent = ((GattOtaEvent) event).getProgress();
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22236)
                            .append(percent));
                    break;
                case "com.telink.sig.mesh.OTA_SUCCESS":
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22237));
                    break;
                case "com.telink.sig.mesh.OTA_FAIL":
                    EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22238));
                    break;
            }
        } else if (event instanceof StatusNotificationEvent) {
            StatusNotificationEvent statusNotificationEvent = (StatusNotificationEvent) event;
            NotificationMessage message = statusNotificationEvent.getNotificationMessage();
            // When an offset report comes from the address DeviceClashManager gave as new, src is
            // rewritten to the matching old address. This must happen before the callback and the
            // device lookup, so both see the rewritten address.
            boolean isOffsetCmd = isOffsetCmd(message);
            if (isOffsetCmd) {
                if (DeviceClashManager.getInstance().getNewAddress() == message.getSrc()) {
                    message.setSrc(DeviceClashManager.getInstance().getSameAddress());
                }
            }
            MeshCommandManager.getInstance().commandCallback(message.getSrc(), message.getOpcode(), message.getParams());
            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForLocalId(message.getSrc());
            // A source address with no known device, in a report that is not an offset command, is
            // passed to DeviceClashManager to check.
            if (deviceModel == null && !isOffsetCmd) {
                DeviceClashManager.getInstance().checkOffset(message.getSrc());
            }
            try {
                // Parse errors are caught here so a malformed report cannot escape the event
                // handler.
                parse(message, deviceModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析设备上报信息
     *
     * @param message
     * @param deviceModel
     */
    private void parse(NotificationMessage message, DeviceModel deviceModel) {
        // Only three opcodes are handled; reports with any other opcode are ignored after the
        // callback in onEventHandle.
        int opcode = message.getOpcode();
        if (opcode == 0x211E4) {
            // A status report from an unknown source is dropped.
            if (deviceModel == null) {
                return;
            }
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
            if (manifest instanceof LumManifest) {
                // 上报的状态
                if (message.getParams().length == 0) {
                    return;
                }
                IControlModel controlModel = ControlModelCreateFactory.createControlModel(deviceModel.getDeviceId(), 2);
                if (controlModel != null) {
                    controlModel.initWithModelId(deviceModel.getDeviceId());
                }
                // The first parameter byte is read as unsigned luminance, so byte 0xC8 gives 200,
                // not -56.
                int br = message.getParams()[0] & 0xFF;
                controlModel.getCachedDeviceState().setLuminance(br);
                EventBus.getDefault().post(
                        EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_DEVICE_INFORM)
                                .append(deviceModel.getDeviceId()));
            } else {
                // Devices whose manifest is not LumManifest only get a generic update message
                // carrying their device id.
                EventBus.getDefault().post(
                        EventMsgObjFactory.createEventMsgObj(22234)
                                .append(deviceModel.getDeviceId()));
            }
        } else if (message.getOpcode() == 0x211F3) {
            try {
                // Layout: byte 0 is the marker 0x57, bytes 1 and 2 are a big-endian address, and
                // each following pair is a big-endian group address. With 7 bytes, (7 - 3) / 2 = 2
                // groups are read from indexes 3-4 and 5-6; with 8 bytes a trailing odd byte is
                // skipped.
                if (message.getParams()[0] == 0x57) {
                    int address = MeshUtils.bytes2Integer(message.getParams(), 1, 2, ByteOrder.BIG_ENDIAN);
                    //组状态
                    int[] addressGroups = new int[(message.getParams().length - 3) / 2];
                    for (int i = 0; i < addressGroups.length; i++) {
                        addressGroups[i] = MeshUtils.bytes2Integer(message.getParams(), 3 + i * 2, 2, ByteOrder.BIG_ENDIAN);
                    }
                    for (int addressGroup : addressGroups) {
                        GroupModel groupModel = GroupDataManager.getInstance().getGroupForAddress(addressGroup);
                        if (groupModel != null) {
                            // The device is added to each known group that does not already list
                            // it, and that group is saved. Group addresses with no local group are
                            // skipped.
                            if (groupModel.getGroupDeviceIndex(deviceModel.getDeviceId()) == -1) {
                                groupModel.addGroupDevice(deviceModel.getDeviceId());
                                groupModel.setGroupDeviceList(groupModel.getGroupDeviceList());
                                groupModel.save();
                            }
                        }
                    }
                    // The group refresh is posted after the loop, whether or not any group
                    // changed.
                    EventBus.getDefault().post(new EventGroup(3));
                    LogUtil.d(TAG, "group status called with: address = " + "[" + address + "] " + java.util.Arrays.toString(addressGroups));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after the try for every report with this opcode, even when the marker byte
            // did not match.
            EventBus.getDefault().post(
                    EventMsgObjFactory.createEventMsgObj(22235)
                            .append(deviceModel.getDeviceId()));
        } else if (message.getOpcode() == 0x211FB) {
            try {
                // An offset command also reaches this branch, but its first byte is 0x0F, so it
                // posts nothing here. Params shorter than two bytes throw, and the exception is
                // caught.
                if (message.getParams()[0] == 0x23 && message.getParams()[1] == 3) {
                    EventBus.getDefault().post(
                            EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_UPDATE_STUDY)
                                    .append(deviceModel.getDeviceId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOffsetCmd(NotificationMessage message) {
        // An offset command needs this opcode, non-null params of at least three bytes, and
        // leading bytes 0x0F and 0x19; a shorter or null params array gives false.
        return message.getOpcode() == 0x211FB &&
                message.getParams() != null &&
                message.getParams().length >= 3 &&
                message.getParams()[0] == 0x0F &&
                message.getParams()[1] == 0x19;
    }

    /**
     * 添加设备
     * @param deviceModel
     */
    public void addDevice(DeviceModel deviceModel) {
        LogUtil.d(TAG, "addDevice() called with: deviceModel = [" + deviceModel + "]");
        // The node is built as bound, with one element. Its device key is a fixed hex prefix
        // followed by the MAC from character 6 on, its mesh address is the device's localDid, and
        // its composition data is MeshStorageService.CPS.
        NodeInfo node = new NodeInfo();
        node.bound = true;
        node.deviceKey = Arrays.hexToBytes("9C52CE9CAEA3E983C07D6F7900" + deviceModel.getDeviceMac().substring(6));
        node.elementCnt = 1;
        node.macAddress = deviceModel.getDeviceMac();
        node.meshAddress = deviceModel.getLocalDid();
        node.compositionData = CompositionData.from(MeshStorageService.CPS);
        // No node with the same MAC is looked for first; updateDevice is the method that changes
        // an existing node.
        mMeshInfo.nodes.add(node);
        //更新设备密钥
        MeshService.getInstance().getController().updateDeviceKeyMap(node.meshAddress, node.deviceKey);
        save();
    }

    /**
     * 更新设备
     * @param deviceModel
     */
    public void updateDevice(DeviceModel deviceModel) {
        LogUtil.d(TAG, "updateDevice() called with: deviceModel = [" + deviceModel + "]");
        // Nodes without a MAC are skipped. The MAC is compared as stored, without removing colons,
        // and only the first match is changed.
        for (NodeInfo node : mMeshInfo.nodes) {
            if (TextUtils.isEmpty(node.macAddress)) {
                continue;
            }
            if (deviceModel.getDeviceMac().equals(node.macAddress)) {
                node.meshAddress = deviceModel.getLocalDid();
                node.deviceKey = Arrays.hexToBytes("9C52CE9CAEA3E983C07D6F7900" + deviceModel.getDeviceMac().substring(6));
                MeshService.getInstance().getController().updateDeviceKeyMap(node.meshAddress, node.deviceKey);
                break;
            }
        }
        // save runs even when no node matched.
        save();
    }

    /**
     * 删除设备
     * @param deviceModel
     */
    public void deleteDeviceData(DeviceModel deviceModel) {
        LogUtil.d(TAG, "deleteDevice() called with: deviceModel = [" + deviceModel + "]");
        //删除设备
        DeviceDataManager.getInstance().deleteDevice(deviceModel.getDeviceId());
        //删除分组中的设备
        GroupDataManager.getInstance().removeDevice(deviceModel.getDeviceId());
        //更新网络中删除设备
        int deleteIndex = -1;
        for (int i = 0; i < mMeshInfo.nodes.size(); i++) {
            NodeInfo node = mMeshInfo.nodes.get(i);
            if (node.macAddress != null) {
                // Node MACs are compared with colons removed. Only the first match is removed, and
                // when none matches the node list stays as it was; save runs either way.
                String mac = node.macAddress.replace(":", "");
                if (deviceModel.getDeviceMac().equals(mac)) {
                    deleteIndex = i;
                    break;
                }
            }
        }
        if (deleteIndex != -1)
            mMeshInfo.nodes.remove(deleteIndex);
        save();
    }

    /**
     * 删除设备
     * @param deviceIds
     */
    public void deleteDeviceListCmd(List<Integer> deviceIds, ResultCallBack callBack) {
        try {
            List<DeviceModel> deleteCmdList = new ArrayList<>();
            DeviceModel mDeleteModel = null;
            for (Integer deviceId : deviceIds) {
                DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceId);
                // Remote-control devices only have their local data deleted; no reset command is
                // sent for them.
                AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
                if (manifest instanceof RemoteControlManifest) {
                    MeshManager.getInstance().deleteDeviceData(deviceModel);
                    continue;
                }
                // The device whose MAC matches the connected device is held back and added to the
                // end of the list, so its reset is sent after all the others.
                if (deviceModel.getDeviceMac().equals(MeshManager.getInstance().getCurDeviceMac())) {
                    mDeleteModel = deviceModel;
                    continue;
                }
                deleteCmdList.add(deviceModel);

            }
            if (mDeleteModel != null) deleteCmdList.add(mDeleteModel);
            // An empty list reports success at once, for example when every id was a remote
            // control.
            if (deleteCmdList.size() == 0) callBack.onSuccess(null);
            for (int i = 0; i < deleteCmdList.size(); i++) {
                int finalI = i;
                DeviceModel deviceModel = deleteCmdList.get(i);
                //重置节点
                MeshCommandManager.getInstance().resetNote(deviceModel.getLocalDid(), new ResultCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        MeshManager.getInstance().deleteDeviceData(deviceModel);
                        if (finalI == deleteCmdList.size() - 1) callBack.onSuccess(null);
                    }

                    @Override
                    public void onError(String errorCode, String errorInfo) {
                        MeshManager.getInstance().deleteDeviceData(deviceModel);
                        if (finalI == deleteCmdList.size() - 1) callBack.onSuccess(null);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 添加组
     *
     * @param groupDeviceList   设备列表
     * @param groupAddress      组地址
     */
    public void addGroup(List<DeviceModel> groupDeviceList, int groupAddress, MeshSubscribe.OnGroupConfigListener listener) {
        // Each device becomes one subscription entry for groupAddress, with subType 0, all sent in
        // one startSubscribe call.
        List<MeshSubscribe.GroupSub> subs = new ArrayList<>();
        for (DeviceModel device : groupDeviceList) {
            MeshSubscribe.GroupSub sub = new MeshSubscribe.GroupSub();
            sub.groupAddress = groupAddress;
            sub.meshAddress = device.getLocalDid();
            sub.subType = 0;
            subs.add(sub);
        }
        MeshSubscribe.getInstance().startSubscribe(subs, listener);
    }

    /**
     * 删除组
     */
    public void deleteGroupList(List<GroupModel> deleteGroupList, MeshSubscribe.OnGroupConfigListener callBack) {
        List<MeshSubscribe.GroupSub> subs = new ArrayList<>();
        for (GroupModel groupModel : deleteGroupList) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                // Every member of every group gets an entry with subType 1; the member's mesh
                // address is looked up in the device store by its did.
                int meshAddress = DeviceDataManager.getInstance().getDeviceMeshId(groupDevice.getDid());
                MeshSubscribe.GroupSub sub = new MeshSubscribe.GroupSub();
                sub.groupAddress = groupModel.getGroupLocalId();
                sub.meshAddress = meshAddress;
                sub.subType = 1;
                subs.add(sub);
            }
        }
        MeshSubscribe.getInstance().startSubscribe(subs, callBack);
    }

    public void updateGroup(Map<Integer, Integer> mapDevices, int groupAddress, MeshSubscribe.OnGroupConfigListener callBack) {
        List<MeshSubscribe.GroupSub> subs = new ArrayList<>();
        // Each map key is a local device id and its value is the subType for that device, so {5=0,
        // 7=1} gives two entries with types 0 and 1.
        for (Integer localId : mapDevices.keySet()) {
            MeshSubscribe.GroupSub sub = new MeshSubscribe.GroupSub();
            sub.groupAddress = groupAddress;
            sub.meshAddress = localId;
            sub.subType = mapDevices.get(localId);
            subs.add(sub);

        }
        MeshSubscribe.getInstance().startSubscribe(subs, callBack);
    }

    public void onDestroy() {
        // Only idles the mesh service; the handler thread and mMeshInfo are left as they are.
        MeshService.getInstance().idle(true);
    }

    /**
     * Read only by the scan branch of onEventHandle; while it is null, found-device and timeout
     * events are dropped.
     */
    BleScanCallback mBleScanCallback;

    public void setBleScanCallback(BleScanCallback bleScanCallback) {
        // Replaces any earlier callback; passing null stops scan results from being forwarded.
        this.mBleScanCallback = bleScanCallback;
    }
}
