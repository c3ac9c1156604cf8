/*
 * Restores and uploads the app's home data as one JSON backup through the HTTP manager. getBackup
 * asks the server for the backup's name, downloads that file, then empties the home, room, device
 * and group stores and the shared preferences before filling them from the parsed backup and
 * switching the mesh to the current home. setBackup goes the other way: it gathers the four stored
 * lists, writes them to a file on external storage and uploads that file. Both report through a
 * ResultCallBack, and the last parsed backup stays in a shared field.
 */
package com.dradafen.radar.iot;

import android.os.Environment;
import android.text.TextUtils;

import com.dradafen.radar.App;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.MyLitepalGson;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.http.bean.Backup;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.telink.ble.mesh.util.FileSystem;
import com.telink.ble.mesh.util.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BackupManager {

    private static final String TAG = "BackupManager";

    private static volatile BackupManager instance = null;

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        if (instance == null) {
            synchronized (BackupManager.class) {
                if (instance == null) {
                    instance = new BackupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Last backup parsed by getBackup; it stays set after the restore finishes.
     */
    Backup mBackup;

    /**
     * Two chained requests: the name returned by the first is the argument of the download, and a
     * failure at either step goes to callBack.onError without touching local data.
     */
    public void getBackup(ResultCallBack callBack) {
        mCallBack = callBack;

        HttpManagerSY.getInstance().getBackupName(new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                HttpManagerSY.getInstance().downloadBackup(result, new ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.d(TAG, "onSuccess() called with: o = [" + o + "]");
                        // Plain text substitution over the whole response before parsing, so every
                        // occurrence of that digit run becomes 0, including inside longer numbers
                        // or strings.
                        String json = ((String) o).replace("4294967295", "0");
                        if (!TextUtils.isEmpty(json)) {
                            mBackup = GsonUtils.getGson().fromJson(json, Backup.class);

                            // Clearing happens only after fromJson has returned, and all four
                            // stores and the preferences are cleared before any backup list is
                            // written into them.
                            HomeDataManager.getInstance().clearDB();
                            RoomDataManager.getInstance().clearDB();
                            DeviceDataManager.getInstance().clearDB();
                            GroupDataManager.getInstance().clearDB();

                            SPUtil.clear(App.getApp());

                            HomeDataManager.getInstance().updateHomeList(mBackup.getHomeModelList());//更新家设备列表
                            RoomDataManager.getInstance().updateRoomList(mBackup.getRoomModelList());//更新房设备列表
                            DeviceDataManager.getInstance().updateDeviceList(mBackup.getDeviceModelList());//更新设备列表
                            GroupDataManager.getInstance().updateGroupList(mBackup.getGroupModelList());//更新组设备列表
                            // Scenes are converted only after the home, room, device and group
                            // lists are in place.
                            mBackup.convertSceneList();

                            // The current home is read after the restore; when none is found the
                            // mesh is left as it is.
                            HomeModel current = HomeDataManager.getInstance().getHomeCurrent();
                            if (current != null) {
                                MeshManager.getInstance().switchMesh(current.getMeshInfo());
                            }
                        }

                        // Reached even when the downloaded text was empty, so the caller and
                        // DATA_LOAD_HOME subscribers are told of success with nothing restored.
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }


                        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.DATA_LOAD_HOME));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (callBack != null) {
                            callBack.onError(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String msg) {
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }
        });

    }

    ResultCallBack mCallBack;

    /**
     * callBack is called without a null check, so a caller must pass one. The JSON goes to
     * smart/mesh.json under the external storage root, and the File handed back by
     * FileSystem.writeString is what gets uploaded.
     */
    public void setBackup(ResultCallBack callBack) {
        Backup backup = new Backup();
        backup.setHome(HomeDataManager.getInstance().getHomeList());
        backup.setRoom(RoomDataManager.getInstance().getDBRoomList());
        backup.setGroup(GroupDataManager.getInstance().getDBGroupList());
        backup.setDevice(DeviceDataManager.getInstance().getDBDeviceList());
        File file = Environment.getExternalStorageDirectory();
        File save = FileSystem.writeString(new File(file.getAbsolutePath() + File.separator + "smart"), "mesh.json", new MyLitepalGson().toJson(backup));

        HttpManagerSY.getInstance().updateBackup(save, new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                callBack.onSuccess(o);
            }

            @Override
            public void onError(String code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

}
