// Simulated devices around the phone (the hardware is not rebuilt): the registry that runs and
// tests seed, and the radio that hands their adverts to the platform BLE scans (the test shadows
// of BluetoothAdapter and BluetoothLeScanner route startLeScan/startScan here).
package sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimDevices {
    /**
     * Delay of every callback to the app, so none comes inside the app's own call.
     */
    public static final long DELAY = 20;
    private static final List<SimDevice> devices = new CopyOnWriteArrayList<>();
    private static final Map<BluetoothAdapter.LeScanCallback, UUID[]> leScans = new ConcurrentHashMap<>();
    private static final Map<ScanCallback, List<ScanFilter>> scans = new ConcurrentHashMap<>();
    private static Handler handler;

    private SimDevices() {
    }

    /**
     * Adds a device (replacing one with the same MAC); running scans see its advert.
     */
    public static void add(SimDevice device) {
        remove(device.mac);
        devices.add(device);
        advertise(device);
    }

    public static void remove(String mac) {
        SimDevice old = find(mac);
        if (old != null) {
            devices.remove(old);
        }
    }

    /**
     * Forgets every device and running scan; tests call it before seeding.
     */
    public static void clear() {
        devices.clear();
        leScans.clear();
        scans.clear();
    }

    /**
     * By MAC, with or without colons, in any case; null when absent.
     */
    public static SimDevice find(String mac) {
        String key = mac.replace(":", "");
        for (SimDevice d : devices) {
            if (d.mac.replace(":", "").equalsIgnoreCase(key)) {
                return d;
            }
        }
        return null;
    }

    public static List<SimDevice> all() {
        return new ArrayList<>(devices);
    }

    /**
     * Null or empty uuids hear every device.
     */
    public static void startLeScan(UUID[] uuids, BluetoothAdapter.LeScanCallback callback) {
        leScans.put(callback, uuids == null ? new UUID[0] : uuids);
        for (SimDevice d : devices) {
            advertise(d, callback);
        }
    }

    public static void startScan(List<ScanFilter> filters, ScanCallback callback) {
        scans.put(callback, filters == null ? new ArrayList<>() : filters);
        for (SimDevice d : devices) {
            advertise(d, callback);
        }
    }

    /**
     * Stops a scan started with either kind of callback.
     */
    public static void stopScan(Object callback) {
        leScans.remove(callback);
        scans.remove(callback);
    }

    /**
     * Sends the device's current advert once to every running scan.
     */
    public static void advertise(SimDevice device) {
        for (BluetoothAdapter.LeScanCallback callback : leScans.keySet()) {
            advertise(device, callback);
        }
        for (ScanCallback callback : scans.keySet()) {
            advertise(device, callback);
        }
    }

    private static void advertise(SimDevice device, BluetoothAdapter.LeScanCallback callback) {
        post(() -> {
            UUID[] uuids = leScans.get(callback);
            if (uuids == null || !devices.contains(device)) {
                return;
            }
            boolean match = uuids.length == 0;
            for (UUID uuid : uuids) {
                match |= uuid.equals(device.serviceUuid());
            }
            if (match) {
                callback.onLeScan(device.bluetoothDevice(), device.rssi, device.scanRecord());
            }
        });
    }

    private static void advertise(SimDevice device, ScanCallback callback) {
        post(() -> {
            List<ScanFilter> filters = scans.get(callback);
            if (filters == null || !devices.contains(device)) {
                return;
            }
            ScanResult result = device.scanResult();
            boolean match = filters.isEmpty();
            for (ScanFilter filter : filters) {
                match |= filter.matches(result);
            }
            if (match) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        });
    }

    public static void post(Runnable r) {
        postDelayed(r, DELAY);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler().postDelayed(r, delay);
    }

    public static void cancel(Runnable r) {
        handler().removeCallbacks(r);
    }

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
