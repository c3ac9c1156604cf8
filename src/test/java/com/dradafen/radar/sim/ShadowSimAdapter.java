package com.dradafen.radar.sim;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

import sim.SimDevices;

/**
 * Hands BluetoothAdapter.startLeScan scans to the simulated devices' radio (sim.SimDevices); as
 * on a phone, they start only while Bluetooth is on.
 */
@Implements(BluetoothAdapter.class)
public class ShadowSimAdapter extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        // Only a scan the platform accepts, with Bluetooth on, reaches the simulated devices.
        boolean started = super.startLeScan(serviceUuids, callback);
        if (started) {
            SimDevices.startLeScan(serviceUuids, callback);
        }
        return started;
    }

    @Implementation
    @Override
    protected void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        // Stopping is always passed on to both sides, whether or not the scan started.
        super.stopLeScan(callback);
        SimDevices.stopScan(callback);
    }
}
