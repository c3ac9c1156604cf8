/*
 * Single-choice room list: the rows are built once from RoomDataManager's rooms, and only the row
 * whose id equals checkId shows the check mark.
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

public class RoomChangeAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    /**
     * Id of the checked room, read directly by RoomChangeActivity when saving; an id that matches
     * no room leaves every row unchecked.
     */
    int checkId;

    public RoomChangeAdapter(int checkId) {
        super(R.layout.item_room_check, getItemBean());
        this.checkId = checkId;
    }

    /**
     * Static because it runs inside the super call, before the instance exists; an empty room list
     * gives an adapter with no rows.
     */
    private static List<ItemBean> getItemBean() {
        List<RoomModel> rooms = RoomDataManager.getInstance().getRoomList();
        List<ItemBean> itemBeans = new ArrayList<>();
        for (RoomModel roomModel : rooms) {
            ItemBean itemBean = new ItemBean();
            itemBean.id = roomModel.getRoomId();
            itemBean.itemTitle = roomModel.getRoomName();
            itemBeans.add(itemBean);
        }
        return itemBeans;
    }


    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.item_title, item.itemTitle)
                .setVisible(R.id.item_check, item.id == checkId);
    }

    public void check(int id) {
        this.checkId = id;
        // Rebinds all rows, since both the previously checked row and the new one must redraw.
        notifyDataSetChanged();
    }
}
