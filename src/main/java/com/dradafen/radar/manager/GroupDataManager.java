/*
 * Keeps an in-memory list of mesh groups for the current home and user, mirrored in the local
 * database, plus a map from groupId to list position for direct lookup. The constructor loads from
 * the database, removes duplicates, sorts by creation time and builds the index; any change that
 * shifts positions must rebuild the index afterwards. Server sync goes through updateGroupList,
 * which adds or updates each incoming group and deletes local ones absent from the response.
 * Device cleanup walks each group's device list, drops devices that DeviceDataManager no longer
 * returns, and saves each changed group.
 */
package com.dradafen.radar.manager;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupDataManager {

    public static final int GROUP_DEVICE_STATUS_NORMAL = 1;
    public static final int GROUP_DEVICE_STATUS_ADD_FAI = 2;
    public static final int GROUP_DEVICE_STATUS_DEL_FAI = 4;
    public static final int GROUP_DEVICE_STATUS_ADD_OVERSTEP = 5;

    private static final String TAG = "GroupDataManager";


    /**
     * Declared volatile so that other threads see a fully constructed manager once the reference
     * is non-null.
     */
    private static volatile GroupDataManager instance = null;

    private List<GroupModel> mGroupModelsList = null;
    /**
     * Must be rebuilt by initIndexMap after any insert, removal or reorder of mGroupModelsList, or
     * the stored positions point at the wrong groups.
     */
    private Map<Integer, Integer> indexMap = null;//key存groupId,value存groupModelList下标

    private GroupDataManager() {
        //默认先加载数据
        initDBGroup();
    }

    /**
     * The outer check skips the lock once the manager exists; the inner check stops two threads
     * that both passed the outer check from each constructing and loading a manager.
     */
    public static GroupDataManager getInstance() {
        if (instance == null) {
            synchronized (GroupDataManager.class) {
                if (instance == null) {
                    instance = new GroupDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * app启动时，初始化数据
     */
    public void initDBGroup() {
        // Only rows for the home and user held in SpData are loaded; the index map is built last
        // so its positions match the sorted order.
        int hid = SpData.getInstance().getHomeId();
        int uid = SpData.getInstance().getUserId();
        mGroupModelsList = DB.getInstance().getGroupList(hid, uid);

        //保险 清空一下重复数据
        deleteDuplicateData();
        //sort排序一下
        sortList();
        //生成一个indexMap
        initIndexMap();
    }

    /**
     * 上传服务器后 添加
     */
    public void addGroup(GroupModel groupModel) {
        // An existing groupId becomes an in-place update, so a repeated server sync does not
        // insert a second copy.
        if (groupIsExist(groupModel.getGroupId())) {
            updateGroup(groupModel);
        } else {
            // The stored userId is set from SpData here, matching the user filter that
            // initDBGroup loads with.
            groupModel.setUserId(SpData.getInstance().getUserId());
            // The row is saved for any home, but only groups of the current home join the
            // in-memory list, so a group for another home is reachable only through
            // getGroupListForHome.
            groupModel.save();
            //同一个home的添加数据
            if (groupModel.getHomeId() == AppHelper.getCurrentHomeId()) {
                // The recorded position is where the append lands (a list of 3 gives index 3);
                // sortList then reorders by createTime, so initIndexMap recomputes every position.
                indexMap.put(groupModel.getGroupId(), getGroupList().size());
                getGroupList().add(groupModel);
                LogUtil.d(TAG, "addGroup() called with: model.save(); = [" + groupModel + "]  数据库id=" + groupModel.getId() + " size = " + getGroupList().size());
                sortList();
                initIndexMap();
            }
        }
    }


    /**
     * 上传服务器后 删除
     */
    public void deleteGroup(int groupId) {
        SpData.getInstance().clearGroupCache(groupId);
        // After removal every later entry shifts down one (removing index 1 of three moves the old
        // index 2 to 1), hence the rebuild.
        int position = getGroupRemovePosition(groupId);
        if (position != -1) {
            //手动删除
            getGroupList().remove(position);
            //删完了整理一次indexMap
            initIndexMap();
        }
        // The database row is removed even when the group was not in memory, such as one from
        // another home.
        DB.getInstance().removeGroup(groupId);
    }

    /**
     * 上传服务器后 删除
     */
    public void deleteGroupById(GroupModel groupModel) {
        LogUtil.e(TAG, "deleteGroupById() called with: model = [" + groupModel + "]");
        // List.remove(Object) removes the first element equal to the model under GroupModel's
        // equals; the database row is removed by its database id rather than by groupId.
        getGroupList().remove(groupModel);
        DB.getInstance().removeGroupById(groupModel.getId());
    }

    /**
     * 上传服务器后 更新
     */
    public void updateGroup(GroupModel groupModel) {
        if (groupModel != null) {
            // The replacement takes the old entry's database id so DB.updateGroup targets the same
            // row; groupId and list slot are unchanged, so the index map stays valid without a
            // rebuild.
            int index = getGroupIndex(groupModel.getGroupId());
            if (index != -1) {
                GroupModel groupModel1 = getGroupList().get(index);
                int id = groupModel1.getId();

                groupModel.setId(id);
                getGroupList().set(index, groupModel);
                DB.getInstance().updateGroup(id, groupModel);
            }
        }
    }

    /**
     * 根据id 获取 group
     */
    public GroupModel getGroupForId(int groupId) {
        // Returns null when the groupId is not indexed, which includes groups of other homes.
        int index = getGroupIndex(groupId);
        if (index != -1) {
            return getGroupList().get(index);
        }
        return null;
    }

    /**
     * Linear scan on groupLocalId returning the first match or null; the index map is keyed by
     * groupId, so it cannot serve this lookup.
     */
    public GroupModel getGroupForAddress(int address) {
        for (GroupModel model : getGroupList()) {
            if (model.getGroupLocalId() == address) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns false both when the group is unknown and when none of its devices has the given did.
     */
    public boolean groupDeviceExist(int groupId, int did) {
        GroupModel model = getGroupForId(groupId);
        if (model != null) {
            for (GroupDevice groupDevice : model.getGroupDeviceList()) {
                if (groupDevice.getDid() == did) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 服务器 返回所有数据，本地创建刷新
     */
    public void updateGroupList(List<GroupModel> refreshList) {
        LogUtil.d(TAG, "updateGroupList() called with: list = [" + refreshList.size() + "]");
        for (GroupModel groupModel : refreshList) {
            groupModel.setGroupDeviceList(groupModel.getGroupDeviceList());
            // Each incoming group goes through addGroup, which also keeps the sort order and index
            // current.
            addGroup(groupModel);
        }

        /**
         * 移除多余的数据
         */
        List<Integer> deleteDeviceList = new ArrayList<>();
        // Stale ids are collected first and deleted afterwards because deleteGroup removes from
        // the list being iterated; a local group counts as present only if refreshList contains an
        // equal GroupModel.
        for (GroupModel groupModel : getGroupList()) {
            if (!refreshList.contains(groupModel)) {
                deleteDeviceList.add(groupModel.getGroupId());
            }
        }
        for (Integer integer : deleteDeviceList) {
            LogUtil.d(TAG, "deleteDeviceList() called with: integer = [" + integer + "]");
            deleteGroup(integer);
        }

        deleteDuplicateData();//暂时保险
    }

    /**
     * 每次刷新前做一次重复数据清理
     */
    private void deleteDuplicateData() {
        try {
            LogUtil.d(TAG, "deleteDuplicateData() called");

            // The set is built from the list with GroupModel's equals and hashCode; each list
            // entry whose database id matches no set element is queued, and removal runs after the
            // scan so the list is not changed while iterated.
            Set<GroupModel> deviceHashSet = new HashSet<>(getGroupList());
            List<GroupModel> duplicateData = new ArrayList<>();//准备移除

            for (GroupModel groupModel : getGroupList()) {
                boolean flag = false;
                for (GroupModel obj : deviceHashSet) {
                    if (obj.getId() == groupModel.getId()) {
                        flag = true;
                    }
                }
                if (!flag) {
                    duplicateData.add(groupModel);
                }
            }

            for (GroupModel groupModel : duplicateData) {
                deleteGroupById(groupModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找到对应groupId 对应的GroupModel index
     */
    private int getGroupIndex(int groupId) {
        // Returns -1 when the groupId is unknown or the lookup throws; callers treat -1 as absent.
        int index = -1;
        try {
            if (groupIsExist(groupId)) {
                index = indexMap.get(groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 获取集合
     */
    public List<GroupModel> getGroupList() {
        // Reloads lazily after clear() has set the list to null.
        if (mGroupModelsList == null) {
            initDBGroup(); //为空时重新加载数据
        }
        return mGroupModelsList;
    }

    /**
     * 获取数据库集合
     */
    public List<GroupModel> getDBGroupList() {
        return DB.getInstance().getGroupList();
    }

    /**
     * 获取数据库集合
     */
    public List<GroupModel> getGroupListForHome(int hid) {
        // For the SpData home the cached list itself is returned, so changes by the caller change
        // the manager's state; other homes get a fresh, uncached database query for the current
        // user.
        if (hid == SpData.getInstance().getHomeId()) {
            return getGroupList();
        }
        return DB.getInstance().getGroupList(hid, SpData.getInstance().getUserId());
    }


    /**
     * Sorts ascending by createTime; Collections.sort is stable, so groups with equal times keep
     * their current order, and a pair with a null element compares as equal.
     */
    private void sortList() {
        try {
            //默认排序
            Collections.sort(getGroupList(), new Comparator<GroupModel>() {
                public int compare(GroupModel g1, GroupModel g2) {
                    if (g1 != null && g2 != null) {
                        return Long.compare(g1.getCreateTime(), g2.getCreateTime());
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 找到对应位置
     */
    private int getGroupRemovePosition(int groupId) {
        // -1 signals that the groupId has no cached position.
        if (indexMap.containsKey(groupId)) {
            return indexMap.get(groupId);
        }
        return -1;
    }

    private void initIndexMap() {
        // A new map is built from scratch; if two entries share a groupId the later position
        // overwrites the earlier one. It reads mGroupModelsList directly, so the list must already
        // be loaded.
        indexMap = new HashMap<>();
        GroupModel groupModel;
        for (int i = 0; i < mGroupModelsList.size(); i++) {
            groupModel = mGroupModelsList.get(i);
            indexMap.put(groupModel.getGroupId(), i);
        }
    }

    public boolean groupIsExist(int id) {
        // False while the index map is still null, before the first initIndexMap.
        return indexMap != null ? indexMap.containsKey(id) : false;
    }

    public void clear() {
        if (mGroupModelsList != null) {
            mGroupModelsList.clear();
            indexMap.clear();

            mGroupModelsList = null;
            // Dropping the singleton makes the next getInstance construct a new manager and reload
            // from the database; nothing happens if the list is already null.
            instance = null;
        }
    }

    public int getMaxId() {
        return DB.getInstance().getGroupMax();
    }

    /**
     * 本地创建
     */
    public GroupModel createGroup(String name, int localId, List<MeshSubscribe.GroupSub> groupDeviceList, int last) {
        GroupModel groupModel = new GroupModel();

        // The new groupId is the database maximum plus one (a maximum of 7 gives 8); addGroup then
        // saves it and keeps it in memory only when its SpData home equals AppHelper's current
        // home.
        groupModel.setGroupId(getMaxId() + 1);
        groupModel.setUserId(SpData.getInstance().getUserId());
        groupModel.setHomeId(SpData.getInstance().getHomeId());
        groupModel.setRoomId(SpData.getInstance().getDefaultRoomId());
        groupModel.setGroupLocalId(localId);
        groupModel.setCreateTime(System.currentTimeMillis());
        groupModel.setGroupPid("00020204002301");
        groupModel.setGroupName(name);
        groupModel.updateDeviceList(groupDeviceList);

        addGroup(groupModel);//本地添加

        return groupModel;
    }

    public void updateGroupDevice(GroupModel groupModel, List<MeshSubscribe.GroupSub> groupDeviceList) {
        groupModel.updateDeviceList(groupDeviceList);
        // Saves the model directly without touching the cached list or index, so the change shows
        // in memory only if the caller passed the cached instance.
        groupModel.save();
    }

    /**
     * 直接删除
     */
    public void removeDevice(int did) {
        for (GroupModel groupModel : getGroupList()) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                if (groupDevice.getDid() == did) {
                    // Only the first device with the did is removed per group; the break ends that
                    // inner for-each right after the removal, so iteration does not continue over
                    // the list it just modified.
                    groupModel.getGroupDeviceList().remove(groupDevice);
                    groupModel.setGroupDeviceList(groupModel.getGroupDeviceList());//save
                    groupModel.save();
                    break;
                }
            }
        }
    }

    /**
     * 每次同步数据后 清理多余的数据
     */
    public void checkDeviceData() {
        // Collects the distinct dids for which DeviceDataManager returns no device, then removes
        // each from every group through removeDevice; with nothing found it returns without saving
        // anything.
        List<Integer> deleteList = new ArrayList<>();
        for (GroupModel groupModel : getGroupList()) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                if (deleteList.contains(groupDevice.getDid())) { //临时集合已存在，跳过
                    continue;
                }
                //每次检查后，就需要重新获取设备最新数据集合
                DeviceModel groupDeviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
                if (groupDeviceModel == null) {
                    deleteList.add(groupDevice.getDid());
                }
            }
        }

        if (deleteList.size() == 0) {
            return;
        }

        for (Integer integer : deleteList) {
            removeDevice(integer);
        }
    }

    /**
     * 删除数据 保存数据
     */
    public void clearDB() {
        // Requires a loaded list and index, since clear() leaves both null; they are emptied in
        // place before the argument-less database removal.
        mGroupModelsList.clear();
        indexMap.clear();
        DB.getInstance().removeGroup();
    }

    /**
     * 移除对应home group
     */
    public void deleteForHome(int hid) {
        // Only the database is touched; groups of the current home stay in the cached list until
        // it is reloaded.
        DB.getInstance().deleteGroupForHome(hid);
    }
}
