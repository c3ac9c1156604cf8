/*
 * Stand-in for the Telink BLE mesh SDK's MeshSigModel: the SIG model ids the app subscribes.
 */
package com.telink.ble.mesh.core.message;

public enum MeshSigModel {
    SIG_MD_G_ONOFF_S(0x1000);

    public final int modelId;

    MeshSigModel(int modelId) {
        this.modelId = modelId;
    }
}
