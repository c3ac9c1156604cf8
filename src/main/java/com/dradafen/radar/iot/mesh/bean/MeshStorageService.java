package com.dradafen.radar.iot.mesh.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telink.ble.mesh.entity.CompositionData;

import java.util.List;

/**
 * Turns a MeshInfo into the JSON kept in HomeModel.meshInfo and back.
 */
public class MeshStorageService {
    /**
     * Composition data page 0 of every node: company 0x0211, one element with the Generic OnOff
     * server and one vendor model.
     */
    public static final byte[] CPS = {0x11, 0x02, 0x01, 0x00, 0x01, 0x00, 0x69, 0x00, 0x07, 0x00,
            0x00, 0x00, 0x01, 0x01, 0x00, 0x10, 0x11, 0x02, 0x00, 0x00};
    private static final MeshStorageService INSTANCE = new MeshStorageService();
    private final Gson gson = new Gson();

    public static MeshStorageService getInstance() {
        return INSTANCE;
    }

    /**
     * The whole mesh, with netKeys as its network keys.
     */
    public String meshToJsonString(MeshInfo meshInfo, List<MeshInfo.Key> netKeys) {
        // Key byte arrays become JSON arrays of numbers. meshInfo itself is left unchanged.
        JsonObject json = gson.toJsonTree(meshInfo).getAsJsonObject();
        // add replaces the meshNetKeyList that Gson wrote from meshInfo, so netKeys are what gets
        // stored.
        json.add("meshNetKeyList", gson.toJsonTree(netKeys));
        return json.toString();
    }

    /**
     * Fills meshInfo from JSON written by meshToJsonString and returns it.
     */
    public MeshInfo importExternal(String json, MeshInfo meshInfo) {
        MeshInfo stored = gson.fromJson(json, MeshInfo.class);
        // The fields are copied into the given object, so anyone already holding meshInfo sees the
        // imported mesh.
        meshInfo.localAddress = stored.localAddress;
        meshInfo.ivIndex = stored.ivIndex;
        meshInfo.sequenceNumber = stored.sequenceNumber;
        meshInfo.nodes = stored.nodes;
        meshInfo.meshNetKeyList = stored.meshNetKeyList;
        meshInfo.appKeyList = stored.appKeyList;
        // compositionData is transient, so it is missing after parsing; every node gets the shared
        // CPS again.
        for (NodeInfo node : meshInfo.nodes) {
            node.compositionData = CompositionData.from(CPS);
        }
        return meshInfo;
    }
}
