/*
 * Lets the user reorder devices and groups within each room and saves the new order when the menu
 * is tapped. A RoomPagerAdapter supplies one RoomDeviceFragment per room to a swipeable pager
 * linked to a tab bar. The save handler walks each page's current card list and writes each card's
 * 1-based position to its device or group, using a separate sort field for non-default rooms. It
 * then posts an event and closes.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.ui.ScrollViewpager;
import com.dradafen.radar.ui.tablayout.TabLayout;

/**
 * 设备排序
 */
public class DeviceSortActivity extends BaseActionActivity {

    @BindView(R.id.view_title)
    TextView mViewTitle;
    @BindView(R.id.tab_room)
    TabLayout tabRoom;
    @BindView(R.id.vp_device)
    ScrollViewpager vpDevice;
    /**
     * Source of the room pages; the save handler asks it for each page again to read the reordered
     * lists.
     */
    RoomPagerAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_device_sort, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0222), getString(R.string.key_0145));
        mViewTitle.setText(getString(R.string.key_0153));
    }

    @Override
    protected void initVariables() {
        mAdapter = new RoomPagerAdapter(getSupportFragmentManager(), 0);
        vpDevice.setAdapter(mAdapter);
        vpDevice.setCanScroll(true);
        // Keeps up to four pages on each side of the current one alive, so nearby rooms' fragments
        // and their card lists are retained while swiping.
        vpDevice.setOffscreenPageLimit(4);

        tabRoom.setupWithViewPager(vpDevice, true);
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tb_menu)
    public void onViewClicked() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each page is cast to RoomDeviceFragment, whose current list holds the order as the
            // user left it.
            RoomDeviceFragment fragment = (RoomDeviceFragment) mAdapter.getItem(i);
            for (int j = 0; j < fragment.getCurCardList().size(); j++) {
                CardBean item = fragment.getCurCardList().get(j);
                // A card with neither a device nor a group is skipped; later items and rooms are
                // still saved.
                if (item.deviceModel == null && item.groupModel == null){
                    continue;
                }
                // The position is 1-based and counts skipped empty cards, so with an empty first
                // card the next card gets 2, not 1.
                int sortNum = j + 1;
                if (item.deviceModel != null) {
                    DeviceModel model = item.deviceModel;
                    // Default-room order and per-room order are kept in separate fields, so
                    // sorting inside a room leaves the default-room order unchanged.
                    if (AppHelper.isDefaultRoom(fragment.getCurRid())) {
                        model.setSortNum(sortNum);
                    } else {
                        model.setUnDefaultRoomSortNum(sortNum);
                    }
                    model.save();
                } else {
                    GroupModel groupModel = item.groupModel;
                    if (AppHelper.isDefaultRoom(fragment.getCurRid())) {
                        groupModel.setSortNum(sortNum);
                    } else {
                        groupModel.setUnDefaultRoomSortNum(sortNum);
                    }
                    groupModel.save();
                }
            }
        }
        // The event is posted only after every page has been saved, and it carries no payload.
        postEvent(EventMsgObjFactory.createEventMsgObj(22232));
        ToastUtils.show(R.string.key_0126);
        finish();
    }

}
