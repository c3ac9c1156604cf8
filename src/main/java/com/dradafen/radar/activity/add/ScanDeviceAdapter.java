/*
 * Renders each ItemBean as a cell of the item_scan_device layout, showing its title text and its
 * icon.
 */
package com.dradafen.radar.activity.add;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class ScanDeviceAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public ScanDeviceAdapter(List<ItemBean> dataList) {
        super(R.layout.item_scan_device, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean bean) {
        // itemIcon is applied as a drawable resource id; the scan callback fills it with mipmap
        // ids.
        helper.setText(R.id.item_title, bean.itemTitle)
                .setImageResource(R.id.item_icon, bean.itemIcon);
    }
}
