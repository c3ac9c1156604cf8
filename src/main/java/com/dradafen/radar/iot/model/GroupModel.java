/*
 * Persists a group of mesh devices through LitePal and keeps its member list in two forms: the
 * JSON string groupDeviceData and the parsed groupDeviceList, which is built from the JSON on the
 * first getGroupDeviceList call. The add, remove and status methods edit only the parsed list.
 * setGroupDeviceList is the step that writes the list back to JSON, and both batch update methods
 * end with it. The group kind is worked out from ranges of groupLocalId rather than read from a
 * stored field.
 */
package com.dradafen.radar.iot.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.manager.DeviceDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.LitePalSupport;

/**
 * 群组实体
 *      PS:groupId 和 groupLocalId 是两个不同的值,别搞错了
 */
public class GroupModel extends LitePalSupport {

    private int id;
    //群组名称
    private String groupName;
    //服务器给的ID
    private int groupId;
    //所在房间ID
    private int roomId;
    //用户ID
    private int userId;
    //家id
    private int hid;
    //创建时间
    private long createTime;
    //群组信息版本控制
    private int groupInfoStatus;
    //群组本地ID，决定群组类型
    private int groupLocalId;
    /**
     * 非默认房间的排序号,只针对非默认房间排序使用
     */
    private int unDefaultRoomSortNum;
    /**
     * 排序号
     */
    private int sortNum;
    /**
     * 序列化群组下设备列表
     */
    private String groupDeviceData;
    /**
     * 实际数据群组下设备列表
     */
    private List<GroupDevice> groupDeviceList;
    private String attrs;
    private String groupPid;
    /**
     * Written only by setGroupType; getGroupType does not read it and derives the kind from
     * groupLocalId instead.
     */
    private int groupType;
    private Map<String, String> groupProperty = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getGroupInfoStatus() {
        return groupInfoStatus;
    }

    public void setGroupInfoStatus(int groupInfoStatus) {
        this.groupInfoStatus = groupInfoStatus;
    }


    public String getGroupDeviceData() {
        return groupDeviceData;
    }

    public int getUnDefaultRoomSortNum() {
        return unDefaultRoomSortNum;
    }

    public void setUnDefaultRoomSortNum(int unDefaultRoomSortNum) {
        this.unDefaultRoomSortNum = unDefaultRoomSortNum;
    }


    /**
     * 方便给Json字符串值用的
     */
    public void setGroupDeviceData(String groupDeviceData) {
        this.groupDeviceData = groupDeviceData;
    }

    /**
     * 获取群组下所有群组设备列表
     */
    public List<GroupDevice> getGroupDeviceList() {
        // The JSON is parsed only while no list is cached, so a setGroupDeviceData call made after
        // the list was built has no effect on what this method returns.
        if ((null == this.groupDeviceList) && (null != groupDeviceData)) {
            groupDeviceList = (List<GroupDevice>) new Gson().fromJson(groupDeviceData, new TypeToken<List<GroupDevice>>() {
            }.getType());
        }

        // JSON that is null, or that parses to null, ends up as an empty mutable list, so callers
        // never get null and can add to the result directly.
        if (null == groupDeviceList) {
            groupDeviceList = new ArrayList<>();
        }

        return groupDeviceList;
    }

    /**
     * 扩展群组下设备
     */
    public void addGroupDevice(int did) {
        // Nothing is added while the list has not yet been loaded or set, and the JSON string
        // keeps its old value until setGroupDeviceList runs.
        if (null != groupDeviceList) {
            groupDeviceList.add(new GroupDevice(did));
        }
    }


    /**
     * 移除群组设备
     */
    public void removeGroupDevice(int did) {
        // Loads the list if needed, as updateGroupDeviceStatus does; the JSON is not rewritten here.
        List<GroupDevice> groupDeviceList = getGroupDeviceList();
        // getGroupDeviceIndex scans the field, which the call above has just made non-null and
        // which is the same list object as the local variable; only the first entry with this did
        // is removed.
        int indexFromList = getGroupDeviceIndex(did);
        if (indexFromList != -1) {
            groupDeviceList.remove(indexFromList);
        }
    }

    /**
     * 更新群组设备状态
     */
    public void updateGroupDeviceStatus(int did, int status) {
        List<GroupDevice> groupDeviceList = getGroupDeviceList();
        // Every entry with this did gets the status, not only the first one; an absent did changes
        // nothing, and the JSON is not rewritten here.
        for (GroupDevice groupDevice : groupDeviceList) {
            if(groupDevice.getDid() == did){
                groupDevice.setGroupDeviceStatus(status);
            }
        }
    }

    /**
     * 获取群组设备在列表中的位置,找不到返回 -1
     */
    public int getGroupDeviceIndex(int did) {
        // Expects groupDeviceList to be non-null. Returns the first match only.
        int index = -1;
        for (int i = 0; i < groupDeviceList.size(); i++) {
            GroupDevice groupDevice = groupDeviceList.get(i);
            if (groupDevice.getDid() == did) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setGroupDeviceList(List<GroupDevice> groupDeviceList) {
        if (null != groupDeviceList) {
            // A null list clears the cached list but keeps the old JSON, so the next
            // getGroupDeviceList parses that JSON again.
            this.groupDeviceData = new Gson().toJson(groupDeviceList);
        }
        this.groupDeviceList = groupDeviceList;
    }

    public int getHomeId() {
        return hid;
    }

    public void setHomeId(int hid) {
        this.hid = hid;
    }


    public int getGroupType() {
        // Only groupLocalId decides: 0xd000 to 0xd7ff gives 4, 0xe000 to 0xe7ff gives 5, 0xd801 to
        // 0xdffe gives 6, and anything else, including 0xd800, 0xdfff and 0xc000, falls through to
        // 1.
        if (groupLocalId >= 0xd000 && groupLocalId < 0xd800) {
            return 4;
        } else if (groupLocalId >= 0xe000 && groupLocalId < 0xe800) {
            return 5;
        } else if (groupLocalId >= 0xd801 && groupLocalId < 0xdfff) {
            return 6;
        }
        return 1;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getGroupPid() {
        return groupPid;
    }

    public void setGroupPid(String groupPid) {
        this.groupPid = groupPid;
    }

    public int getGroupLocalId() {
        return groupLocalId;
    }

    public void setGroupLocalId(int groupLocalId) {
        this.groupLocalId = groupLocalId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public boolean isMeshGroup() {
        // True for the fallback kind 1, that is, for any groupLocalId outside the three ranges
        // tested in getGroupType.
        return getGroupType() == 1;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void updateDeviceList(List<MeshSubscribe.GroupSub> subList) {
        // New members are collected here and appended only after the loop, so removals and status
        // updates in this batch act on the existing entries and never on a device added in the
        // same batch.
        List<GroupDevice> addList = new ArrayList<>();
        for (MeshSubscribe.GroupSub sub : subList) {
            // Each mesh address is resolved to the device id, because the member list is keyed on
            // did.
            DeviceModel meshModel = DeviceDataManager.getInstance().getDeviceForLocalId(sub.meshAddress);
            int did = meshModel.getDeviceId();
            // subType 0 adds a member. No check is made for an existing entry, so adding a did
            // that is already present leaves two entries, and removeGroupDevice later removes only
            // the first of them.
            if(sub.subType == 0){
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.setDid(did);
                groupDevice.setGroupDeviceStatus(sub.getStatus());
                addList.add(groupDevice);
            }else {
                // For any other subType, a true subResult removes the device; otherwise only the
                // reported status is copied onto the existing entry.
                if(sub.subResult){
                    removeGroupDevice(did);
                }else{
                    updateGroupDeviceStatus(did,sub.getStatus());
                }
            }
        }

        List<GroupDevice> deviceList = getGroupDeviceList();
        deviceList.addAll(addList);
        // Re-serialises the merged list into groupDeviceData; without this call the edits stay in
        // memory only.
        setGroupDeviceList(deviceList);
    }

    public void updateDeviceListState(List<MeshSubscribe.GroupSub> subList) {
        for (MeshSubscribe.GroupSub sub : subList) {
            DeviceModel meshModel = DeviceDataManager.getInstance().getDeviceForLocalId(sub.meshAddress);
            int did = meshModel.getDeviceId();

                // Unlike updateDeviceList, this method never adds: subType 0 and unsuccessful
                // results both only update the status of a matching entry, if there is one.
                if(sub.subType == 1 && sub.subResult){
                    removeGroupDevice(did);
                }else{
                    updateGroupDeviceStatus(did,sub.getStatus());
                }
        }
        List<GroupDevice> deviceList = getGroupDeviceList();
        // Passes the same list back so that the JSON is rebuilt from the edits made above.
        setGroupDeviceList(deviceList);
    }

}
