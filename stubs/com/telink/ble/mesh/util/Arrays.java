/*
 * Stand-in for the Telink BLE mesh SDK's Arrays: hex text to and from bytes.
 */
package com.telink.ble.mesh.util;

public final class Arrays {

    private Arrays() {
    }

    /**
     * Plain upper-case hex with no separator, e.g. {0x0A, 0x1B} gives "0A1B"; null gives "".
     */
    public static String bytesToHexString(byte[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(array.length * 2);
        for (byte b : array) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
