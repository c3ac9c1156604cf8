/*
 * Lists the groups of one type from GroupDataManager as selectable tiles, followed by one trailing
 * tile with no title that shows an add image. The list is built once when the adapter is created.
 * check and unCheckAll rewrite the selection flags and redraw. getCheckId and getCheck read back
 * the first selected item.
 */
package com.dradafen.radar.activity.add;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public GroupAdapter() {
        // The data is read from the manager only here, so later changes in the manager do not show
        // until a new adapter is made.
        super(R.layout.item_room, getItemBean());
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // A null title marks the trailing add tile built in getItemBean; it gets an image
        // background and no text instead of the checked/unchecked styling.
        if(item.itemTitle == null){
            helper.setBackgroundRes(R.id.rl_item,R.mipmap.ic_garage_lamp_add_linkage);
            helper.setVisible(R.id.item_title,false);
        }else {
            helper.setVisible(R.id.item_title,true);
            helper.setText(R.id.item_title,item.itemTitle)
                .setBackgroundRes(R.id.rl_item,item.itemCheck ? R.drawable.shape_blue_corners_8 : R.drawable.shape_gray_corners_8)
                .setTextColor(R.id.item_title, Color.parseColor(item.itemCheck ? "#ffffff" : "#333333"));
        }
    }

    private static List<ItemBean> getItemBean() {
        List<ItemBean> data = new ArrayList<>();
        List<GroupModel> roomModels = GroupDataManager.getInstance().getGroupList();
        for (GroupModel model : roomModels) {
            // Only groups whose type equals 4 are listed; all others are skipped.
            if (model.getGroupType() != 4){
                continue;
            }
            ItemBean itemBean = new ItemBean(model.getGroupId(), false, model.getGroupName());
            // The source model is attached so callers of getCheck can reach the full group, not
            // just its id and name.
            itemBean.model = model;
            data.add(itemBean);
        }
        // The add tile is always appended, even when no group matches, so the list is never empty.
        // Its id is -1.
        data.add(new ItemBean(-1,false,null));

        return data;
    }

    public void check(int position) {
        for (int i = 0; i < getData().size(); i++) {
            // Single selection: the item at position becomes checked and every other item is
            // cleared. A position outside the list clears all of them.
            getData().get(i).itemCheck = i == position;
        }
        notifyDataSetChanged();
    }

    public void unCheckAll(){
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).itemCheck = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nothing is checked. Because the add tile's id is also -1, checking that tile
     * gives the same result.
     */
    public int getCheckId(){

        for (ItemBean datum : getData()) {
            if (datum.itemCheck){
                return datum.id;
            }
        }
        return -1;

    }

    public ItemBean getCheck(){

        for (ItemBean datum : getData()) {
            if (datum.itemCheck){
                return datum;
            }
        }
        return null;

    }
}
