/*
 * Keeps firmware version records for over-the-air updates in one process-wide instance. It holds a
 * current Version, restored from and saved to SpData as Gson JSON, plus an in-memory map of
 * Versions keyed by id. Callers register Versions with setVersion, then ask isHaveNew whether a
 * device's reported version differs from the registered one. They can also download an image on a
 * background thread, and check with isDownload whether the file for a version already exists at
 * its OTA path.
 */
package com.dradafen.radar.iot;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dradafen.radar.common.FileUtil;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.http.bean.Version;
import com.dradafen.radar.manager.SpData;

import java.io.Serializable;

public class VersionHelper implements Serializable {
    private static final String TAG = "VersionHelper";
    private static volatile VersionHelper instance = null;

    private VersionHelper() {
        // Field initializers run before this body, so map already exists when init runs; init only
        // sets mVersion and leaves it null when nothing was saved.
        init();
    }

    /**
     * Double-checked locking on the volatile field lets concurrent first callers share a single
     * instance.
     */
    public static VersionHelper getInstance() {
        if (instance == null) {
            synchronized (VersionHelper.class) {
                if (instance == null) {
                    instance = new VersionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces mVersion with the saved JSON; an empty stored string leaves mVersion as
     * it was.
     */
    public void init() {
        String setting = SpData.getInstance().getVersionCurrent();
        if (TextUtils.isEmpty(setting)) return;
        mVersion = GsonUtils.getGson().fromJson(setting, Version.class);
    }

    Version mVersion;
    ArrayMap<String, Version> map = new ArrayMap<>();

    public void setVersion(Version version) {
        // Always registers the version under its pid, so getVersion(pid) and isHaveNew(pid, ...)
        // can find it.
        map.put(version.getPid(), version);
        // Stores as current only when none is held or the version name differs, so repeating the
        // same name skips the SpData write.
        if (mVersion == null || !mVersion.getVersionName().equals(version.getVersionName())) {
            mVersion = version;
            SpData.getInstance().setVersionCurrent(GsonUtils.getGson().toJson(version));
        }
    }

    public Version getVersion() {
        return mVersion;
    }

    /**
     * Overwrites any entry for mid but, unlike setVersion(Version), never changes or saves the
     * current version.
     */
    public void setVersion(String mid, Version version) {
        map.put(mid, version);
    }

    public Version getVersion(String mid) {
        return map.get(mid);
    }

    /**
     * Each call starts a new thread and hands the listener to convertUrlToByte there, so
     * concurrent calls download in parallel.
     */
    public void download(String version, OnProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpManagerSY.getInstance().convertUrlToByte(version, listener);
            }
        }).start();
    }

    /**
     * Returns true only when mid contains neither excluded code, has a registered Version, version
     * is non-empty, differs from the registered name with ".bin" removed, and the app_developer
     * setting is true. Example: registered "2.1.0.bin" and reported "2.0.9" give true in developer
     * mode, false otherwise. Any exception, such as from a null mid, ends in false.
     */
    public boolean isHaveNew(String mid, String version) {
        try {
            if (mid.contains("0412000101") || mid.contains("0414000101"))
                return false;
            if (map.containsKey(mid)) {
                if (!TextUtils.isEmpty(version)) {
                    Version ver = map.get(mid);
                    String s = ver.getVersionName().replace(".bin", "");
                    boolean app_developer = (boolean) SPUtil.getSetting("app_developer", false);
                    if (!version.equals(s) && app_developer) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDownload(String version) {
        return FileUtil.fileExist(AppHelper.getOtaPath(version));
    }
}
