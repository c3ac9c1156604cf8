/*
 * Collects the settings of one mesh command as key/value entries in the inherited parameter store,
 * and turns them into a Telink MeshMessage in toCommand. Every setter returns the same object, so
 * calls can be chained. Getters supply defaults for entries never set, so a command given only an
 * address, opcode and params still gets retry count 1 and application access. Timeout, spacing and
 * delay are stored and read here but are not used by toCommand; they are carried for whoever sends
 * the command.
 */
package com.dradafen.radar.iot.mesh;

import com.dradafen.radar.iot.ResultCallBack;
import com.telink.ble.mesh.core.message.MeshMessage;
import com.telink.ble.mesh.core.networking.AccessType;

public class MeshCommandParameter extends BaseParameter {
    /**
     * Travels with the parameters for the caller to use; no method in this class reads or writes
     * it.
     */
    public ResultCallBack mCallBack;
    /**
     * Each key names one entry in the BaseParameter store, and the setter and getter for a setting
     * must use the same key.
     */
    private static final String COMMAND_ADDRESS = "COMMAND_ADDRESS";
    private static final String COMMAND_OPCODE = "COMMAND_OPCODE";
    private static final String COMMAND_RESPONSE_OPCODE = "COMMAND_RESPONSE_OPCODE";
    private static final String COMMAND_RESPONSE_MAX = "COMMAND_RESPONSE_MAX";
    private static final String COMMAND_PARAMS = "COMMAND_PARAMS";
    private static final String COMMAND_RETRY_MAX = "COMMAND_RETRY_MAX";
    private static final String COMMAND_TIMEOUT = "COMMAND_TIMEOUT";
    private static final String COMMAND_SPACE = "COMMAND_SPACE";
    private static final String COMMAND_DELAYED = "COMMAND_DELAYED";
    private static final String COMMAND_OPCODE_SUB = "COMMAND_OPCODE_SUB";
    private static final String COMMAND_TID = "COMMAND_TID";
    private static final String COMMAND_ACCESS = "COMMAND_ACCESS";

    public MeshCommandParameter setCommandAddress(int address) {
        set(COMMAND_ADDRESS, address);
        return this;
    }

    public MeshCommandParameter setCommandOpcode(int opcode) {
        set(COMMAND_OPCODE, opcode);
        return this;
    }

    public MeshCommandParameter setCommandResponseOpcode(int repOpcode) {
        set(COMMAND_RESPONSE_OPCODE, repOpcode);
        return this;
    }

    public MeshCommandParameter setCommandRepMax(int repMax) {
        set(COMMAND_RESPONSE_MAX, repMax);
        return this;
    }

    public MeshCommandParameter setCommandParams(byte[] params) {
        set(COMMAND_PARAMS, params);
        return this;
    }

    public MeshCommandParameter setCommandRetryMax(int retryMax) {
        set(COMMAND_RETRY_MAX, retryMax);
        return this;
    }

    public MeshCommandParameter setCommandTimeout(long timeout) {
        set(COMMAND_TIMEOUT, timeout);
        return this;
    }

    public MeshCommandParameter setCommandSpace(long space) {
        set(COMMAND_SPACE, space);
        return this;
    }

    public MeshCommandParameter setCommandDelay(long delayTime) {
        set(COMMAND_DELAYED, delayTime);
        return this;
    }

    public MeshCommandParameter setCommandOpSubcode(int subcode) {
        set(COMMAND_OPCODE_SUB, subcode);
        return this;
    }

    public MeshCommandParameter setCommandTid(int tid) {
        set(COMMAND_TID, tid);
        return this;
    }

    public MeshCommandParameter setCommandAccess(int access) {
        set(COMMAND_ACCESS, access);
        return this;
    }

    public int getCommandAddress() {
        // The default of -1 marks an address that was never set, and toCommand passes it to the
        // message unchanged.
        return getInt(COMMAND_ADDRESS, -1);
    }

    public int getCommandOpcode() {
        return getInt(COMMAND_OPCODE, 0);
    }

    public int getCommandRepOpcode() {
        return getInt(COMMAND_RESPONSE_OPCODE, 0);
    }

    public int getCommandRepMax() {
        return getInt(COMMAND_RESPONSE_MAX, 0);
    }

    public byte[] getCommandParams() {
        return getByteArray(COMMAND_PARAMS);
    }

    public int getCommandRetryMax() {
        // The default of 1 is what toCommand hands to setRetryCnt.
        return getInt(COMMAND_RETRY_MAX, 1);
    }

    public long getCommandTimeout() {
        // The defaults 2800 and 300 (next getter) apply only when setCommandTimeout or
        // setCommandSpace were never called.
        return getLong(COMMAND_TIMEOUT, 2800);
    }

    public long getCommandSpace() {
        return getLong(COMMAND_SPACE, 300);
    }

    public long getCommandDelay() {
        return getLong(COMMAND_DELAYED, 0);
    }

    public int getCommandOpSubcode() {
        return getInt(COMMAND_OPCODE_SUB, 0);
    }

    public int getCommandTid() {
        return getInt(COMMAND_TID, 0);
    }

    public int getCommandAccess() {
        // The default of 1 makes toCommand choose AccessType.APPLICATION, and any other stored
        // value selects DEVICE.
        return getInt(COMMAND_ACCESS, 1);
    }

    /**
     * 将参数转换为 MeshMessage，失败时返回 null
     */
    public MeshMessage toCommand() {
        try {
            MeshMessage meshMessage = new MeshMessage();
            meshMessage.setDestinationAddress(getCommandAddress());
            // The app key index is always 0, whatever the parameters hold.
            meshMessage.setAppKeyIndex(0);
            meshMessage.setAccessType(getCommandAccess() == 1 ? AccessType.APPLICATION : AccessType.DEVICE);
            meshMessage.setOpcode(getCommandOpcode());
            meshMessage.setResponseOpcode(getCommandRepOpcode());
            meshMessage.setRetryCnt(getCommandRetryMax());
            // A subcode of 0 means none, so the stored params are passed through unchanged.
            if (getCommandOpSubcode() == 0) {
                meshMessage.setParams(getCommandParams());
            } else {                              //子操作码放在参数首字节
                byte[] params = getCommandParams();
                // The subcode goes first, followed by the old params shifted by one. For example,
                // subcode 0xE4 with params {0x01, 0x02} gives {0xE4, 0x01, 0x02}. The byte cast
                // keeps only the low 8 bits, so 0x1E4 would also give 0xE4.
                byte[] paramsNew = new byte[params.length + 1];
                paramsNew[0] = (byte) getCommandOpSubcode();
                System.arraycopy(params, 0, paramsNew, 1, params.length);
                meshMessage.setParams(paramsNew);
            }
            return meshMessage;
        } catch (Exception e) {
            // Any exception while building the message is printed and the method falls through to
            // return null, so callers must check for null before sending.
            e.printStackTrace();
        }
        return null;
    }


}
