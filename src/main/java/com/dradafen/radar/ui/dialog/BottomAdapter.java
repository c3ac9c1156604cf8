/*
 * Binds each ItemBean's title into an item_cmd2 row and picks a background by position so the rows
 * read as one rounded block. A single row gets the single background; otherwise row 0 gets top,
 * the last row gets bottom and the rest get center, so three rows come out as top, center, bottom.
 * The divider is hidden on a single row and on the last row.
 */
package com.dradafen.radar.ui.dialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class BottomAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {


    public BottomAdapter(List<ItemBean> data) {
        super(R.layout.item_cmd2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        helper.setText(R.id.item_name, item.itemTitle);

        // 处理一下列表上下圆角样式
        if (getData().size() < 2) { // 仅一条
            helper.setBackgroundRes(R.id.item_view, R.mipmap.bg_item_single);
            helper.setVisible(R.id.item_line, false);
        } else {
            if (helper.getLayoutPosition() == 0) {
                helper.setBackgroundRes(R.id.item_view, R.mipmap.bg_item_top);
            } else if (helper.getLayoutPosition() == getData().size() - 1) {
                helper.setBackgroundRes(R.id.item_view, R.mipmap.bg_item_bottom);
                helper.setVisible(R.id.item_line, false);
            } else {
                helper.setBackgroundRes(R.id.item_view, R.mipmap.bg_item_center);
            }
        }


    }
}
