/*
 * Stand-in for the Telink BLE mesh SDK's GattOtaParameters: the target and the firmware body.
 */
package com.telink.ble.mesh.foundation.parameter;

import com.telink.ble.mesh.entity.ConnectionFilter;

public class GattOtaParameters {
    public final ConnectionFilter filter;
    public final byte[] firmware;

    public GattOtaParameters(ConnectionFilter filter, byte[] firmware) {
        this.filter = filter;
        this.firmware = firmware;
    }
}
