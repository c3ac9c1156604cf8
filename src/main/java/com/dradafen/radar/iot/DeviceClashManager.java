/*
 * Finds devices of the BleRCAdd product family that share a local mesh address and moves the later
 * ones to new addresses one at a time. checkSame builds the queue, next sends a set-address
 * request for its head, and the shared callback applies or drops that head and calls next again,
 * so the queue is worked through one device per callback. checkOffset separately aligns a device's
 * stored address with one reported inside its original range.
 */
package com.dradafen.radar.iot;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceClashManager {

    private static final String TAG = "DeviceClashManager";

    private static volatile DeviceClashManager instance = null;

    private DeviceClashManager() {
    }

    public static DeviceClashManager getInstance() {
        if (instance == null) {
            synchronized (DeviceClashManager.class) {
                if (instance == null) {
                    instance = new DeviceClashManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queue of duplicates waiting for a new address; the head is the device whose request was last
     * sent, and entries stay until its callback removes them.
     */
    List<DeviceModel> sameList = new ArrayList<>();

    /**
     * Runs only while logged in. The first device seen with a given address stays in the map and
     * later ones are queued, e.g. three devices with address 5 queue the second and third.
     */
    public void checkSame() {
        if (MeshManager.getInstance().isLogin()) {
            Map<String, DeviceModel> map = new HashMap<>();

            for (DeviceModel deviceModel : DeviceDataManager.getInstance().getDeviceList()) {

                if (!AppHelper.isBleRCAdd(deviceModel.getProductId())) {
                    continue;
                }
                if (map.containsKey(String.valueOf(deviceModel.getLocalDid()))) {
                    sameList.add(deviceModel);
                } else {
                    map.put(String.valueOf(deviceModel.getLocalDid()), deviceModel);
                }

            }

            next();
        }
    }

    /**
     * On success the queued head takes newAdr, is saved and pushed to the mesh manager; on error
     * it is dropped unchanged. Either way the queue advances.
     */
    ResultCallBack mCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(Object o) {
            if (sameList.size() > 0) {
                DeviceModel deviceModel = sameList.get(0);
                deviceModel.setLocalDid(newAdr);
                deviceModel.save();
                MeshManager.getInstance().updateDevice(deviceModel);

                sameList.remove(0);
            }

            next();
        }

        @Override
        public void onError(String code, String msg) {
            if (sameList.size() > 0) {
                sameList.remove(0);
            }

            next();
        }
    };


    int meshAdr;
    int newAdr;

    private void next() {
        if (sameList.size() > 0) {
            DeviceModel deviceModel = sameList.get(0);

            // The new address is read from SpData for each request and also kept in newAdr, which
            // the success callback applies; meshAdr records the head's old address.
            int meshAddress = newAdr = SpData.getInstance().getDeviceClashMeshAddress();
            MeshDeviceHelper.getInstance().setDeviceMeshAddress(deviceModel.getDeviceId(), deviceModel.getDeviceMac(), meshAddress, mCallBack);

            setSameAddress(deviceModel.getLocalDid());

            LogUtil.d(TAG, "checkSame() called with: meshAddress = [" + meshAddress + "]");
        }
    }

    public void setSameAddress(int meshAddress) {
        this.meshAdr = meshAddress;
    }

    public int getSameAddress() {
        return meshAdr;
    }

    /** The address sent to the device being moved. */
    public int getNewAddress() {
        return newAdr;
    }

    /**
     * Matches when meshAddress lies between the device's original address and that plus 4
     * inclusive, e.g. original 20 accepts 20 to 24 but not 25; every matching device is updated,
     * not just the first.
     */
    public void checkOffset(int meshAddress) {

        for (DeviceModel deviceModel : DeviceDataManager.getInstance().getDeviceList()) {
            if (!AppHelper.isBleRCAdd(deviceModel.getProductId())) {
                continue;
            }

            if (meshAddress >= deviceModel.getDeviceMeshOriginal() && meshAddress <= deviceModel.getDeviceMeshOriginal() + 4) {
                deviceModel.setLocalDid(meshAddress);
                deviceModel.save();
                MeshManager.getInstance().updateDevice(deviceModel);

                LogUtil.d(TAG, "checkOffset() called with: meshAddress = [" + meshAddress + "]");
            }
        }

    }
}
