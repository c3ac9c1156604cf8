/*
 * Adapter for ItemBean rows on one layout, showing a title and a hint. When the hint is empty, a
 * string resource replaces it in a different color.
 */
package com.dradafen.radar.activity.device;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class BindDeviceAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public BindDeviceAdapter(List<ItemBean> data) {
        super(R.layout.item_8key_bind_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // Text and color test the same emptiness, so a row never pairs the placeholder text with
        // the normal hint color.
        helper.setText(R.id.item_title, item.itemTitle)
                .setText(R.id.item_hint, TextUtils.isEmpty(item.itemHint) ? mContext.getString(R.string.key_0348) : item.itemHint)
                .setTextColor(R.id.item_hint, Color.parseColor(TextUtils.isEmpty(item.itemHint) ? "#4FB3FE" : "#999999"));
    }
}
