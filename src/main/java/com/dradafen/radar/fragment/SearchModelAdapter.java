/*
 * Binds search rows to item_search_model. Each row shows an HTML-rendered title, a hint and an
 * icon, and a blink button appears only for DeviceModel rows. When setShowState is on, an error
 * icon shows for rows whose state is 2. isExist and isExistLong scan every row linearly, matching
 * on id or idLong.
 */
package com.dradafen.radar.fragment;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.DeviceModel;

import java.util.List;

public class SearchModelAdapter extends BaseQuickAdapter<ItemBean,BaseViewHolder> {
    
    /**
     * Read on every bind, so rows bound after setShowState reflect the new value.
     */
    boolean   showState = false;
    
    public SearchModelAdapter(List<ItemBean> data) {
        super(R.layout.item_search_model, data);
    }
    
    
    public void setShowState(boolean showState) {
        this.showState = showState;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        boolean isDevice = item.model instanceof DeviceModel;
        // itemTitle goes through Html.fromHtml, so markup in titles is rendered rather than shown
        // literally.
        helper.setText(R.id.item_title, Html.fromHtml(item.itemTitle))
                .setText(R.id.item_hint, item.itemHint)
                .setImageResource(R.id.item_icon, item.itemIcon)
                .setVisible(R.id.item_blink, isDevice)
                .addOnClickListener(R.id.item_blink);
        // item_error is only touched while showState is set; a row with state 2 shows it and any
        // other state hides it.
        if (showState) {
            helper.setVisible(R.id.item_error, item.state == 2)
                    .addOnClickListener(R.id.item_error);
        }
        
    }
    
    
    public boolean isExist(int did) {
        for (ItemBean datum : getData()) {
            if (datum.id == did)
                return true;
        }
        return false;
    }
    
    /**
     * The int argument is widened to long and compared with idLong.
     */
    public boolean isExistLong(int did) {
        for (ItemBean datum : getData()) {
            if (datum.idLong == did)
                return true;
        }
        return false;
    }
}
