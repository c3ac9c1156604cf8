/*
 * Runs one Bluetooth LE scan at a time for a single service UUID and reports what it finds to a
 * fastble BleScanCallback. startScan chooses the scan path from the stored scan type. A value of 0
 * uses the legacy BluetoothAdapter.startLeScan API, and any other value uses BluetoothLeScanner
 * with a filter and settings built here. Both result callbacks wrap each sighting in a BleDevice,
 * add it to a MAC-deduplicated list and forward it through onScanning. A main-looper timer stops
 * the scan after the configured timeout and hands the collected list to onScanFinished, while
 * stopScan ends the scan early without that report.
 */
package com.dradafen.radar.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;
import com.clj.fastble.utils.HexUtil;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.util.ContextUtil;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeshScan {
    private static final String TAG = "MeshScan";
    public static final UUID PROXY_SERVICE_UUID = UUID.fromString("00001828-0000-1000-8000-00805f9b34fb");
    public static final UUID PROVISION_SERVICE_UUID = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile MeshScan instance = null;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Set only after a scan starts successfully, and cleared by the timeout or by stopScan; while
     * it is true, startScan refuses to start a second scan.
     */
    private AtomicBoolean isScaning = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the timeout runnable and its onScanFinished call run on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback callback;
    private long timeOutMillis;
    /**
     * Holds one entry per MAC for the current scan; it is cleared at each startScan and the same
     * list object is passed to onScanFinished.
     */
    protected List<BleDevice> deviceList = new ArrayList<>();


    /**
     * Read from SpData at every startScan and checked again when stopping, so a scan is stopped
     * through the same API that started it.
     */
    public int scanType;
    /**
     * Keeps its value between scans: a config without service UUIDs reuses the UUID of the
     * previous scan, which starts out as the proxy service UUID.
     */
    public UUID curUUID = PROXY_SERVICE_UUID;

    private MeshScan() {
    }

    public static MeshScan getInstance() {
        if (instance == null) {
            synchronized (MeshScan.class) {
                if (instance == null) {
                    instance = new MeshScan();
                }
            }
        }
        return instance;
    }

    public boolean isScaning() {
        return isScaning.get();
    }

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Returns false without changing any state if a scan is already running. onScanStarted is
     * called before isScaning is set, so isScaning() still reads false inside that callback. On
     * failure, pending handler callbacks are cleared and no timeout is armed.
     */
    public synchronized boolean startScan(BleScanRuleConfig bleScanRuleConfig, final BleScanCallback callback) {
        if (isScaning()) {
            return false;
        }
        deviceList.clear();
        this.callback = callback;
        this.timeOutMillis = bleScanRuleConfig.getScanTimeOut();
        scanType = SpData.getInstance().getScanType();
        mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (bleScanRuleConfig.getServiceUuids() != null) {
            // Only the first UUID is used, so a non-null array must hold at least one element.
            curUUID = bleScanRuleConfig.getServiceUuids()[0];
        }
        boolean suc = false;
        if (scanType == 0) {
            suc = mBluetoothAdapter.startLeScan(new UUID[]{curUUID}, mLeScanCallback);
            LogUtil.i(TAG, "startScan suc: " + suc + " uuid: " + bleScanRuleConfig.getServiceUuids());
        } else {
            // BluetoothLeScanner.startScan returns void, so this path reports success without a
            // result to check.
            suc = true;
            bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            bluetoothLeScanner.startScan(buildLeScanFilter(), buildDefaultScanSettings(), mScanCallback);
        }
        callback.onScanStarted(suc);
        if (suc) {
            isScaning.set(true);
            notifyScanStated();
        } else {
            removeHandlerMsg();
        }
        return suc;
    }

    /**
     * Builds a single filter on curUUID, so only advertisements that carry that service UUID are
     * delivered.
     */
    private List<ScanFilter> buildLeScanFilter() {
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(new android.os.ParcelUuid(curUUID));
        filters.add(builder.build());
        return filters;
    }

    /**
     * Low-latency mode with a report delay of 0 delivers each result at once instead of in
     * batches.
     */
    private ScanSettings buildDefaultScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0);
        // On API 23 and up, every matching advertisement is reported, using aggressive matching
        // and the largest number of matches the settings allow.
        if (ContextUtil.SDK_VERSION >= 23) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
            builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
        }
        // On API 26 and up, only legacy advertisements are reported, across all supported PHYs.
        if (ContextUtil.SDK_VERSION >= 26) {
            builder.setLegacy(true);
            builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
        }
        return builder.build();
    }

    //  扫描超时后停止扫描
    private void notifyScanStated() {
        // A timeout of zero or less arms no timer, so the scan runs until stopScan is called. Any
        // earlier timer is removed first, so at most one timeout is pending.
        if (timeOutMillis > 0) {
            removeHandlerMsg();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "notifyScanTimeout() called");
                    isScaning.set(false);
                    // Fetches the adapter again and stops through the API that scanType selected
                    // when the scan started.
                    mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
                    if (scanType == 0) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    } else {
                        mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                    }
                    callback.onScanFinished(deviceList);

                }
            }, timeOutMillis);
        }
    }

    private void removeHandlerMsg() {
        // A null token removes every pending callback on this handler, which here is at most the
        // timeout runnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The first sighting of a MAC is kept, and later sightings with a fresh RSSI or record are
     * left out of the list, though onScanning still receives them. A list entry with a null MAC
     * never counts as a match.
     */
    private void addDevice(BleDevice bleDevice) {
        synchronized (deviceList) {
            for (BleDevice d : deviceList) {
                if (d.getMac() != null && d.getMac().equals(bleDevice.getMac())) {
                    return;
                }
            }
            deviceList.add(bleDevice);
        }
    }

    /**
     * Cancels the pending timeout, so a scan ended here delivers no onScanFinished. The non-zero
     * scanType path stops through the scanner saved by startScan.
     */
    public synchronized void stopScan() {
        LogUtil.d(TAG, "stopScan() called");
        removeHandlerMsg();
        mBluetoothAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (scanType == 0) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        } else {
            bluetoothLeScanner.stopScan(mScanCallback);
        }
        isScaning.set(false);
    }

    /**
     * Receives each matching advertisement on the BluetoothLeScanner path, logs its record as hex,
     * stores the device and forwards it to the caller's callback.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice bleDevice = new BleDevice(result.getDevice(),
                    result.getRssi(),
                    result.getScanRecord().getBytes(),
                    System.currentTimeMillis());
            BleLog.i("device onScanResult " + " ------ " + " name: " + bleDevice.getName() +
                    "  mac: " + bleDevice.getMac() +
                    "  Rssi: " + bleDevice.getRssi() +
                    "  scanRecord: " + HexUtil.formatHexString(bleDevice.getScanRecord(), true));
            addDevice(bleDevice);
            callback.onScanning(bleDevice);
        }
    };

    /**
     * Legacy-API counterpart of mScanCallback, with the same wrapping, logging, deduplication and
     * forwarding.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            BleDevice bleDevice = new BleDevice(device,
                    rssi,
                    scanRecord,
                    System.currentTimeMillis());
            BleLog.i("device onLeScan " + " ------ " + " name: " + bleDevice.getName() +
                    "  mac: " + bleDevice.getMac() +
                    "  Rssi: " + bleDevice.getRssi() +
                    "  scanRecord: " + HexUtil.formatHexString(bleDevice.getScanRecord(), true));
            addDevice(bleDevice);
            callback.onScanning(bleDevice);

        }
    };

}
