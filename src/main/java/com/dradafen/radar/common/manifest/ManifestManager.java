/*
 * Process-wide registry that maps product id suffixes to device manifests. getManifest turns a
 * 14-character pid into a map key. The icon and name helpers find the manifest first, then ask its
 * config using the same 10-character suffix. Unknown or malformed pids give null from getManifest
 * and 0 from the helpers.
 */
package com.dradafen.radar.common.manifest;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ManifestManager {
    /**
     * volatile lets the double-checked locking in getInstance hand out an instance whose map the
     * constructor has already filled.
     */
    private static volatile ManifestManager instance = null;

    private Map<String, AbstractDeviceManifest> manifestMap = new HashMap<>();

    private ManifestManager() {
        init();
    }

    public static ManifestManager getInstance() {

        if (instance == null) {
            synchronized (ManifestManager.class) {
                if (instance == null) {
                    instance = new ManifestManager();
                }
            }
        }

        return instance;
    }

    /**
     * Each put creates its own manifest, so the two RadarManifest keys and the two GatewayManifest
     * keys hold separate instances; calling init again replaces every entry.
     */
    public void init() {
        manifestMap.put("0204002301", new RadarManifest());
        manifestMap.put("0204002401", new RadarManifest());
        manifestMap.put("0204002501", new RadarCarManifest());
        manifestMap.put("0204002601", new RadarRoadManifest());
        manifestMap.put("0203000901", new BreakerManifest());
        manifestMap.put("", new BreakerManifest());
        manifestMap.put("0209000D01", new ExistSensorManifest());
        manifestMap.put("020C000301", new RemoteControlManifest());
        manifestMap.put("0209000701", new Control8KeyManifest());
        manifestMap.put("0208100101", new LumManifest());
        manifestMap.put("0412000101", new GatewayManifest());
        manifestMap.put("0414000101", new GatewayManifest());
    }

    /**
     * Accepts only a 14-character pid and drops its first four characters; for example,
     * "abcd0204002301" becomes "0204002301" and returns the RadarManifest. If that key is absent,
     * the first eight characters of the suffix are tried instead.
     */
    public AbstractDeviceManifest getManifest(String pid) {

        if (TextUtils.isEmpty(pid)) {
            return null;
        }

        if (pid.length() != 14) {
            return null;
        }
        String str = pid.substring(4);
        boolean contain = manifestMap.containsKey(str);

        if (!contain) {
            String temp = str.substring(0, 8) + "";
            contain = manifestMap.containsKey(temp);

            if (contain) {
                str = temp;
            }
        }

        return contain ? manifestMap.get(str) : null;

    }

    /**
     * 根据PID 获取设备图标
     */
    public int getDeviceIcon(String pid) {
        AbstractDeviceManifest manifest = getManifest(pid);
        if (manifest != null) {
            // getManifest already required 14 characters, so this substring cannot fail.
            String str = pid.substring(4);
            return manifest.getDeviceConfig().getDeviceIcon(str);
        }
        return 0;
    }

    /**
     * 根据PID 获取群组图标
     */
    public int getGroupIcon(String pid) {

        AbstractDeviceManifest manifest = getManifest(pid);
        if (manifest != null) {
            String str = pid.substring(4);
            return manifest.getDeviceConfig().getGroupIcon(str);
        }

        return 0;
    }

    /**
     * 根据PID 获取设备产品名称
     */
    public int getDeviceProductName(String pid) {
        AbstractDeviceManifest manifest = getManifest(pid);
        if (manifest != null) {
            String str = pid.substring(4);
            return manifest.getDeviceConfig().getDeviceProductName(str);
        }
        return 0;
    }

    /**
     * Returns 0 for every pid, the same value the other helpers return when no manifest matches.
     */
    public int getDeviceOpenHint(String pid) {
        return 0;
    }

    public int getDeviceCloseHint(String pid) {
        return 0;
    }
}
