package com.dradafen.radar.common;

/**
 * Byte and bit helpers. Multi-byte values are little-endian: byte[0] is the least significant.
 */
public class BitUtil {

    public static int bytesToInt(byte[] bytes) {
        // Reads exactly bytes[0..3]; a shorter array throws. {0x01, 0x02, 0x00, 0x00} gives 0x0201
        // = 513, and a set top bit in bytes[3] gives a negative int.
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    /**
     * The 4 bytes as an unsigned value, 0..0xFFFFFFFF.
     */
    public static long bytesToLong(byte[] bytes) {
        // {0xFF, 0xFF, 0xFF, 0xFF} is -1 as an int and 4294967295 here.
        return bytesToInt(bytes) & 0xFFFFFFFFL;
    }

    public static byte[] intToByteArray(int value) {
        // The inverse of bytesToInt: 513 gives {0x01, 0x02, 0x00, 0x00}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Upper-case hex of each byte, joined by separator.
     */
    public static String bytesToHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // The & 0xFF makes a negative byte such as 0xFE print as "FE" rather than a
            // sign-extended value.
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The bit at position bit (0 = lowest), as 0 or 1.
     */
    public static int get(int value, int bit) {
        return (value >> bit) & 1;
    }

    /**
     * Hex text with a space between bytes, e.g. "5A A5 FE EF".
     */
    public static String get16FromBytes(byte[] bytes) {
        return bytesToHexString(bytes, " ");
    }
}
