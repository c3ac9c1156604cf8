/*
 * Stand-in for the Telink BLE mesh SDK's MeshMessage: one outgoing access message.
 * Opcodes are little-endian ints of the on-air bytes (0x0211F9 is F9 11 02).
 */
package com.telink.ble.mesh.core.message;

import com.telink.ble.mesh.core.networking.AccessType;

public class MeshMessage {
    private int destinationAddress;
    private int appKeyIndex;
    private AccessType accessType = AccessType.APPLICATION;
    private int opcode;
    private int responseOpcode = -1;
    private int retryCnt = 1;
    private byte[] params = new byte[0];

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(int destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getResponseOpcode() {
        return responseOpcode;
    }

    public void setResponseOpcode(int responseOpcode) {
        this.responseOpcode = responseOpcode;
    }

    /**
     * The retry count is only stored and nothing here ever reads it, unlike the SDK, which resends
     * a reliable message that gets no response.
     */
    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public byte[] getParams() {
        return params;
    }

    public void setParams(byte[] params) {
        this.params = params == null ? new byte[0] : params;
    }
}
