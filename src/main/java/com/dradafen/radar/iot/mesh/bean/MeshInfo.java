/*
 * Holds one home's mesh state and turns it into the MeshConfiguration the Telink SDK starts from.
 * createNewMesh makes a fresh mesh with the app's address, one network key built from the fixed
 * prefix plus the net id, and one app key. ivIndex and sequenceNumber start at 0 and nodes starts
 * empty. convertToConfiguration takes the first key of each list and copies each node's device key
 * and MAC, keyed by mesh address.
 */
package com.dradafen.radar.iot.mesh.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dradafen.radar.common.app.AppHelper;
import com.telink.ble.mesh.foundation.MeshConfiguration;
import com.telink.ble.mesh.util.Arrays;

import java.util.ArrayList;
import java.util.List;

/**
 * The mesh network of one home: keys, the app's own address, IV index, sequence number and nodes.
 * Every network key has the same first 12 bytes; its last 4 are the home's random net id.
 */
public class MeshInfo {
    /**
     * The prefix is 24 hex characters, 12 bytes, so the appended net id must be 8 hex digits to
     * make a 16-byte key.
     */
    private static final String NET_KEY_PREFIX = "7DD7364CD842AD18C17C2B82";
    private static final String APP_KEY = "6396416F004C7DA5BA6C256DF8BA1A6D";

    public int localAddress;
    public int ivIndex;
    public int sequenceNumber;
    public List<NodeInfo> nodes = new ArrayList<>();
    public List<Key> meshNetKeyList = new ArrayList<>();
    public List<Key> appKeyList = new ArrayList<>();

    public static class Key implements MeshKey {
        public String name;
        public int index;
        public byte[] key;

        public Key(String name, int index, byte[] key) {
            this.name = name;
            this.index = index;
            this.key = key;
        }

        @Override
        public byte[] getKey() {
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }

    public static MeshInfo createNewMesh(Context context) {
        MeshInfo meshInfo = new MeshInfo();
        meshInfo.localAddress = AppHelper.getAppMeshAddress();
        // Added first at index 0, which is where getDefaultNetKey looks.
        meshInfo.meshNetKeyList.add(new Key("Default Net Key", 0, Arrays.hexToBytes(NET_KEY_PREFIX + AppHelper.getNetId())));
        meshInfo.appKeyList.add(new Key("Default App Key", 0, Arrays.hexToBytes(APP_KEY)));
        return meshInfo;
    }

    public Key getDefaultNetKey() {
        // Throws IndexOutOfBoundsException when the list is empty, e.g. after importing JSON that
        // has no keys.
        return meshNetKeyList.get(0);
    }

    public Key getDefaultAppKey() {
        return appKeyList.get(0);
    }

    public MeshConfiguration convertToConfiguration() {
        MeshConfiguration configuration = new MeshConfiguration();
        configuration.networkKey = getDefaultNetKey().key;
        configuration.appKey = getDefaultAppKey().key;
        configuration.ivIndex = ivIndex;
        configuration.sequenceNumber = sequenceNumber;
        configuration.localAddress = localAddress;
        for (NodeInfo node : nodes) {
            configuration.deviceKeyMap.put(node.meshAddress, node.deviceKey);
            // A node with a null or empty MAC still gets its device key entry but no MAC entry.
            if (!TextUtils.isEmpty(node.macAddress)) {
                // "A4C138000001" -> "A4:C1:38:00:00:01"
                String mac = node.macAddress.replace(":", "").toUpperCase().replaceAll("(..)(?!$)", "$1:");
                configuration.macMap.put(node.meshAddress, mac);
            }
        }
        return configuration;
    }
}
