/*
 * Stand-in for the Telink BLE mesh SDK's FileSystem: writes text files.
 */
package com.telink.ble.mesh.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileSystem {

    private FileSystem() {
    }

    /**
     * Writes content as UTF-8 to dir/fileName, creating dir; returns the file, or null on failure.
     */
    public static File writeString(File dir, String fileName, String content) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
