/*
 * Stand-in for the Telink BLE mesh SDK's MeshConfiguration: the network that setupMeshNetwork
 * joins. macMap is the stand-in's own: it names the simulated node behind each address.
 */
package com.telink.ble.mesh.foundation;

import java.util.HashMap;
import java.util.Map;

public class MeshConfiguration {
    public byte[] networkKey;
    public byte[] appKey;
    public int ivIndex;
    public int sequenceNumber;
    public int localAddress;
    /** mesh address -> device key */
    public Map<Integer, byte[]> deviceKeyMap = new HashMap<>();
    /** mesh address -> MAC "AA:BB:CC:DD:EE:FF" */
    public Map<Integer, String> macMap = new HashMap<>();
}
