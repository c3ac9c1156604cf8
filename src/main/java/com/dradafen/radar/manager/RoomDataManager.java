/*
 * Keeps an in-memory, sorted list of the current home's rooms, loaded from DB for the user id and
 * home id held in SpData, next to a map from room id to list position so lookups skip a scan.
 * Adds, deletes, updates and re-sorts write through to DB and then rebuild or patch the position
 * map, because positions shift whenever the list loses an element or is reordered. Rooms of other
 * homes are read and written straight in DB without touching the cached list. The singleton loads
 * lazily, and reset drops both the cached state and the instance so the next getInstance reloads
 * from DB.
 */
package com.dradafen.radar.manager;

import android.util.Log;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.RoomModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomDataManager {
    private static final String TAG = "RoomDataManager";

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static RoomDataManager instance = null;

    private List<RoomModel> roomList = null;

    /**
     * Maps roomId to its index in roomList; it must be rebuilt after any removal or sort, while
     * addRoom patches it by appending one entry.
     */
    private Map<Integer, Integer> indexMap = null;

    private RoomDataManager() {
        initDBRoom();
    }

    public static RoomDataManager getInstance() {
        if (instance == null) {
            synchronized (RoomDataManager.class) {
                if (instance == null) {
                    instance = new RoomDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: duplicates go before sorting, the index is built after sorting so positions
     * match the final order, and initCurrent runs last over that sorted list.
     */
    public void initDBRoom() {
        int uid = SpData.getInstance().getUserId();
        int hid = SpData.getInstance().getHomeId();
        roomList = DB.getInstance().getRoomList(uid, hid);
        deleteDuplicateData();
        sortList();
        initIndexMap();
        initCurrent();
    }

    private void sortList() {
        sortList(roomList);
    }

    /**
     * Orders by sortNum ascending, with ties broken by older createTime first, e.g. (sort 2, time
     * 5) and (sort 2, time 3) put the time-3 room first; on an exception the list keeps whatever
     * order it reached.
     */
    private void sortList(List<RoomModel> roomModelList) {
        try {
            /*
             * 按排序号排序，排序号相同时按创建时间排序
             */
            Collections.sort(roomModelList, new Comparator<RoomModel>() {
                @Override
                public int compare(RoomModel o1, RoomModel o2) {
                    if (o1.getSortNum() == o2.getSortNum()) {
                        return Long.compare(o1.getCreateTime(), o2.getCreateTime());
                    } else {
                        return o1.getSortNum() - o2.getSortNum();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from DB when the cache has been dropped by reset or clear.
     */
    public List<RoomModel> getRoomList() {
        if (null == roomList) {
            initDBRoom();
        }
        return roomList;
    }

    public List<RoomModel> getDBRoomList() {
        return DB.getInstance().getRoomList();
    }

    /**
     * Only the current home is served from the cache; any other home is read fresh from DB on
     * every call.
     */
    public List<RoomModel> getRoomList(int hid) {
        if (hid == SpData.getInstance().getHomeId()) {
            return getRoomList();
        }
        return DB.getInstance().getRoomList(SpData.getInstance().getUserId(), hid);
    }

    /**
     * A roomType of 1 marks the default room; if several rooms have it, the last one in sorted
     * order wins, since each match overwrites the stored id.
     */
    public void initCurrent() {
        for (RoomModel room : getRoomList()) {
            if (room.getRoomType() == 1) {
                SpData.getInstance().setDefaultRoomId(room.getRoomId());
            }
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the cache; it is empty when
     * the cache is not loaded.
     */
    public List<RoomModel> getRoomListForRoom(int roomId) {
        if (null != roomList) {
            List<RoomModel> models = new ArrayList<>();
            for (RoomModel room : roomList) {
                if (room.getRoomId() == roomId) {
                    models.add(room);
                }
            }
            return models;
        }
        return new ArrayList<>();
    }

    public void deleteRoomList(List<Integer> removeList) {
        for (Integer rid : removeList) {
            deleteRoom(rid);
        }
    }


    /**
     * Removing shifts every later element down one place, so the index is rebuilt; the DB row is
     * removed even when the room was not cached.
     */
    public synchronized void deleteRoom(int roomId) {
        int position = getRoomRemovePosition(roomId);
        if (position != -1) {
            getRoomList().remove(position);
            initIndexMap();
        }
        DB.getInstance().removeRoom(roomId);
    }

    /**
     * Syncs the cache with a full room list: each room is inserted or replaced, then cached rooms
     * that the list does not contain (by RoomModel equality) are deleted, followed by dedupe, sort
     * and reindex. The default room id is only taken from rooms of the current home.
     */
    public void updateRoomList(List<RoomModel> rooms) {
        for (RoomModel device : rooms) {
            if (device.getRoomType() == 1 && device.getHomeId() == AppHelper.getCurrentHomeId()) {
                SpData.getInstance().setDefaultRoomId(device.getRoomId());
            }
            addRoom(device);
        }
        List<Integer> removeList = new ArrayList<>();
        for (RoomModel model : getRoomList()) {
            if (!rooms.contains(model)) {
                removeList.add(model.getRoomId());
            }
        }
        for (Integer i : removeList) {
            deleteRoom(i);
        }
        deleteDuplicateData();

        for (RoomModel r : getRoomList()) {
            Log.d(TAG, "排序前 updateRoomList() called with: model = [" + r.getRoomName() + "] " + r.getRoomId());
        }
        sortList();
        for (RoomModel r : getRoomList()) {
            Log.d(TAG, "排序后 updateRoomList() called with: model = [" + r.getRoomName() + "] " + r.getRoomId());
        }
        initIndexMap();
    }

    /**
     * Builds a set from the list, then removes from both the list and DB every entry whose
     * database id matches no element of that set; equality inside the set comes from RoomModel.
     */
    private void deleteDuplicateData() {
        try {
            Set<RoomModel> set = new HashSet<>(getRoomList());
            List<RoomModel> removeList = new ArrayList<>();
            for (RoomModel model : getRoomList()) {
                boolean contain = false;
                for (RoomModel model1 : set) {
                    if (model1.getId() == model.getId()) {
                        contain = true;
                    }
                }
                if (!contain) {
                    removeList.add(model);
                }
            }
            for (RoomModel r : removeList) {
                deleteRoomById(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRoomById(RoomModel model) {
        getRoomList().remove(model);
        DB.getInstance().removeRoomById(model.getId());
    }

    /**
     * A known roomId replaces the cached entry in place; otherwise the room is stamped with the
     * user id and saved, and appended only if it belongs to the current home. The index entry is
     * written before the append, so it equals the new element's position: with 3 cached rooms the
     * new one maps to 3.
     */
    public synchronized void addRoom(RoomModel room) {
        if (roomIsExist(room.getRoomId())) {
            updateRoom(room);
        } else {
            room.setUserId(SpData.getInstance().getUserId());
            room.save();
            if (room.getHomeId() == AppHelper.getCurrentHomeId()) {
                indexMap.put(room.getRoomId(), getRoomList().size());
                getRoomList().add(room);
            }
        }
    }

    /**
     * Relies on the list being sorted so the last room has the highest sortNum, e.g. last sortNum
     * 4 returns 5; an empty list throws inside the try and yields 0.
     */
    public int getMaxSortNum() {
        int num;
        try {
            num = getRoomList().get(getRoomList().size() - 1).getSortNum();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return num + 1;
    }

    /**
     * Copies the old DB row id onto the incoming model so the DB update overwrites that row rather
     * than adding one; the room must already be in the index.
     */
    private void updateRoom(RoomModel roomModel) {
        if (null != roomModel) {
            int position = getRoomIndex(roomModel.getRoomId());
            RoomModel oldModule = getRoomList().get(position);
            int id = oldModule.getId();
            roomModel.setId(id);
            getRoomList().set(position, roomModel);
            DB.getInstance().updateRoom(id, roomModel);
        }
    }

    /**
     * Checks the cache first, then falls back to DB by user and room id, which may return null.
     */
    public RoomModel getRoomForId(int roomId) {
        RoomModel room;
        if (roomIsExist(roomId)) {
            room = getRoomList().get(getRoomIndex(roomId));
        } else {
            room = DB.getInstance().getRoom(SpData.getInstance().getUserId(), roomId);
        }
        return room;
    }

    /**
     * A missing room gets a fixed string resource instead of null.
     */
    public String getRoomNameForId(int roomId) {
        RoomModel roomModel = getRoomForId(roomId);
        if (roomModel != null) {
            return roomModel.getRoomName();
        } else {
            return App.getApp().getString(R.string.key_0108);
        }
    }

    public boolean roomIsExist(int roomId) {
        if (indexMap != null) {
            return indexMap.containsKey(roomId);

        } else {
            return false;
        }
    }

    /**
     * Does nothing when the list was never loaded; otherwise drops the cache and the instance so
     * the next getInstance reloads.
     */
    public void clear() {
        if (roomList != null) {
            roomList.clear();
            indexMap.clear();
            roomList = null;
            instance = null;
        }
    }

    /**
     * Empties the cache and removes every room from DB but keeps this instance; the list must
     * already be loaded.
     */
    public void clearDB() {
        roomList.clear();
        indexMap.clear();
        DB.getInstance().removeRoom();
    }


    /**
     * Returns -1 when the room is not indexed.
     */
    private int getRoomIndex(int roomId) {
        int position = -1;
        try {
            if (roomIsExist(roomId)) {
                position = indexMap.get(roomId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    private int getRoomRemovePosition(int roomId) {
        if (indexMap.containsKey(roomId)) {
            return indexMap.get(roomId);
        }
        return -1;
    }

    /**
     * If two rooms share a roomId, the later position overwrites the earlier one.
     */
    private void initIndexMap() {
        indexMap = new HashMap<>();
        for (int i = 0; i < roomList.size(); i++) {
            RoomModel model = roomList.get(i);
            indexMap.put(model.getRoomId(), i);
        }
    }

    public synchronized void reset() {
        instance = null;
        roomList = null;
        indexMap = null;
    }

    /**
     * Same sync as updateRoomList but done purely in DB for another home: upsert each room, then
     * remove stored rooms the incoming list does not contain.
     */
    public void updateRoomListNotCurrentHome(List<RoomModel> deviceModelList, int hid) {
        for (RoomModel device : deviceModelList) {
            addRoomNotCurrentHome(hid, device);
        }
        List<Integer> removeList = new ArrayList<>();
        List<RoomModel> roomModels = DB.getInstance().getRoomList(SpData.getInstance().getUserId(), hid);
        for (RoomModel model : roomModels) {
            if (!deviceModelList.contains(model)) {
                removeList.add(model.getRoomId());
            }
        }
        for (Integer i : removeList) {
            DB.getInstance().removeRoom(i);
        }
    }

    /**
     * Upsert by user, home and room id: no row saves the room; otherwise the first row is updated
     * and every further row with that room id is removed, leaving one.
     */
    public synchronized void addRoomNotCurrentHome(int hid, RoomModel room) {
        List<RoomModel> models = DB.getInstance().getRoomList(SpData.getInstance().getUserId(), hid, room.getRoomId());
        if (models == null || models.isEmpty()) {
            room.save();
        } else {
            DB.getInstance().updateRoom(models.get(0).getId(), room);
            for (int i = 0; i < models.size(); i++) {
                if (i > 0) {
                    DB.getInstance().removeRoomById(models.get(i).getId());
                }
            }
        }
    }

    /**
     * Renames the room if one is found; with isAdd a new room is built and passed to addRoom,
     * which replaces it in place if the id is already cached.
     */
    public void updateRoomInfo(int hid, int roomId, String roomName, boolean isAdd) {
        RoomModel roomModel = getRoomForId(roomId);
        if (roomModel != null) {
            roomModel.setRoomName(roomName);
            roomModel.save();
        }
        if (isAdd) {
            roomModel = new RoomModel();
            roomModel.setRoomId(roomId);
            roomModel.setCreateTime(System.currentTimeMillis());
            roomModel.setUserId(SpData.getInstance().getUserId());
            roomModel.setHomeId(hid);
            roomModel.setRoomName(roomName);
            addRoom(roomModel);
        }
    }

    /**
     * Sets and saves each found room's sortNum, then re-sorts and rebuilds the index because
     * positions have changed.
     */
    public void updateRoomSort(Map<Integer, Integer> sortMap) {
        Set<Integer> set = sortMap.keySet();
        for (Integer roomId : set) {
            RoomModel roomModel = getRoomForId(roomId);
            if (roomModel != null) {
                int sort = sortMap.get(roomId);
                roomModel.setSortNum(sort);
                roomModel.save();
            }
        }
        sortList();
        initIndexMap();
    }

    public int getMaxId() {
        return DB.getInstance().getRoomMax();
    }

    public void deleteForHome(int hid) {
        DB.getInstance().deleteRoomForHome(hid);
    }
}
