/*
 * Lets the user pick devices for a group, with one RoomDeviceFragment page per room in a pager.
 * The group id from the arguments is passed to ViewDataHelper before the pager adapter is built.
 * The select-all label and icon follow the visible page's check state when the page changes and
 * when event 22233 reports a change. That event also recounts the checked devices over all pages.
 * The public getters merge checked devices, all devices or update maps across every page.
 */
package com.dradafen.radar.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.RoomDeviceFragment;
import com.dradafen.radar.activity.device.RoomPagerAdapter;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.ui.ScrollViewpager;
import com.dradafen.radar.ui.tablayout.TabLayout;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDeviceFragment extends BaseActionFragment {
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.select_all_top)
    TextView tvSelect;
    @BindView(R.id.tab_room)
    TabLayout tabRoom;
    @BindView(R.id.rl_room)
    RelativeLayout rlRoom;
    @BindView(R.id.vp_device)
    ScrollViewpager vpDevice;
    Unbinder unbinder;
    RoomPagerAdapter mAdapter;
    int groupId;

    /**
     * Used when the system re-creates the page from saved state; groupId then comes back from the
     * arguments.
     */
    public SelectDeviceFragment() {
    }

    public SelectDeviceFragment(int groupId) {
        this.groupId = groupId;
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        setArguments(bundle);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Read from the arguments, so a page re-created through the empty constructor keeps its
        // group id.
        groupId = getArguments().getInt("groupId");
        root = inflater.inflate(R.layout.fragment_select_device, container, false);
        unbinder = ButterKnife.bind(this, root);
        registerEventBus();
        return root;
    }

    @Override
    protected void initVariables() {
        // Stored in the shared helper before the pager adapter is created.
        ViewDataHelper.getInstance().setEditGroup(groupId);
        mAdapter = new RoomPagerAdapter(getChildFragmentManager(), 1);
        vpDevice.setAdapter(mAdapter);
        vpDevice.setCanScroll(true);
        // Keeps up to four pages on each side of the current one alive. Nearby room pages are then
        // not destroyed while the user swipes.
        vpDevice.setOffscreenPageLimit(4);
        tabRoom.setupWithViewPager(vpDevice, true);
    }

    @Override
    public void onFragmentResume() {
        LogUtil.d(TAG, "onFragmentResume ");
        super.onFragmentResume();
    }

    @Override
    protected void initListener() {
        vpDevice.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label and icon are taken from the newly shown page's own isCheckAll. Each
                // room therefore displays its own select-all state.
                RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(position);
                boolean isAll = fragment.isCheckAll();
                tvSelect.setText(isAll ? R.string.key_0150 : R.string.key_0151);
                Drawable drawable = getResources().getDrawable(isAll ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);
                // setCompoundDrawables draws with the drawable's own bounds. The bounds are set to
                // its minimum size first; without them the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelect.setCompoundDrawables(null, null, drawable, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        // Code 22233 carries the new select-all state in event.is. The selected count is
        // recomputed over every page rather than taken from the event. Other codes are ignored.
        switch (event.what) {
            case 22233:
                tvSelectNum.setText(String.format(getString(R.string.key_0184), getSelectData(false).size()));
                tvSelect.setText(event.is ? R.string.key_0150 : R.string.key_0151);
                Drawable drawable = getResources().getDrawable(event.is ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvSelect.setCompoundDrawables(null, null, drawable, null);
                break;
        }

    }

    @OnClick({R.id.select_all_top})
    public void onClick() {
        RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(vpDevice.getCurrentItem());
        // Flips select-all only on the page in view; checks in other rooms stay as they are.
        fragment.checkAll(!fragment.isCheckAll());
    }

    /**
     * Pages are visited in adapter order and their lists appended, so a device checked on two
     * pages appears twice. An adapter with no pages gives an empty list. isOften is passed through
     * to each page unchanged.
     */
    public List<DeviceModel> getSelectData(boolean isOften) {
        List<DeviceModel> data = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(i);
            data.addAll(fragment.getCheckList(isOften));
        }
        return data;
    }

    public List<DeviceModel> getAllData() {
        List<DeviceModel> data = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(i);
            data.addAll(fragment.getAllList());
        }
        return data;
    }

    /**
     * Maps from later pages overwrite equal keys from earlier ones. A null adapter gives an empty
     * map. If any page throws, the entries merged before it are still returned.
     */
    public Map<Integer, Integer> getUpdateList() {
        Map<Integer, Integer> map = new HashMap<>();
        try {
            if (mAdapter != null) {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(i);
                    Map<Integer, Integer> devMap = fragment.getUpdateList();
                    map.putAll(devMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
