/*
 * Builds the checklist of devices and groups that can be linked to room rid in home hid, and
 * tracks which rows are ticked. getItemBean gathers candidates from DeviceDataManager and
 * GroupDataManager and turns each into an ItemBean, ticked when it already sits in room rid. It
 * then sorts them by creation time, and convert draws each row from those beans. check, checkAll,
 * isAllCheck and getCheckSize read and flip the itemCheck flags in the adapter's data, and refresh
 * rebuilds the list from the managers.
 */
package com.dradafen.radar.activity.room;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 创建房间关联 列表
 */
public class RoomEditAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
    int rid;
    int hid;

    /**
     * getItemBean runs inside the super call, before rid and hid are assigned, which is why it is
     * static and takes them as arguments.
     */
    public RoomEditAdapter(int rid, int hid) {
        super(R.layout.item_room_device, getItemBean(rid,hid));
        this.rid = rid;
        this.hid = hid;
    }

    /**
     * 获取设备和组数据
     */
    private static List<ItemBean> getItemBean(int rid, int hid) {

        List<ItemBean> data = new ArrayList<>();
        List<DeviceModel> list = DeviceDataManager.getInstance().getDeviceListForHome(hid);
        for (DeviceModel model : list) {
            // Only devices already in room rid or in the home's default room are kept; a device in
            // any other room is skipped.
            if (model.getRoomId()!=rid&&model.getRoomId() != SpData.getInstance().getDefaultRoomId(hid))
                continue;
            // A device for which GroupHelper.isDeviceInGroup(deviceId, rid) is true is not listed
            // as a device row.
            if (GroupHelper.isDeviceInGroup( model.getDeviceId(), rid))
                continue;
            ItemBean itemBean = new ItemBean();
            itemBean.id = model.getDeviceId();
            itemBean.itemTitle = model.getDeviceName();
            //统一获取图标
            itemBean.itemIcon = AppHelper.getDeviceCardIcon(model.getProductId(),false,2);
            itemBean.itemHint = AppHelper.getRoomName(model.getRoomId());
            itemBean.createTime = model.getCreateTime();
            // Ticked means the device is already in room rid; a device from the default room
            // starts unticked.
            itemBean.itemCheck = model.getRoomId() == rid;
            itemBean.model = model;
            data.add(itemBean);
        }
        List<GroupModel> groupList = GroupDataManager.getInstance().getGroupListForHome(hid);
        for (GroupModel model : groupList) {
            // Groups pass the same room filter as devices but have no group-membership check.
            if (model.getRoomId() != rid&&model.getRoomId()!=SpData.getInstance().getDefaultRoomId(hid))
                continue;
            ItemBean itemBean = new ItemBean();
            itemBean.id = model.getGroupId();
            itemBean.itemTitle = model.getGroupName();
            itemBean.itemIcon = AppHelper.getDeviceCardIcon(model.getGroupPid(),false,1);
            itemBean.itemHint = AppHelper.getRoomName(model.getRoomId());
            itemBean.createTime = model.getCreateTime();
            itemBean.itemCheck = model.getRoomId() == rid;
            itemBean.model = model;
            data.add(itemBean);
        }
        // Devices are added before groups, and that order survives for equal creation times
        // because the sort is stable.
        sort(data);
        return data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.item_title, item.itemTitle)
                .setText(R.id.item_hint, item.itemHint)
                .setImageResource(R.id.item_icon, item.itemIcon)
                .setImageResource(R.id.item_check,
                        item.itemCheck ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);
    }

    /**
     * 设备按创建时间排序
     */
    private static void sort(List<ItemBean> list) {
        // Collections.sort is stable, so the list ends up ascending by createTime with ties kept
        // in insertion order. Example: device(5), device(7), group(3), group(5) becomes group(3),
        // device(5), group(5), device(7).
        Collections.sort(list, new Comparator<ItemBean>() {
            @Override
            public int compare(ItemBean o1, ItemBean o2) {
                if (o1.createTime > o2.createTime) {
                    return 1;
                } else if (o1.createTime < o2.createTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void checkAll(boolean isAll) {
        for (ItemBean datum : getData()) {
            // Overwrites every tick, including those that came from the current room assignment.
            datum.itemCheck = isAll;
        }
        notifyDataSetChanged();
    }

    public void check(int position) {
        ItemBean itemBean = getItem(position);
        itemBean.itemCheck = !itemBean.itemCheck;
        notifyItemChanged(position);
    }

    public boolean isAllCheck() {
        // An empty list counts as not all checked, unlike RoomListAdapter.isAllCheck, which
        // returns true when empty.
        if (getData().size() == 0) {
            return false;
        }
        for (ItemBean datum : getData()) {
            if (!datum.itemCheck) {
                return false;
            }
        }
        return true;
    }

    public int getCheckSize() {
        int num = 0;
        for (ItemBean datum : getData()) {
            if (datum.itemCheck) {
                num += 1;
            }
        }
        return num;
    }

    public void refresh() {
        // New ItemBeans are built, so ticks made with check or checkAll are lost and replaced by
        // the current room assignment.
        setNewData(getItemBean(rid,hid));
    }
}
