/*
 * Binds each ItemBean's title into item_title of whatever row layout the caller supplies, and can
 * cap the height of its RecyclerView.
 */
package com.dradafen.radar.ui.dialog;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.ScreenUtils;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {


    public ItemAdapter(int layoutResId, List<ItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        helper.setText(R.id.item_title, item.itemTitle);
    }

    /**
     * Sets the RecyclerView to full width (-1 is MATCH_PARENT). Below limitLine items it wraps the
     * height (-2 is WRAP_CONTENT). At or above the limit it fixes the height to limitLine rows of
     * itemHeight dp; for example, a limit of 5 and 40 dp gives 5 times dp2px(40), and further rows
     * scroll. It then refreshes the list.
     */
    public void notifyWithLimitItemNumb(int limitLine, int itemHeight, RecyclerView rvView) {
        ViewGroup.LayoutParams layoutParams = rvView.getLayoutParams();
        layoutParams.width = -1;
        if (getData().size() < limitLine) {
            layoutParams.height = -2;
        } else {
            layoutParams.height = ScreenUtils.dp2px(App.getApp(), itemHeight) * limitLine;

        }
        rvView.setLayoutParams(layoutParams);

        notifyDataSetChanged();
    }
}
