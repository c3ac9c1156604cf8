/*
 * Shows scene icons in which one position is drawn in its selected form. That position is set at
 * construction, changed through setClickPosition and read back by getClickPosition, and each row
 * redraws from it on binding.
 */
package com.dradafen.radar.activity.device.radar;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;

import java.util.List;

public class IconAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
    /**
     * Layout position of the highlighted row; it has no range check, so a position outside the
     * data highlights nothing.
     */
    private int clickPosition = 0;

    public IconAdapter(List<ItemBean> dataBeanList, int clickPosition) {
        super(R.layout.item_icon, dataBeanList);
        this.clickPosition = clickPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        int position = helper.getLayoutPosition();
        boolean isEffective = position == clickPosition;
        // The icon depends on the row position, not the item, and is passed 1-based: position 0
        // asks for icon 1 and position 2 for icon 3.
        helper.setImageResource(R.id.item_icon, AppHelper.getSceneIconCheck(position + 1, isEffective));

        ImageView icon = helper.getView(R.id.item_icon);
    }


    public void setClickPosition(int position) {
        notifyItemChanged(clickPosition);  // 刷新原有的
        // The old row is refreshed before the field changes so it redraws unselected; passing the
        // current position just redraws that row.
        this.clickPosition = position;
        notifyItemChanged(position); // 刷新选中的item
    }

    public int getClickPosition() {
        return clickPosition;
    }
}
