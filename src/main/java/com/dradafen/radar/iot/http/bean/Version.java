package com.dradafen.radar.iot.http.bean;

import java.io.Serializable;

/**
 * Newest firmware known to the server for one product: the pid and the firmware file name (for
 * example "1.0.3.bin"), which is also the name used to download it.
 */
public class Version implements Serializable {

    private String pid;
    private String versionName;

    public String getPid() {
        return pid;
    }

    /**
     * Pass this name to HttpManagerSY.convertUrlToByte and getFirmware.
     */
    public String getVersionName() {
        return versionName;
    }
}
