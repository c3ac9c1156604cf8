/*
 * Supplies ViewPager2 with one DeviceListFragment per room of the current home. initForceRefresh,
 * also reached through dataUpdate, reads the room list and builds the fragments. For each page it
 * records the room id, a home-qualified id and the fragment's tag in parallel lists indexed by
 * position. It then swaps in the new fragment list and notifies the pager. getItemId and
 * containsItem both use the home-qualified ids, so pages keep a stable identity across refreshes,
 * and the pager drops pages whose ids are gone.
 */
package com.dradafen.radar.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.RoomDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SupperFragmentStateAdapter extends FragmentStateAdapter {
    private static final String TAG = "SupperFragmentStateAdapter";
    /**
     * The four lists run in parallel and are indexed by page position; initForceRefresh fills
     * them.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    List<Integer> rids = new ArrayList<>();
    List<String> ridsUnique = new ArrayList<>();
    List<String> tags = new ArrayList<>();

    public SupperFragmentStateAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public long getItemId(int position) {
        try {
            // For example, home 3 and room 5 give 3 × 2^32 + 5 = 12884901893. If that string is
            // missing or unparsable, the fragment's fragment_room_id argument is used. A bundle
            // without that key yields 0. With no bundle at all, the fragment's hash code is used.
            return Long.parseLong(ridsUnique.get(position));
        } catch (Exception e) {
            e.printStackTrace();

            Bundle bundle = mFragmentList.get(position).getArguments();
            if (bundle != null) {
                return bundle.getInt("fragment_room_id");
            }
            return mFragmentList.get(position).hashCode();
        }
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter calls this to decide whether a fragment it keeps still belongs to a
        // page. Only ids in ridsUnique match, so the fallback ids from getItemId are never
        // reported as contained.
        return ridsUnique.contains(String.valueOf(itemId));
    }

    @Override
    public Fragment createFragment(int position) {
        LogUtil.d(TAG, "createFragment() called with: position = [" + position + "] " +
                "fragment=" + mFragmentList.get(position));
        // Returns the fragment built in initForceRefresh instead of making a new one.
        return mFragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragmentList.size();
    }

    public int getItemRid(int position) {
        try {
            return rids.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An out-of-range position is logged and reported as room id 0.
        return 0;
    }

    public String getTag(int position) {

        return tags.get(position);
    }

    public String makeFragmentName(int viewId, long id) {
        // Builds a name in the android:switcher form that FragmentPagerAdapter uses for its
        // fragment tags.
        return "android:switcher:" + viewId + ":" + id;
    }

    public void dataUpdate() {
        initForceRefresh();
        LogUtil.d(TAG, "dataUpdate() called");
    }

    public void initForceRefresh() {
        rids.clear();
        ridsUnique.clear();
        tags.clear();
        List<RoomModel> roomModelList = RoomDataManager.getInstance().getRoomList(AppHelper.getCurrentHomeId());
        int index = 0;
        // New fragments are gathered in a separate list, so mFragmentList keeps the old pages
        // until the swap below.
        List<DeviceListFragment> dataArr = new ArrayList<>();
        for (RoomModel roomModel : roomModelList) {
            // The index is 1-based: the first room gets 1, the second 2.
            DeviceListFragment deviceListFragment = DeviceListFragment.newInstance(roomModel.getRoomId(), ++index);
            dataArr.add(deviceListFragment);
            tags.add(deviceListFragment.getTag());
            LogUtil.d(TAG, "initForceRefresh() called roomModel " + roomModel.getRoomName() + " tag "
                    + deviceListFragment.getTag());
            rids.add(roomModel.getRoomId());
            // The home id in the high half and the room id in the low half, so that no two rooms
            // of any homes share an id.
            ridsUnique.add(String.valueOf(((long) AppHelper.getCurrentHomeId() << 32) + roomModel.getRoomId()));
        }
        mFragmentList.clear();
        mFragmentList.addAll(dataArr);
        // A full refresh; the pager then uses getItemId and containsItem to match existing pages
        // to the new list.
        notifyDataSetChanged();
        LogUtil.d(TAG, "init() called mFragmentList.size()=" + mFragmentList.size());
    }
}
