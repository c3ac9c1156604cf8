/*
 * Keeps scanning for devices that advertise the mesh proxy service and reports each new candidate
 * to the OnTaskListener through onStep(STEP_1, device). A device is reported only if
 * AppHelper.isBleRCAdd accepts its PID, the mesh controller's validateProxyAdv accepts its scan
 * record, and local data does not already hold the same MAC at its mesh address. Each scan lasts
 * 10 s; when one finishes while a job is active, another starts 1 s later on the private handler
 * thread, so discovery runs until stop. mDeviceMap records MACs already reported, so each device
 * reaches the listener once per start.
 */
package com.dradafen.radar.iot;

import android.os.Handler;
import android.os.HandlerThread;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dradafen.radar.common.MeshScan;
import com.dradafen.radar.common.TimeUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AddBleDeviceManager {
    private static final String TAG = "AddBleDeviceManager";


    public final static int STEP_NORMAL = 0;
    public final static int STEP_1 = 1;

    private static volatile AddBleDeviceManager instance = null;

    public static final String UUID_SERVER="00001828-0000-1000-8000-00805f9b34fb";


    /**
     * STEP_1 while discovering; stop sets STEP_NORMAL, which also ends the rescan loop.
     */
    AtomicInteger mStep = new AtomicInteger(STEP_NORMAL);
    Handler mHandler;
    OnTaskListener mListener;
    /**
     * Keyed by MAC with colons, as getMac returns it; start and stop clear it.
     */
    Map<String,BleDevice> mDeviceMap=new HashMap<>();
    /**
     * Used only to log how long after start each device appeared.
     */
    long curTime;

    private AddBleDeviceManager() {

        HandlerThread mThread = new HandlerThread(getClass().getName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static AddBleDeviceManager getInstance() {
        if (instance == null) {
            synchronized (AddBleDeviceManager.class) {
                if (instance == null) {
                    instance = new AddBleDeviceManager();
                }
            }
        }


        return instance;
    }

    public void start(OnTaskListener listener) {
        curTime = System.currentTimeMillis();
        mListener = listener;
        mDeviceMap.clear();
        scan();


    }

    public void stop() {
        mStep.set(STEP_NORMAL);
        mHandler.removeCallbacksAndMessages(null);
        mDeviceMap.clear();
        MeshScan.getInstance().stopScan();

    }


    /**
     * Sets the step unconditionally, so repeated STEP_1 calls are how each found device is
     * delivered; data is null for the first call and the BleDevice afterwards.
     */
    public void onStep(int step, Object data) {
        LogUtil.d(TAG, "onStep() called with: step = [" + step + "]");
        mStep.set(step);
        if (mListener != null) {
            mListener.onStep(step, data);
        }
    }

    /**
     * 扫描 Proxy设备
     */
    private void scan() {
        onStep(STEP_1, null);
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{MeshScan.PROXY_SERVICE_UUID})
                .setScanTimeOut(10 * 1000)
                .build();

        // MeshScan runs this scan, and mBleScanCallback restarts it after each 10 s timeout.
        MeshScan.getInstance().startScan(scanRuleConfig,mBleScanCallback);


    }

    BleScanCallback mBleScanCallback = new BleScanCallback() {

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            LogUtil.d(TAG, "onScanFinished() called with: scanResultList = [" + scanResultList.size() + "]");
            // Rescans only while a job is active; stop clears the handler, so a restart that is
            // already queued is dropped too.
            if (mStep.get()!=STEP_NORMAL){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                                .setServiceUuids(new UUID[]{MeshScan.PROXY_SERVICE_UUID})
                                .setScanTimeOut(10 * 1000)
                                .build();

                        MeshScan.getInstance().startScan(scanRuleConfig,mBleScanCallback);
                    }
                },1000);
            }
        }


        @Override
        public void onScanStarted(boolean success) {
            LogUtil.d(TAG, "onScanStarted() called with: success = [" + success + "]");
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            // Checks the cheap filters first: MACs already reported and PIDs that isBleRCAdd
            // rejects go no further.
            if (!mDeviceMap.containsKey(bleDevice.getMac())&&AppHelper.isBleRCAdd(bleDevice.getPid())) {
                boolean isNet = MeshService.getInstance().getController().validateProxyAdv(bleDevice.getScanRecord());
                DeviceModel oldDevice = DeviceDataManager.getInstance().getDeviceForLocalId(bleDevice.getMeshAddress());
                // exist compares the stored MAC with the scanned one without colons; for example,
                // AA:BB:CC:DD:EE:FF matches AABBCCDDEEFF. Devices already known this way are not
                // reported.
                boolean exist = oldDevice != null && oldDevice.getDeviceMac().equals(bleDevice.getMac().replace(":", ""));

                StringBuilder builder = new StringBuilder();
                builder.append("onScanning() called with: mac = [").append(bleDevice.getMac())
                        .append("]  meshAdr =[").append(bleDevice.getMeshAddress())
                        .append("]  isNet = [").append(isNet).append("]")
                        .append(" isExist = [").append(exist);
                if (oldDevice != null) {
                    builder.append("] oldAdr = [").append(oldDevice.getLocalDid());
                }
                builder.append("]");
                LogUtil.d(TAG, builder.toString());
                if (isNet) {
                    if (!exist) {
                        // Only reported devices are stored, so ones that fail isNet or exist are
                        // checked again on every later advertisement.
                        mDeviceMap.put(bleDevice.getMac(), bleDevice);
                        onStep(STEP_1, bleDevice);
                        LogUtil.d(TAG, "onStep() called with: mac = [" + bleDevice.getMac() + "] time = "+ TimeUtil.formatTime(System.currentTimeMillis()-curTime));
                    }
                }
            }

        }
    };

}
