/*
 * Stand-in for the Telink BLE mesh SDK's Opcode: SIG opcodes as little-endian ints of their
 * on-air bytes (SUB_ADD 80 1B is 0x1B80).
 */
package com.telink.ble.mesh.core.message;

public enum Opcode {
    CFG_MODEL_SUB_ADD(0x1B80),
    CFG_MODEL_SUB_DEL(0x1C80),
    CFG_MODEL_SUB_STATUS(0x1F80),
    NODE_RESET(0x4980),
    NODE_RESET_STATUS(0x4A80),
    G_ONOFF_GET(0x0182),
    G_ONOFF_STATUS(0x0482);

    public final int value;

    Opcode(int value) {
        this.value = value;
    }
}
