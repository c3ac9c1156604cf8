/*
 * Caches the current user's homes from the local database in a list plus a map from homeId to list
 * position, and tracks the current home by writing its id into SpData. Loading runs deduplication,
 * which also builds the index, and then initCurrent. Server sync in updateHomeList adds or updates
 * each incoming home, records the flagged current home, and deletes local homes missing from the
 * response. Homes are not sorted: new ones are appended in arrival order.
 */
package com.dradafen.radar.manager;

import android.util.Log;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.HomeModel;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeDataManager {

    private static final String TAG = "HomeDataManager";
    private static volatile HomeDataManager instance = null;

    private List<HomeModel> mHomeModelsList = null;
    private Map<Integer, Integer> indexMap = null;//key存homeId。 value存homeList的下标

    private HomeDataManager() {
        //默认先加载数据
        initDBHome();
    }

    public static HomeDataManager getInstance() {
        if (instance == null) {
            synchronized (HomeDataManager.class) {
                if (instance == null) {
                    instance = new HomeDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * app启动时，初始化数据
     */
    public synchronized void initDBHome() {
        // Synchronized so two reloads cannot interleave their list and index writes; the index map
        // is built only inside deleteDuplicateData, so that step must precede any lookup.
        Log.d(TAG, "initDBHome() called");

        int uid = SpData.getInstance().getUserId();

        // A failed query leaves an empty list so deduplication and initCurrent still run.
        try {
            //homeList
            mHomeModelsList = DB.getInstance().getHomeList(uid);
        } catch (Exception e) {
            e.printStackTrace();
            mHomeModelsList = new ArrayList<>();
        }
        //保险 清空一下重复数据
        deleteDuplicateData();

        //处理默认home
        initCurrent();

        Log.d(TAG, "initDBHome() end called");
    }

    /**
     * 上传服务器后
     */
    public void addHome(HomeModel homeModel) {
        // An existing homeId becomes an update; otherwise the appended home's index is the old
        // list size (3 homes give index 3), so no rebuild is needed.
        if (homeIsExist(homeModel.getHomeId())) {
            updateHome(homeModel);
        } else {
            // The stored userId is set to the current user regardless of what the model carried.
            homeModel.setUserId(SpData.getInstance().getUserId());
            homeModel.save();
            LogUtil.d(TAG, "addHome() called with: model.save(); = [" + homeModel + "] homeId=[" + homeModel.getHomeId() +"]userId="+homeModel.getUserId()+ " 数据库id=" + homeModel.getId());
            indexMap.put(homeModel.getHomeId(), getHomeList().size());
            getHomeList().add(homeModel);
        }
    }

    /**
     * 上传服务器后 删除
     */
    public void deleteHome(int homeId) {
        // Removal shifts later homes down one position, hence the index rebuild; the database row
        // is removed even when the home was not cached.
        int position = getRoomRemovePosition(homeId);
        if (position != -1) {
            //手动删除
            getHomeList().remove(position);
            //删完了整理一次indexMap
            initIndexMap();
        }

        DB.getInstance().removeHome(homeId);
    }

    /**
     * 上传服务器后 删除
     */
    public void deleteHomeById(HomeModel homeModel) {
        LogUtil.e(TAG, "deleteHomeById() called with: model = [" + homeModel + "]");
        // Removes the first element equal to the model via List.remove(Object) and deletes the
        // database row by its database id.
        getHomeList().remove(homeModel);
        DB.getInstance().removeHomeById(homeModel.getId());
    }

    /**
     * 上传服务器后 更新
     */
    public void updateHome(HomeModel homeModel) {
        if (homeModel != null) {
            // Keeps the cached entry's database id so DB.updateHome rewrites the same row; slot
            // and homeId are unchanged, so the index stays valid.
            int index = getHomeIndex(homeModel.getHomeId());
            if (index != -1) {
                HomeModel home = getHomeList().get(index);
                int id = home.getId();

                homeModel.setId(id);
                getHomeList().set(index, homeModel);
                DB.getInstance().updateHome(id, homeModel);//更新
            }
        }
    }


    /**
     * 根据id 获取 home
     */
    public HomeModel getHomeForId(int homeId) {
        if (homeIsExist(homeId)) {
            return getHomeList().get(getHomeIndex(homeId));
        }
        return null;
    }

    public void initCurrent() {
        // Every home is scanned with no early exit, so when several have homeCurrent 1 the last
        // one in list order sets the SpData home id.
        for (HomeModel homeModel : getHomeList()) {
            if (homeModel.getHomeCurrent() == 1) {
                SpData.getInstance().setHomeId(homeModel.getHomeId());
            }
        }
    }

    /**
     * 返回当前home
     */
    public HomeModel getHomeCurrent() {
        // Returns null when the home AppHelper reports as current is not cached.
        return getHomeForId(AppHelper.getCurrentHomeId());
    }

    public void updateHomeList(List<HomeModel> refreshList) {
        for (HomeModel homeModel : refreshList) {
            // SpData is updated before addHome for each flagged home, so with several flagged the
            // last one in refreshList wins.
            if (homeModel.getHomeCurrent() == 1) {
                SpData.getInstance().setHomeId(homeModel.getHomeId());
            }

            addHome(homeModel);
        }
        /**
         * 移除多余的数据
         */
        List<Integer> deleteDeviceList = new ArrayList<>();
        // Ids are gathered first and deleted afterwards since deleteHome removes from this list; a
        // local home is kept only if refreshList contains an equal HomeModel.
        for (HomeModel homeModel : getHomeList()) {
            if (!refreshList.contains(homeModel)) {
                deleteDeviceList.add(homeModel.getHomeId());
            }
        }
        for (Integer integer : deleteDeviceList) {
            deleteHome(integer);
        }

        deleteDuplicateData();//暂时保险
    }

    /**
     * 每次刷新前做一次重复数据清理
     */
    private void deleteDuplicateData() {
        try {
            // Entries whose database id matches no element of this set are queued for
            // deleteHomeById, then the index is rebuilt from the resulting list.
            Set<HomeModel> deviceHashSet = new HashSet<>(getHomeList());
            List<HomeModel> duplicateData = new ArrayList<>();//准备移除

            for (HomeModel homeModel : getHomeList()) {
                boolean flag = false;
                for (HomeModel obj : deviceHashSet) {
                    if (obj.getId() == homeModel.getId()) {
                        flag = true;
                    }
                }
                if (!flag) {
                    duplicateData.add(homeModel);
                }
            }

            for (HomeModel homeModel : duplicateData) {
                deleteHomeById(homeModel);
            }

            initIndexMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换屋子
     */
    public void switchHome(HomeModel model) {
        // Every cached home, the target included, is set to 0 and persisted, then the target is
        // set to 1 and persisted; updateHome locates the slot by homeId, so the passed model
        // replaces the cached entry even as a different object.
        for (HomeModel temp : getHomeList()) {
            temp.setHomeCurrent(0);
            updateHome(temp);
        }

        model.setHomeCurrent(1);

        updateHome(model);

        //修改全局hid  保存到sp
        SpData.getInstance().setHomeId(model.getHomeId());
    }

    /**
     * 找到对应homeId 对应的HomeModel index
     */
    private int getHomeIndex(int homeId) {
        // Returns -1 when the homeId is unknown or the lookup throws.
        int index = -1;
        try {
            if (homeIsExist(homeId)) {
                index = indexMap.get(homeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * 获取集合
     */
    public List<HomeModel> getHomeList() {
        // Reloads lazily once clear() has set the list to null.
        if (mHomeModelsList == null) {
            initDBHome();
        }
        return mHomeModelsList;
    }

    /**
     * 找到对应位置
     */
    private int getRoomRemovePosition(int homeId) {
        if (indexMap.containsKey(homeId)) {
            return indexMap.get(homeId);
        }
        return -1;
    }

    /**
     * 生成一个 索引map
     */
    private void initIndexMap() {
        // If two homes share a homeId, the later position overwrites the earlier one.
        indexMap = new HashMap<>();
        HomeModel homeModel;
        for (int i = 0; i < mHomeModelsList.size(); i++) {
            homeModel = mHomeModelsList.get(i);
            indexMap.put(homeModel.getHomeId(), i);
        }
    }

    public boolean homeIsExist(int id) {
        return indexMap != null ? indexMap.containsKey(id) : false;
    }

    /**
     * Runs only when loaded; dropping the singleton makes the next getInstance reload from the
     * database.
     */
    public void clear() {
        if (mHomeModelsList != null) {
            mHomeModelsList.clear();
            indexMap.clear();

            mHomeModelsList = null;
            instance = null;
        }
    }

    public void clearDB() {
        // Requires a loaded list and index, since clear() leaves both null; both are emptied in
        // place before the argument-less database removal.
        mHomeModelsList.clear();
        indexMap.clear();
        DB.getInstance().removeHome();
    }
}
