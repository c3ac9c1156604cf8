package com.dradafen.radar.activity.add;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.ArrayList;

/**
 * Devices found while adding over Bluetooth: icon, product name and MAC (itemHint); starts empty
 * and grows with addData.
 */
public class AddBleAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public AddBleAdapter() {
        // Starts with a new empty list so addData can append to it.
        super(R.layout.item_add_ble_device, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean bean) {
        // itemIcon must be a drawable resource id.
        helper.setText(R.id.item_title, bean.itemTitle)
                .setText(R.id.item_hint, bean.itemHint)
                .setImageResource(R.id.item_icon, bean.itemIcon);
    }
}
