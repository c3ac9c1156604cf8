/*
 * Converts a user's homes, rooms, groups, devices and their scene modes to and from the bean shape
 * whose field names form the serialized backup. The set methods fill it from local models, and for
 * groups and devices they also pull scene lists, direction strings and switch states out of
 * SpData. The get methods and convertSceneList work in the other direction. convertSceneList also
 * writes scene lists, directions and switch flags back into SpData as a side effect. Room, group
 * and device ids travel as strings and are turned back into ints with Integer.parseInt, so a
 * non-numeric id throws NumberFormatException.
 */
package com.dradafen.radar.iot.http.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.SpData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Backup  implements Serializable {


    List<HomeModel> home;
    List<RoomBean> room;
    List<GroupBean> group;
    List<DeviceModel> device;
    List<GroupModeInfoBean> groupModeInfo;
    List<DeviceModeInfoBean> deviceModeInfo;

    /**
     * Returned exactly as stored by setHome; null if nothing was set.
     */
    public List<HomeModel> getHomeModelList() {
        return home;
    }

    /**
     * A null room field gives an empty list, not null; each bean becomes a new RoomModel, and a
     * roomId of "12" becomes 12.
     */
    public List<RoomModel> getRoomModelList() {
        List<RoomModel>list = new ArrayList<>();
        if (room == null){
            return list;
        }
        for (RoomBean roomModel : room){
            RoomModel roomModel1 = new RoomModel();
            roomModel1.setRoomId(Integer.parseInt(roomModel.roomId));
            roomModel1.setHomeId(roomModel.hid);
            roomModel1.setUserId(roomModel.userId);
            roomModel1.setRoomName(roomModel.roomName);
            roomModel1.setSortNum(roomModel.sortNum);
            roomModel1.setRoomType(roomModel.roomType);
            roomModel1.setCreateTime(roomModel.createTime);
            list.add(roomModel1);
        }
        return list;
    }

    /**
     * Same pattern as getRoomModelList; the bean's groupDeviceList reference is handed to the
     * model as is, not copied.
     */
    public List<GroupModel> getGroupModelList() {
        List<GroupModel> list = new ArrayList<>();
        if (group == null) {
            return list;
        }
        for (GroupBean bean : group) {
            GroupModel groupModel = new GroupModel();
            groupModel.setGroupLocalId(bean.groupLocalId);
            groupModel.setRoomId(Integer.parseInt(bean.roomId));
            groupModel.setUserId(bean.userId);
            groupModel.setCreateTime(bean.createTime);
            groupModel.setSortNum(bean.sortNum);
            groupModel.setUnDefaultRoomSortNum(bean.unDefaultRoomSortNum);
            groupModel.setHomeId(bean.hid);
            groupModel.setGroupName(bean.groupName);
            groupModel.setGroupPid(bean.groupPid);
            groupModel.setGroupId(bean.groupId);
            groupModel.setGroupDeviceList(bean.groupDeviceList);
            list.add(groupModel);
        }
        return list;
    }

    /**
     * Returned exactly as stored by setDevice; null if nothing was set.
     */
    public List<DeviceModel> getDeviceModelList() {
        return device;
    }
    /**
     * Rebuilds SceneModels from the backup, tagging device modes with model type 2 and group modes
     * with type 1. For each owner it stores that owner's list in SpData under its id and type. It
     * returns all scenes in one flat list, device scenes first.
     */
    public List<SceneModel> convertSceneList(){
        List<SceneModel> modelList = new ArrayList<>();
        if (deviceModeInfo!=null){
            for (DeviceModeInfoBean deviceModeInfoBean : deviceModeInfo) {
                List<SceneModel> list = new ArrayList<>();
                // The device id arrives as a string, for example "305", and the parsed int is both
                // the scene's model id and the SpData key.
                int did = Integer.parseInt(deviceModeInfoBean.deviceId);
                for (ModesBean modesBean : deviceModeInfoBean.modes) {
                    SceneModel sceneModel = new SceneModel();
                    sceneModel.setModelType(2);
                    sceneModel.setModelId(did);
                    sceneModel.setHid(deviceModeInfoBean.hid);
                    sceneModel.setName(modesBean.modeName);
                    // The icon number was stored as its decimal string by setGroup or setDevice.
                    sceneModel.setIcon(Integer.parseInt(modesBean.icon));
                    sceneModel.setId(modesBean.mode);
                    // With an empty or null modeInfo, the speed, sleep and lightness fields keep
                    // SceneModel's defaults.
                    if (!TextUtils.isEmpty(modesBean.modeInfo)){
                        parseState(modesBean,sceneModel);
                    }
                    modelList.add(sceneModel);
                    list.add(sceneModel);
                }
                // Overwrites the stored type-2 list for this device; a device with no modes stores
                // "[]".
                SpData.getInstance().setModelSceneList(did, 2, GsonUtils.getGson().toJson(list));

            }
        }
        if (groupModeInfo!=null){

            for (GroupModeInfoBean groupBean : groupModeInfo) {
                // A group with null modes writes no scene list, but its directions and switches
                // below are still restored.
                if (groupBean.modes!=null){
                    List<SceneModel> list = new ArrayList<>();
                    for (ModesBean modesBean : groupBean.modes) {
                        SceneModel sceneModel = new SceneModel();
                        sceneModel.setModelType(1);
                        sceneModel.setModelId(groupBean.groupId);
                        sceneModel.setHid(groupBean.hid);
                        sceneModel.setName(modesBean.modeName);
                        sceneModel.setIcon(Integer.parseInt(modesBean.icon));
                        sceneModel.setId(modesBean.mode);
                        if (!TextUtils.isEmpty(modesBean.modeInfo)){
                            parseState(modesBean,sceneModel);
                        }
                        modelList.add(sceneModel);
                        list.add(sceneModel);
                    }
                    SpData.getInstance().setModelSceneList(groupBean.groupId, 1, GsonUtils.getGson().toJson(list));

                }
                // The direction string is restored exactly as it was backed up, including null.
                SpData.getInstance().setGroupDirectionList(groupBean.groupId,groupBean.directions);

                if (groupBean.attrs!=null){
                    // attrs is the JSON object written by setGroup, for example
                    // {"radarSwitch":true,"linkSwitch":false,"roadSwitch":true}; any missing key
                    // leaves that switch false.
                    Attrs attrs = GsonUtils.getGson().fromJson(groupBean.attrs, Attrs.class);
                    SpData.getInstance().setModelRadarSwitch(groupBean.groupId,1,attrs.radarSwitch);
                    SpData.getInstance().setModelRoadSwitch(groupBean.groupId,1,attrs.roadSwitch);
                    SpData.getInstance().setModelLinkSwitch(groupBean.groupId,1,attrs.linkSwitch);
                }
            }
        }

        return modelList;

    }

    /**
     * Decodes the nested modeInfo JSON into ModeInfoBean and copies it onto the scene: offSpeed
     * goes to closeSpeed, onSpeed to openSpeed and lightness to reactionLum. The bean's own mode
     * is not read here, because the scene id comes from ModesBean.mode.
     */
    private void parseState(Backup.ModesBean b, SceneModel sceneModel) {
        Backup.ModeInfoBean modeInfoBean = GsonUtils.getGson().fromJson(b.modeInfo, Backup.ModeInfoBean.class);
        sceneModel.setCloseSpeed(modeInfoBean.offSpeed);
        sceneModel.setOpenSpeed(modeInfoBean.onSpeed);
        sceneModel.setSleepTime(modeInfoBean.sleepTiming);
        sceneModel.setSleepTime2(modeInfoBean.sleepSecondTiming);
        sceneModel.setSleepLum(modeInfoBean.sleepLightness);
        sceneModel.setSleepLum2(modeInfoBean.sleepSecondLightness);
        sceneModel.setReactionLum(modeInfoBean.lightness);


    }

    public void setHome(List<HomeModel> homeModels) {
        home = homeModels;
    }

    /**
     * Replaces any earlier room list; each room id is stored as its decimal string, so 12 becomes
     * "12", the reverse of getRoomModelList.
     */
    public void setRoom(List<RoomModel> roomList) {

        room = new ArrayList<>();
        for (RoomModel model : roomList) {
            RoomBean bean = new RoomBean();
            bean.createTime = model.getCreateTime();
            bean.roomId = String.valueOf(model.getRoomId());
            bean.hid = model.getHomeId();
            bean.roomType = model.getRoomType();
            bean.sortNum = model.getSortNum();
            bean.roomName = model.getRoomName();
            bean.userId = model.getUserId();
            room.add(bean);
        }

    }

    /**
     * First copies each GroupModel into a GroupBean. It then builds one GroupModeInfoBean per
     * group from that group's type-1 scene list, direction string and three switch flags in
     * SpData. Any exception, such as a JSONException from put, is printed and swallowed, so group
     * and groupModeInfo may hold only the entries built before the failure.
     */
    public void setGroup(List<GroupModel> groupList) {
        try {
            group = new ArrayList<>();

            for (GroupModel model : groupList) {
                GroupBean bean = new GroupBean();
                bean.groupLocalId =model.getGroupLocalId();
                bean.roomId = String.valueOf(model.getRoomId());
                bean.userId =model.getUserId();
                bean.createTime = model.getCreateTime();
                bean.sortNum = model.getSortNum();
                bean.unDefaultRoomSortNum = model.getUnDefaultRoomSortNum();
                bean.hid = model.getHomeId();
                bean.groupName = model.getGroupName();
                bean.groupPid = model.getGroupPid();
                bean.groupId = model.getGroupId();
                bean.groupDeviceList = model.getGroupDeviceList();
                group.add(bean);
            }


            groupModeInfo = new ArrayList<>();

            for (GroupBean bean : group) {
                Backup.GroupModeInfoBean groupModeInfoBean = new Backup.GroupModeInfoBean();
                // Type 1 is the group key, the same key convertSceneList writes back to.
                String json = SpData.getInstance().getModelSceneList(bean.groupId, 1);

                if (!TextUtils.isEmpty(json)) {
                    List<SceneModel> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<SceneModel>>() {
                    }.getType());//gson解析
                    groupModeInfoBean.modes = new ArrayList<>();
                    // A stored but empty scene list gives an entry with empty modes, and a group
                    // with no stored JSON an entry with null modes; either way its directions and
                    // switches are backed up.
                    for (SceneModel sceneModel : list) {
                        ModeInfoBean infoBean = new ModeInfoBean();
                        infoBean.lightness = sceneModel.getReactionLum();
                        infoBean.mode = sceneModel.getId();
                        infoBean.offSpeed = sceneModel.getCloseSpeed();
                        infoBean.onSpeed = sceneModel.getOpenSpeed();
                        infoBean.sleepLightness = sceneModel.getSleepLum();
                        infoBean.sleepSecondLightness=sceneModel.getSleepLum2();
                        infoBean.sleepTiming = sceneModel.getSleepTime();
                        infoBean.sleepSecondTiming = sceneModel.getSleepTime2();

                        Backup.ModesBean modesBean = new Backup.ModesBean();
                        modesBean.mode = sceneModel.getId();
                        modesBean.icon = String.valueOf(sceneModel.getIcon());
                        modesBean.modeName = sceneModel.getName();
                        // Each mode's settings travel as a nested JSON string, which parseState
                        // decodes again on restore.
                        modesBean.modeInfo = GsonUtils.toJson(infoBean);
                        groupModeInfoBean.modes.add(modesBean);
                    }
                }
                groupModeInfoBean.groupId = bean.groupId;
                groupModeInfoBean.hid = bean.hid;
                groupModeInfoBean.directions = SpData.getInstance().getGroupDirectionList(bean.groupId);
                // The three switches are packed into a JSON string that convertSceneList reads
                // back through Attrs.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("radarSwitch", SpData.getInstance().getModelRadarSwitch(bean.groupId, 1));
                jsonObject.put("linkSwitch", SpData.getInstance().getModelLinkSwitch(bean.groupId, 1));
                jsonObject.put("roadSwitch", SpData.getInstance().getModelRoadSwitch(bean.groupId, 1));
                groupModeInfoBean.attrs = jsonObject.toString();
                groupModeInfo.add(groupModeInfoBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device list as given. For each device with a non-empty stored type-2 scene list,
     * it adds a DeviceModeInfoBean; devices with no stored JSON or an empty list get no entry.
     */
    public void setDevice(List<DeviceModel> deviceModels) {
        device = deviceModels;
        deviceModeInfo = new ArrayList<>();
        for (DeviceModel bean : device) {
            String json = SpData.getInstance().getModelSceneList(bean.getDeviceId(), 2);
            if (!TextUtils.isEmpty(json)) {
                List<SceneModel> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<SceneModel>>() {
                }.getType());//gson解析
                Backup.DeviceModeInfoBean deviceModeInfoBean = new Backup.DeviceModeInfoBean();
                deviceModeInfoBean.modes = new ArrayList<>();
                // The bean was already created, but continue skips it before it is added, so an
                // empty list leaves no trace in deviceModeInfo.
                if (list.size()==0)continue;
                for (SceneModel sceneModel : list) {
                    ModeInfoBean infoBean = new ModeInfoBean();
                    infoBean.lightness = sceneModel.getReactionLum();
                    infoBean.mode = sceneModel.getId();
                    infoBean.offSpeed = sceneModel.getCloseSpeed();
                    infoBean.onSpeed = sceneModel.getOpenSpeed();
                    infoBean.sleepLightness = sceneModel.getSleepLum();
                    infoBean.sleepSecondLightness=sceneModel.getSleepLum2();
                    infoBean.sleepTiming = sceneModel.getSleepTime();
                    infoBean.sleepSecondTiming=sceneModel.getSleepTime2();


                    Backup.ModesBean modesBean = new Backup.ModesBean();
                    modesBean.mode = sceneModel.getId();
                    modesBean.icon = String.valueOf(sceneModel.getIcon());
                    modesBean.modeName = sceneModel.getName();
                    modesBean.modeInfo = GsonUtils.toJson(infoBean);
                    deviceModeInfoBean.modes.add(modesBean);
                }
                // The id and hid come from the first stored scene, not from the DeviceModel; a
                // list whose first scene has model id 305 gives "305".
                deviceModeInfoBean.deviceId = String.valueOf(list.get(0).getModelId());
                deviceModeInfoBean.hid = list.get(0).getHid();
                deviceModeInfo.add(deviceModeInfoBean);
            }

        }
    }

    /**
     * One device's scene modes; Backup reads and writes these private fields directly, which is
     * legal for nested classes.
     */
    public  static class DeviceModeInfoBean implements Serializable {
        private String deviceId;
        private int hid;
        private List<ModesBean> modes;
    }

    /**
     * One scene mode: mode is the scene id, icon is its number as a string, and modeInfo is a
     * serialized ModeInfoBean.
     */
    public static class ModesBean implements Serializable {
        private String icon;
        private int mode;
        private String modeName;
        private String modeInfo;
    }

    /**
     * Per-mode speed, sleep-timing and lightness settings, carried as JSON inside
     * ModesBean.modeInfo.
     */
    public static class ModeInfoBean implements Serializable {
        private int lightness;
        private int mode;
        private int offSpeed;
        private int onSpeed;
        private int sleepLightness;
        private int sleepSecondLightness;//二段亮度
        private int sleepTiming;
        private int sleepSecondTiming;//二段时间
    }

    /**
     * Room in backup form; roomId is a string here and an int in RoomModel.
     */
    public static class RoomBean implements Serializable {
        private long createTime;
        private String roomId;
        private int hid;
        private int roomType;
        private int sortNum;
        private String roomName;
        private int userId;
    }

    /**
     * Group in backup form; setGroup and getGroupModelList carry only createTime, groupId,
     * groupLocalId, groupName, groupPid, hid, roomId, sortNum, unDefaultRoomSortNum, userId and
     * groupDeviceList.
     */
    public static class GroupBean implements Serializable {

        private long createTime;
        private int deviceNum;
        private int editUserId;
        private int groupId;
        private int groupInfoStatus;
        private int groupLocalId;
        private String groupName;
        private String groupPid;
        private String groupType;
        private int hid;
        private String roomId;
        private String roomName;
        private int sortNum;
        private int type;
        private int unDefaultRoomSortNum;
        private int updateNum;
        private int userId;
        private List<GroupDevice> groupDeviceList;

        public static class GroupDeviceListBean implements Serializable{

            private String did;
            private int groupDeviceStatus;

        }
    }

    /**
     * Per-group extras: directions is the string kept in SpData, attrs is the switch JSON, and
     * modes is null when no scene list was stored.
     */
    public static class GroupModeInfoBean implements Serializable {

        private int groupId;
        private int hid;
        private String directions;
        private String attrs;
        private List<ModesBean> modes;

    }

    public static class HomeBean implements Serializable {

        private long createDate;
        private int deviceCount;
        private int homeCurrent;
        private String homeName;
        private int hid;
        private int meshAddress;
        private String meshInfo;
        private long networkKey;
        private int roomCount;
        private int status;
        private int userId;
        private int userType;
        private int crossGroupId;
        private int linkGroupId;
        private int normalGroupId;
    }

    /**
     * Gson target for GroupModeInfoBean.attrs; each flag defaults to false when its key is
     * missing.
     */
    public static class Attrs {

        boolean radarSwitch;
        boolean roadSwitch;
        boolean linkSwitch;


    }
}
