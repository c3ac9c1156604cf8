package com.dradafen.radar.iot.mesh.bean;

import com.telink.ble.mesh.entity.CompositionData;

/**
 * One device of the mesh as the app keeps it: MAC (no colons), unicast address and device key.
 */
public class NodeInfo {
    public boolean bound;
    /**
     * Handed to the mesh configuration under meshAddress.
     */
    public byte[] deviceKey;
    public int elementCnt;
    public String macAddress;
    public int meshAddress;
    // not stored: every node has MeshStorageService.CPS
    public transient CompositionData compositionData;
}
