/*
 * Reads fields out of a 14-character hex product id. Characters 0-3 give the brand, 4-5 the
 * wireless type, 6-7 the product type and 8-11 the subtype. These codes go through the BrandType,
 * WirelessType and ProductType lookups. Full ids are matched against a static manifest map filled
 * by initDeviceManifest. For example, "00050204000301" yields DD, BLE_MESH and LIGHT.
 */
package com.dradafen.radar.common.app;

import android.text.TextUtils;

import com.dradafen.radar.common.manifest.BaseDeviceManifest;

import java.util.HashMap;
import java.util.Map;

public class PidManager {
    private static final String TAG = "PidManager";
    private static volatile PidManager instance = null;
    /**
     * Static, so it is shared by all callers and replaced wholesale by initDeviceManifest.
     */
    private static Map<String, BaseDeviceManifest> deviceMap = new HashMap<>();
    private int pidLength = 14;

    private PidManager() {
    }

    public static PidManager getInstance() {
        if (instance == null) {
            synchronized (PidManager.class) {
                if (instance == null) {
                    instance = new PidManager();
                }
            }
        }
        return instance;
    }


    /**
     * A null or wrong-length pid gives null. The characters must be hex digits, since parseInt
     * throws NumberFormatException otherwise.
     */
    public BrandType getBrandType(String pid) {
        if (pid == null || pid.length() != pidLength) {
            return null;
        }
        int index = getSubHexIndex(pid, 0, 4);
        BrandType type = BrandType.getType(index);

        return type;
    }

    public String getBrandTypeString(String pid) {
        if (pid == null || pid.length() != pidLength) {
            return null;
        }
        String brand = getSubHexString(pid, 0, 4);

        return brand;
    }


    /**
     * Unlike the brand and product lookups, a null or wrong-length pid falls back to WIFI rather
     * than null.
     */
    public WirelessType getWirelessType(String pid) {
        if (pid == null || pid.length() != pidLength) {
            return WirelessType.WIFI;
        }
        int index = getSubHexIndex(pid, 4, 6);
        WirelessType type = WirelessType.getType(index);
        return type;
    }

    /**
     * Does no length check, so pid must be non-null with hex digits at positions 4 and 5.
     */
    public int getWirelessTypeInt(String pid) {
        return getSubHexIndex(pid, 4, 6);
    }

    public ProductType getProductType(String pid) {

        if (pid == null || pid.length() != pidLength) {
            return null;
        }
        int index = getSubHexIndex(pid, 6, 8);
        ProductType type = ProductType.getType(index);
        return type;
    }

    public String getProductTypeStringNo0x(String pid) {
        return getSubHexString(pid, 6, 8);
    }

    public String getSubTypeStringNo0x(String pid) {
        return getSubHexString(pid, 8, 12);
    }

    public String getMainTypeAndSubType(String pid) {
        return getSubHexString(pid, 6, 12);
    }

    /**
     * pid must be non-null. An exact match wins; otherwise the last two characters are replaced by
     * 01 through 08 in turn, and the first hit is returned.
     */
    public BaseDeviceManifest getDeviceManifest(String pid) {
        if (pid.length() != pidLength) {
            return null;
        }
        BaseDeviceManifest deviceManifest = deviceMap.get(pid);
        if (deviceManifest != null) {
            return deviceManifest;
        }
        deviceManifest = deviceMap.get(pid);
        if (deviceManifest != null) {
            return deviceManifest;
        }
        //按前12位匹配，末两位依次尝试01到08
        for (int i = 1; i < 9; i++) {
            deviceManifest = deviceMap.get(getSubHexString(pid, 0, 12) + "0" + i);
            if (deviceManifest != null) {
                return deviceManifest;
            }

        }

        return null;
    }


    /**
     * Returns "" for null, blank or out-of-range input; an end of 0 means up to the end of the
     * string.
     */
    public static String getSubHexString(String string, int begin, int end) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        if (TextUtils.isEmpty(string.trim())) {
            return "";
        }

        if (begin < 0 || end > string.trim().length()) {
            return "";
        }

        return string.substring(begin, end == 0 ? string.length() : end);
    }

    private int getSubHexIndex(String string, int begin, int end) {
        return Integer.parseInt(string.substring(begin, end == 0 ? string.length() : end), 16);
    }


    /**
     * Clears the map first, so entries from earlier calls are dropped rather than merged.
     */
    public void initDeviceManifest(Map<String, BaseDeviceManifest> manifest) {
        deviceMap.clear();
        for (Map.Entry<String, BaseDeviceManifest> entry : manifest.entrySet()) {
            deviceMap.put(entry.getKey(), entry.getValue());
        }
    }



}
