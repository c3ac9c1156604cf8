/*
 * Wraps LitePal queries and deletes for devices, rooms, homes, groups and users behind one lazily
 * created instance. Each method builds a where clause with ? placeholders, fills them with its int
 * arguments turned into strings, and hands it to LitePal's find, findFirst, deleteAll, delete,
 * update or max. Methods taking sqId, or ending in ById, address LitePal's own row id. The others
 * match app-level id columns such as deviceId, roomId, hid and groupId. Device rows filter homes
 * by the homeId column, while room and group rows use hid.
 */
package com.dradafen.radar.manager;

import android.database.sqlite.SQLiteDatabase;

import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.iot.model.UserModel;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Collection;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class DB {
    private static final String TAG = "DB";
    private static DB instance;
    /**
     * Opened once, when the single instance is first built.
     */
    private SQLiteDatabase db;

    private DB() {
        this.db = LitePal.getDatabase();
    }

    /**
     * The method and the inner block both lock on DB.class, so concurrent first calls still end up
     * with the same instance.
     */
    public static synchronized DB getInstance() {
        DB db;
        synchronized (DB.class) {
            if (instance == null) {
                instance = new DB();
            }
            db = instance;
        }
        return db;
    }

    public <T extends LitePalSupport> void saveAll(Collection<T> c) {
        LitePal.saveAll(c);
    }

    public List<DeviceModel> getDeviceList(int userId, int homeId) {
        // The false argument turns off eager loading of associated models, unlike the other device
        // queries, which use LitePal's default.
        return LitePal.where("userId = ? and homeId = ?", String.valueOf(userId), String.valueOf(homeId)).find(DeviceModel.class, false);
    }

    public List<DeviceModel> getDeviceListByRoomId(int userId, int homeId, int roomId) {
        return LitePal.where("userId = ? and homeId = ? and roomId = ? ", String.valueOf(userId), String.valueOf(homeId), String.valueOf(roomId)).find(DeviceModel.class);
    }

    public List<DeviceModel> getDeviceList(int userId, int homeId, int did) {
        return LitePal.where("userId = ? and homeId = ? and deviceId= ?", String.valueOf(userId), String.valueOf(homeId), String.valueOf(did)).find(DeviceModel.class);
    }

    public List<DeviceModel> getDeviceList() {
        // An empty id array puts no id restriction on findAll, so every device row of every user
        // is returned.
        return LitePal.findAll(DeviceModel.class, new long[0]);
    }

    /**
     * Same filter as the three-argument getDeviceList, but it returns only the first match, or
     * null when nothing matches.
     */
    public DeviceModel getDeviceFirst(int uid, int hid, int did) {
        return LitePal.where("userId = ? and homeId = ? and deviceId= ?", String.valueOf(uid), String.valueOf(hid), String.valueOf(did)).findFirst(DeviceModel.class);
    }

    public void deleteDeviceForHome(int hid) {
        LitePal.deleteAll(DeviceModel.class, "homeId = ? ", String.valueOf(hid));
    }

    /**
     * Does nothing for a null device or when no user is logged in (userId 0). Rows are matched on
     * the session user's id, not the device's own userId field, so a device saved here belongs to
     * whoever is logged in.
     */
    public void saveOrUpdateDevice(DeviceModel device) {
        if (device == null) {
            return;
        }
        LogUtil.d("DB", "saveOrUpdateDevice() called with: deviceModel = [" + device.getDeviceId() + "]");
        int userId = SpData.getInstance().getUserId();
        if (userId == 0) {
            return;
        }
        // saveOrUpdate updates the rows that match the condition and inserts a new row when none
        // match.
        device.saveOrUpdate("deviceId=? and userId=?", String.valueOf(device.getDeviceId()), String.valueOf(userId));
    }

    public void removeDevice(int deviceId) {
        // Matches on deviceId alone, so copies of the device under every user and home are
        // removed.
        LitePal.deleteAll(DeviceModel.class, "deviceId = ?", String.valueOf(deviceId));
    }

    public void removeDevice() {
        // An empty condition array deletes every device row.
        LitePal.deleteAll(DeviceModel.class, new String[0]);
    }

    public void removeDeviceById(int sqId) {
        LitePal.delete(DeviceModel.class, sqId);
    }

    public void updateDevice(int sqId, DeviceModel deviceModel) {
        // Writes the model's fields into the row whose LitePal id is sqId. LitePal skips fields
        // that hold default values unless they are marked with setToDefault.
        deviceModel.update(sqId);
    }

    public void updateDevice(DeviceModel deviceModel) {
        // Unlike saveOrUpdateDevice, this matches on the model's own userId and does not check for
        // a logged-in user.
        deviceModel.saveOrUpdate("deviceId = ? and userId = ?", String.valueOf(deviceModel.getDeviceId()), String.valueOf(deviceModel.getUserId()));
    }

    public List<RoomModel> getRoomList() {
        return LitePal.findAll(RoomModel.class, new long[0]);
    }

    public List<RoomModel> getRoomList(int userId) {
        return LitePal.where("userId = ? ", String.valueOf(userId)).find(RoomModel.class);
    }

    public RoomModel getRoom(int userId, int rid) {
        return LitePal.where("userId = ? and  roomId = ?", String.valueOf(userId), String.valueOf(rid)).findFirst(RoomModel.class);
    }

    public List<RoomModel> getRoomList(int userId, int homeId) {
        return LitePal.where("userId = ? and hid = ?", String.valueOf(userId), String.valueOf(homeId)).find(RoomModel.class);
    }

    public List<RoomModel> getRoomList(int userId, int homeId, int roomId) {
        return LitePal.where("userId = ? and hid = ? and roomId = ?", String.valueOf(userId), String.valueOf(homeId), String.valueOf(roomId)).find(RoomModel.class);
    }

    public int getRoomMax() {
        // Highest roomId across all users and homes.
        return LitePal.max(RoomModel.class, "roomId", int.class);
    }

    public void deleteRoomForHome(int hid) {
        LitePal.deleteAll(RoomModel.class, "hid = ? ", String.valueOf(hid));
    }

    public void updateRoom(int sqId, RoomModel roomModel) {
        roomModel.update(sqId);
    }

    public void removeRoom(int roomId) {
        LogUtil.d("DB", "removeRoom() called with: rid = [" + roomId + "]");
        // Not limited to one home. Use removeRoom(hid, roomId) to remove a room from only one
        // home.
        LitePal.deleteAll(RoomModel.class, "roomId = ? ", String.valueOf(roomId));
    }

    public void removeRoom() {
        LitePal.deleteAll(RoomModel.class, new String[0]);
    }

    public void removeRoom(int hid, int roomId) {
        LogUtil.d("DB", "removeRoom() called with: hid = [" + hid + "], roomId = [" + roomId + "]");
        LitePal.deleteAll(RoomModel.class, "hid = ? and roomId = ? ", String.valueOf(hid), String.valueOf(roomId));
    }

    public void removeRoomById(int sqId) {
        LogUtil.i("DB", "removeRoomById Room sqId=" + sqId);
        LitePal.delete(RoomModel.class, sqId);
    }

    public List<HomeModel> getHomeList(int userId) {
        return LitePal.where("userId = ?", String.valueOf(userId)).find(HomeModel.class);
    }

    public void updateHome(int sqId, HomeModel HomeModel) {
        HomeModel.update(sqId);
    }

    public void removeHome(int hid) {
        LitePal.deleteAll(HomeModel.class, "hid = ?", String.valueOf(hid));
    }

    public void removeHome() {
        LitePal.deleteAll(HomeModel.class, new String[0]);
    }

    public void removeHomeById(int sqId) {
        LitePal.delete(HomeModel.class, sqId);
    }

    public int getHomeMax() {
        return LitePal.max(HomeModel.class, "hid", int.class);
    }


    public int getGroupMax() {
        return LitePal.max(GroupModel.class, "groupId", int.class);
    }

    public void deleteGroupForHome(int hid) {
        LitePal.deleteAll(GroupModel.class, "hid = ? ", String.valueOf(hid));
    }


    public void saveUser(UserModel userBean) {
        // A user is keyed by userId. An existing row is updated through its LitePal id, so saving
        // the same user twice never creates two rows. Otherwise the bean is inserted.
        UserModel curUser = getUser(userBean.getUserId());
        if (curUser == null) {
            userBean.save();
        } else {
            userBean.update(curUser.getId());
        }
    }

    public UserModel getUser(int uid) {
        return LitePal.where("userId = ?", String.valueOf(uid)).findFirst(UserModel.class);
    }

    public List<GroupModel> getGroupList() {
        return LitePal.findAll(GroupModel.class, new long[0]);
    }

    public List<GroupModel> getGroupList(int hid, int userId) {
        return LitePal.where("userId = ? and hid = ?", String.valueOf(userId), String.valueOf(hid)).find(GroupModel.class);
    }

    public void removeGroup(int groupId) {
        LitePal.deleteAll(GroupModel.class, "groupId = ?", String.valueOf(groupId));
    }

    public void removeGroup() {
        LitePal.deleteAll(GroupModel.class, new String[0]);
    }

    public void removeGroupById(int sqId) {
        LitePal.delete(GroupModel.class, sqId);
    }

    public void updateGroup(int sqId, GroupModel GroupModel) {
        GroupModel.update(sqId);
    }
    public RoomModel getDefaultRoomId(int hid){
        // The default room of a home is the first row whose roomType is "1". The result is null
        // when the home has none.
        return LitePal.where("hid = ? and roomType = ? ",String.valueOf(hid),"1").findFirst(RoomModel.class);
    }


}
