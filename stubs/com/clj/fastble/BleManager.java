// Stand-in for the FastBle library: scans through the platform BluetoothAdapter (as FastBle
// does) and talks GATT with the simulated devices of sim.SimDevices, which answer in place of
// the real hardware. Every callback comes on the main Looper, a little after the call.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sim.SimDevice;
import sim.SimDevices;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    /**
     * Stops the running scanAndConnect scan as its timeout does; null when none runs.
     */
    private volatile Runnable runningScan;
    private final Map<BleDevice, Link> links = new ConcurrentHashMap<>();

    private static class Link {
        final BluetoothGatt gatt;
        final BleScanAndConnectCallback callback;

        Link(BluetoothGatt gatt, BleScanAndConnectCallback callback) {
            this.gatt = gatt;
            this.callback = callback;
        }
    }

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /**
     * The simulated links never drop or stall, so retries and operation timeouts have no use.
     */
    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public void setOperateTimeout(int timeout) {
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Scans with the rule's service UUIDs, connects to the first device whose name matches the
     * rule, or reports onScanFinished(null) when the rule's timeout passes first.
     */
    public void scanAndConnect(final BleScanAndConnectCallback callback) {
        final BleScanRuleConfig rule = scanRule;
        final BluetoothAdapter adapter = getBluetoothAdapter();
        final Runnable[] timeout = new Runnable[1];
        final BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                BleDevice bleDevice = new BleDevice(device, rssi, scanRecord, System.currentTimeMillis());
                if (timeout[0] == null || !rule.matchesName(bleDevice.getName())) {
                    return;
                }
                adapter.stopLeScan(this);
                SimDevices.cancel(timeout[0]);
                timeout[0] = null;
                runningScan = null;
                callback.onScanning(bleDevice);
                callback.onScanFinished(bleDevice);
                connect(bleDevice, callback);
            }
        };
        SimDevices.post(() -> {
            boolean started = adapter.startLeScan(rule.getServiceUuids(), scan);
            callback.onScanStarted(started);
            if (started) {
                timeout[0] = () -> {
                    timeout[0] = null;
                    runningScan = null;
                    adapter.stopLeScan(scan);
                    callback.onScanFinished(null);
                };
                runningScan = timeout[0];
                SimDevices.postDelayed(timeout[0], rule.getScanTimeOut());
            }
        });
    }

    public void connect(final BleDevice bleDevice, final BleScanAndConnectCallback callback) {
        final SimDevice sim = SimDevices.find(bleDevice.getMac());
        // The GATT callback passed here is empty and the connection's outcome rests only on
        // whether SimDevices knows the MAC, whereas FastBle reports onConnectSuccess only after
        // the real GATT link is up and its services are discovered, and onConnectFail when that
        // fails.
        final BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
        });
        SimDevices.post(() -> {
            callback.onStartConnect();
            if (sim == null) {
                callback.onConnectFail(bleDevice, new BleException(100, "no device answers at " + bleDevice.getMac()));
            } else {
                links.put(bleDevice, new Link(gatt, callback));
                callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public void cancelScan() {
        Runnable scan = runningScan;
        if (scan != null) {
            SimDevices.cancel(scan);
            scan.run();
        }
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = links.remove(bleDevice);
        if (link != null) {
            link.gatt.disconnect();
            SimDevices.post(() -> link.callback.onDisConnected(true, bleDevice, link.gatt, BluetoothGatt.GATT_SUCCESS));
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice bleDevice : new ArrayList<>(links.keySet())) {
            disconnect(bleDevice);
        }
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        final SimDevice sim = SimDevices.find(bleDevice.getMac());
        SimDevices.post(() -> {
            if (sim != null && sim.setNotify(uuidService, uuidNotify, callback)) {
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException(101, "no characteristic " + uuidNotify));
            }
        });
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        final SimDevice sim = SimDevices.find(bleDevice.getMac());
        // A null data array throws here when it is cloned, unlike FastBle, which checks for null
        // data and reports it through onWriteFailure instead.
        final byte[] copy = data.clone();
        SimDevices.post(() -> {
            if (sim != null && sim.isWriteCharacteristic(uuidService, uuidWrite)) {
                // The whole payload is always reported as one packet (1 of 1), whatever its
                // length, unlike FastBle, whose default write splits data longer than 20 bytes
                // into packets and calls onWriteSuccess once per packet with its current and total
                // counts.
                callback.onWriteSuccess(1, 1, copy);
                sim.receive(copy);
            } else {
                callback.onWriteFailure(new BleException(102, "no characteristic " + uuidWrite));
            }
        });
    }
}
