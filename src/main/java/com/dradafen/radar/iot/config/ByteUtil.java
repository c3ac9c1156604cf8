/*
 * Turns a list of command words into one comma-separated hex line for logging.
 */
package com.dradafen.radar.iot.config;

import java.util.List;

public class ByteUtil {

    /**
     * 命令列表转十六进制字符串，逗号分隔（日志用）
     */
    public static String getListString(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            // Each value is zero-padded to eight lowercase digits, e.g. [1, 255] gives
            // "00000001,000000ff".
            builder.append(String.format("%08x", list.get(i)));
        }
        return builder.toString();
    }
}
