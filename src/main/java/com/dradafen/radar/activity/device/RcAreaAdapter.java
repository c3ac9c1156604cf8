/*
 * Renders each ItemBean as a row with its title and a check mark, shown only when the item's id
 * equals checkId. check replaces checkId and redraws every row so the mark moves.
 */
package com.dradafen.radar.activity.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class RcAreaAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    /**
     * Id of the one item to mark; if no item has this id, no row is checked.
     */
    int checkId;
    public RcAreaAdapter(int checkId, List<ItemBean> data) {
        super(R.layout.item_room_check, data);
        this.checkId = checkId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.item_title,item.itemTitle)
                .setVisible(R.id.item_check,item.id == checkId);
    }

    public void check(int id){
        this.checkId = id;
        notifyDataSetChanged();
    }
}
