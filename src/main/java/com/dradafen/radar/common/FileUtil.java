/*
 * Tells whether a non-null path names an existing file or directory.
 */
package com.dradafen.radar.common;

import java.io.File;

public class FileUtil {

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }
}
