// Stand-in for the FastBle library: hex formatting of bytes, used for logs.
package com.clj.fastble.utils;

public class HexUtil {

    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }
}
