/*
 * Stand-in for the Telink BLE mesh SDK's CompositionData: the header of composition data page 0.
 */
package com.telink.ble.mesh.entity;

public class CompositionData {
    public int cid;
    public int pid;
    public int vid;
    public int crpl;
    public int features;

    public static CompositionData from(byte[] data) {
        CompositionData cps = new CompositionData();
        cps.cid = u16(data, 0);
        cps.pid = u16(data, 2);
        cps.vid = u16(data, 4);
        cps.crpl = u16(data, 6);
        cps.features = u16(data, 8);
        return cps;
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }
}
