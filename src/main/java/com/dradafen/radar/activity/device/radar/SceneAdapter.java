package com.dradafen.radar.activity.device.radar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;

import java.util.List;

/**
 * Scene grid: each scene's name under its icon (itemIcon, 1..15), the checked scene with the
 * highlighted icon; an entry without an icon shows the add icon.
 */
public class SceneAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public SceneAdapter(List<ItemBean> data) {
        super(R.layout.item_scene, data);
    }

    /**
     * The breaker screen passes type 1; its scenes are drawn the same way.
     */
    public SceneAdapter(List<ItemBean> data, int type) {
        this(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // AppHelper picks the icon from itemIcon and itemCheck.
        helper.setText(R.id.item_title, item.itemTitle)
                .setImageResource(R.id.item_icon, AppHelper.getSceneIconCheck(item.itemIcon, item.itemCheck));
    }

    /**
     * Single selection; clears every other item.
     */
    public void check(int position) {
        for (int i = 0; i < getData().size(); i++) {
            // A position outside the list, such as -1, clears every item.
            getData().get(i).itemCheck = i == position;
        }
        // Redraws the whole grid, since the old and new checked items both change.
        notifyDataSetChanged();
    }
}
