package com.dradafen.radar.ui.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

/**
 * Home rows of the home switcher: the name, and a check mark on the current home.
 */
public class FamilyAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public FamilyAdapter(int layoutResId, List<ItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // Rows are recycled, so the check mark is set both ways on every bind rather than only
        // shown.
        helper.setText(R.id.item_title, item.itemTitle)
                .setVisible(R.id.item_check, item.itemCheck);
    }
}
