/*
 * Stand-in for the Telink BLE mesh SDK's MeshUtils: integer and byte conversions.
 */
package com.telink.ble.mesh.core;

import java.nio.ByteOrder;

public final class MeshUtils {

    private MeshUtils() {
    }

    public static byte[] integer2Bytes(int value, int len, ByteOrder order) {
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int shift = 8 * (order == ByteOrder.BIG_ENDIAN ? len - 1 - i : i);
            buf[i] = (byte) (value >> shift);
        }
        return buf;
    }

    public static int bytes2Integer(byte[] buf, int offset, int len, ByteOrder order) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            int b = buf[offset + (order == ByteOrder.BIG_ENDIAN ? i : len - 1 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public static int bytes2Integer(byte[] buf, ByteOrder order) {
        return bytes2Integer(buf, 0, buf.length, order);
    }

    public static int hexString2Int(String hex, ByteOrder order) {
        byte[] buf = com.telink.ble.mesh.util.Arrays.hexToBytes(hex);
        return bytes2Integer(buf, order);
    }
}
