/*
 * A Robolectric shadow for BluetoothLeScanner that keeps the base shadow's scan bookkeeping and
 * also starts and stops the same callback on the simulated radio.
 */
package com.dradafen.radar.sim;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

import sim.SimDevices;

/**
 * Hands BluetoothLeScanner scans to the simulated devices' radio (sim.SimDevices).
 */
@Implements(BluetoothLeScanner.class)
public class ShadowSimLeScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        // Unlike the adapter shadow's startLeScan, the simulated scan starts unconditionally,
        // since the base startScan returns no result to check.
        SimDevices.startScan(filters, callback);
    }

    @Implementation
    @Override
    protected void stopScan(ScanCallback callback) {
        super.stopScan(callback);
        SimDevices.stopScan(callback);
    }
}
