/*
 * Feeds the room-management list with the rooms of home hid and keeps the list mode, which decides
 * what each row shows. getItemBean turns every room except those of type 1 into an ItemBean with
 * its id and name. convert shows the arrow in normal mode, the tick in edit mode and the
 * move-to-top button in sort mode. The tick methods, getCheckIds and removeItem work on the
 * adapter's data list, which refresh replaces with a fresh load.
 */
package com.dradafen.radar.activity.room;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.RoomDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理 列表适配器
 */
public class RoomListAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    // 正常
    public static final int STATE_NORMAL = 0;
    // 编辑
    public static final int STATE_EDIT = 1;
    // 排序
    public static final int STATE_SORT = 2;
    // 列表状态
    private int state;
    /**
     * Kept so refresh can reload; getItemBean takes hid as an argument because it runs inside
     * super before this field is set.
     */
    private int hid;

    public RoomListAdapter(int hid) {
        super(R.layout.item_room_list, getItemBean(hid));
        this.hid = hid;
    }

    /**
     * 获取房间数据（跳过默认房间）
     */
    private static List<ItemBean> getItemBean(int hid) {
        List<RoomModel> roomList = RoomDataManager.getInstance().getRoomList(hid);
        List<ItemBean> data = new ArrayList<>();
        for (RoomModel model : roomList) {
            // Rooms of type 1 are left out, so they cannot be ticked, deleted or reordered here.
            if (model.getRoomType()==1)
                continue;
            ItemBean itemBean = new ItemBean();
            itemBean.id = model.getRoomId();
            itemBean.itemTitle = model.getRoomName();
            data.add(itemBean);
        }

        return data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setVisible(R.id.item_next, state == STATE_NORMAL)
                .setVisible(R.id.item_select, state == STATE_EDIT)
                .setVisible(R.id.item_sort, state == STATE_SORT&&helper.getLayoutPosition()!=0);

        helper.setText(R.id.item_title, item.itemTitle)
                .setText(R.id.item_hint2, item.itemHint2)
                .setImageResource(R.id.item_select, item.itemCheck ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal)
                .addOnClickListener(R.id.item_sort);
    }

    public int getState() {
        return state;
    }

    public void changeMenu(int state) {
        this.state = state;
        // Only entering edit mode clears the ticks; switching to normal or sort keeps them.
        if (state == STATE_EDIT) {
            for (ItemBean datum : getData()) {
                datum.itemCheck = false;
            }
        }
        notifyDataSetChanged();
    }

    public void checkAll(boolean isAll) {
        for (ItemBean datum : getData()) {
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
        // Returns true for an empty list, since no unticked item is found.
        for (ItemBean datum : getData()) {
            if (!datum.itemCheck) {
                return false;
            }
        }
        return true;
    }

    public void refresh() {
        setNewData(getItemBean(hid));
    }

    public List<Integer> getCheckIds() {
        List<Integer> list = new ArrayList<>();
        for (ItemBean datum : getData()) {
            if (datum.itemCheck) {
                list.add(datum.id);
            }
        }
        return list;
    }

    public void removeItem(int rid) {
        int index = -1;
        // Removes the first row with this id by index; if none matches, nothing changes.
        for (int i = 0; i <getData().size(); i++) {
            ItemBean itemBean = getData().get(i);
            if (itemBean.id==rid){
                index = i;
                break;
            }
        }
        if (index!=-1){
            remove(index);
        }
    }
}
