/*
 * Shows rooms as tiles whose background and text color follow each item's checked flag. It
 * supports single selection (check, getCheckId) and toggling several items (checkItem,
 * getCheckItemList). By default the list comes from RoomDataManager with the first room
 * preselected; a caller can supply its own list instead.
 */
package com.dradafen.radar.activity.add;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.RoomDataManager;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public RoomAdapter() {
        super(R.layout.item_room, getItemBean());
    }

    /**
     * Uses the caller's list as given, with no preselection.
     */
    public RoomAdapter( List<ItemBean> data) {
        super(R.layout.item_room, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // Checked items get a blue background and white text; unchecked ones get gray with dark
        // text.
        helper.setText(R.id.item_title,item.itemTitle)
                .setBackgroundRes(R.id.rl_item,item.itemCheck ? R.drawable.shape_blue_corners_8 : R.drawable.shape_gray_corners_8)
                .setTextColor(R.id.item_title, Color.parseColor(item.itemCheck ? "#ffffff" : "#333333"));

    }

    private static List<ItemBean> getItemBean() {
        List<ItemBean> data = new ArrayList<>();
        List<RoomModel> roomModels = RoomDataManager.getInstance().getRoomList();
        for (RoomModel model : roomModels) {
            data.add(new ItemBean(model.getRoomId(),false,model.getRoomName()));
        }
        // The first room starts selected, so getCheckId returns its id without user action. An
        // empty room list leaves nothing checked, and getCheckId then returns -1.
        if (data.size()>0){
            data.get(0).itemCheck = true;
        }
        return data;
    }

    /**
     * Clears every other item, so at most one stays checked afterward.
     */
    public void check(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).itemCheck = i == position;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the first checked item in list order, or -1 if none is checked.
     */
    public int getCheckId(){

        for (ItemBean datum : getData()) {
            if (datum.itemCheck){
                return datum.id;
            }
        }
        return -1;

    }


    /**
     * Flips only this item and redraws just that row, which allows several items to be checked at
     * once. An invalid position throws from getData().get.
     */
    public void checkItem(int position) {
       ItemBean itemBean = getData().get(position);
        itemBean.itemCheck = !itemBean.itemCheck;
        notifyItemChanged(position);
    }

    /**
     * Collects the checked items into a new list in adapter order; the list is empty when none is
     * checked.
     */
    public List<ItemBean> getCheckItemList() {

        List<ItemBean> itemBeans = new ArrayList<>();

        for (ItemBean datum : getData()) {
            if (datum.itemCheck){
                itemBeans.add(datum);
            }
        }
        return itemBeans;
    }
}
