/*
 * Supplies one RoomDeviceFragment per room from RoomDataManager to a ViewPager, every page in the
 * same mode. Page ids and titles come from each fragment's "fragment_room_id" argument, so the
 * FragmentPagerAdapter tag of a page is tied to its room id. FragmentPagerAdapter reuses a held
 * fragment whose tag matches instead of calling getItem, so on a room change initForceRefresh
 * builds fresh fragments and also retargets, position by position, the fragments the
 * FragmentManager already holds to the new room ids and cards.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.RoomDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "SupperFragmentPagerAdap";

    /**
     * The page list that getCount and getItem read; rebuilt by init and initForceRefresh.
     */
    List<RoomDeviceFragment> mFragmentList = new ArrayList<>();

    private FragmentManager mFragmentManager;
    /**
     * TYPE_SORT or TYPE_SELECT, passed to every fragment; the FILTER_TYPE values are read by
     * RoomDeviceFragment.
     */
    private int type;
    public static final int TYPE_SORT = 0;
    public static final int TYPE_SELECT = 1;

    public static final int FILTER_TYPE_NORMAL = 0;
    public static final int FILTER_TYPE_RELATION = 1;

    public RoomPagerAdapter(FragmentManager fm, int type) {
        super(fm);
        mFragmentManager = fm;
        this.type = type;
        init();
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to room id 0 when the fragment has no arguments.
        int rid = getItemRid(position);

        return AppHelper.getRoomName(rid);
    }

    /**
     * 主要用于查看Fragment是否是复用的
     * super.instantiateItem 会先按 makeFragmentName(container.getId(), itemId) 查找已有的Fragment
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final long itemId = getItemId(position);
        final String name = makeFragmentName(container.getId(), itemId);

        LogUtil.d(TAG, "instantiateItem name=" + name + " 查找fragment=" + mFragmentManager.findFragmentByTag(name));

        return super.instantiateItem(container, position);
    }

    /**
     * The room id is the item id, so the tag follows the room; newInstance always sets arguments,
     * so the hashCode path is reached only by fragments built some other way.
     */
    @Override
    public long getItemId(int position) {
        Fragment fragment = mFragmentList.get(position);
        Bundle bundle = fragment.getArguments();

        if (bundle != null) {
            int rid = bundle.getInt("fragment_room_id");
            LogUtil.d(TAG, "getItemId() called with: id = [" + rid + "]");
            return rid;
        }

        return fragment.hashCode();
    }

    public int getItemRid(int position) {
        Fragment fragment = mFragmentList.get(position);
        Bundle bundle = fragment.getArguments();

        if (bundle != null) {
            return bundle.getInt("fragment_room_id", 0);
        }

        return 0;
    }

    /**
     * Rebuilds with retargeting of held fragments, unlike init.
     */
    public void dataUpdate() {
        initForceRefresh();

        LogUtil.d(TAG, "dataUpdate() called");
    }

    /**
     * Builds fresh fragments only, leaving fragments already held by the manager as they are; run
     * from the constructor.
     */
    public void init() {
        mFragmentList.clear();

        int index = 0;

        List<RoomModel> roomModelList = RoomDataManager.getInstance().getRoomList();
        for (RoomModel roomModel : roomModelList) {
            mFragmentList.add(RoomDeviceFragment.newInstance(roomModel.getRoomId(), index++, type));
        }

        notifyDataSetChanged();

        LogUtil.d(TAG, "init() called mFragmentList.size()=" + mFragmentList.size());
    }

    public void initForceRefresh() {
        int index = 0;

        List<RoomModel> roomModelList = RoomDataManager.getInstance().getRoomList();

        /**
         * 构造新fragment 用于下面 比较数据 替换  rid
         */
        List<RoomDeviceFragment> tobeAddList = new ArrayList<>();

        for (RoomModel roomModel : roomModelList) {
            tobeAddList.add(RoomDeviceFragment.newInstance(roomModel.getRoomId(), index++, type));
        }

        /**
         *把 cache 中的fragment 拿出来
         */
        List<RoomDeviceFragment> cacheList = new ArrayList<>();

        if(mFragmentManager != null){
            // Every RoomDeviceFragment the manager holds is collected, paired with the new list by
            // position in the order getFragments returns them.
            List<Fragment> cached = mFragmentManager.getFragments();
            for (Fragment fragment : cached){
                if(fragment instanceof  RoomDeviceFragment){
                    cacheList.add((RoomDeviceFragment) fragment);
                }
            }
        }

        /**
         * 数据比较 替换rid
         */
        if(cacheList.size() > tobeAddList.size()){
            // Only the shorter length is walked: with 3 held fragments and 2 rooms the first two
            // are retargeted and the third keeps its old room.
            for (int i = 0; i<tobeAddList.size(); i++){
                changeFragmentRid(tobeAddList,cacheList,i);
            }
        }else{
            for (int i = 0; i< cacheList.size() ;  i++){
                changeFragmentRid(tobeAddList,cacheList,i);
            }
        }

        // The pager keeps asking for tags by room id, so a retargeted held fragment is shown in
        // place of the fresh one for its position.
        mFragmentList.clear();
        mFragmentList.addAll(tobeAddList);
        notifyDataSetChanged();

        LogUtil.d(TAG, "init() called mFragmentList.size()=" + mFragmentList.size());
    }

    private void changeFragmentRid(List<RoomDeviceFragment> tobeAddList, List<RoomDeviceFragment> cacheList, int i) {
        RoomDeviceFragment tobeAddFragment = tobeAddList.get(i);
        RoomDeviceFragment cacheFragment = cacheList.get(i);

        try {
            int tabAddRid = tobeAddFragment.getArguments().getInt("fragment_room_id");
            int cacheRid = cacheFragment.getArguments().getInt("fragment_room_id");

            // The room id is rewritten in the arguments too, so getItemId and getPageTitle agree
            // with the new room, and the page shows the new room's cards.
            if(tabAddRid != cacheRid || tobeAddFragment.getCurRid() != cacheFragment.getCurRid()){
                // curRid is set before loading because the sort-mode group test in loadDeviceList
                // reads the field; isLoadOld false leaves no preset checks.
                cacheFragment.setCurRid(tabAddRid);
                cacheFragment.setCurCardList(cacheFragment.loadDeviceList(tabAddRid,false));

                cacheFragment.getArguments().putInt("fragment_room_id", tabAddRid);
            }
        } catch (Exception e){
            // A fragment without arguments throws here; that pair is skipped and the others still
            // run.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void removeItem(RoomDeviceFragment tobeDelete,int rid) {
        LogUtil.d(TAG, "removeItem() called with: tobeDelete = [" + tobeDelete + "], rid = [" + rid + "]");

        // commitNowAllowingStateLoss removes the fragment at once and does not throw if the host's
        // state is already saved.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(tobeDelete);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 与 FragmentPagerAdapter 的 fragment tag 格式一致
     */
    protected static String makeFragmentName(int viewId, long id) {
        // E.g. container id 100 and room 3 give "android:switcher:100:3".
        return "android:switcher:" + viewId + ":" + id;
    }
}
