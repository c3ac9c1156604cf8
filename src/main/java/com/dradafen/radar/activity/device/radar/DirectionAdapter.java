/*
 * Renders group devices as rows with a title, hint and check icon, keeping each row's checked
 * state in its ItemBean. One adapter serves both the overview list and the picking screen,
 * switched by type.
 */
package com.dradafen.radar.activity.device.radar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class DirectionAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public DirectionAdapter(List<ItemBean> dataBeanList) {
        super(R.layout.item_direction, dataBeanList);
    }

    /**
     * With type 0, the default, the hint and next arrow show and the check icon is gone. Type 1
     * shows the check icon, removes the hint and makes the arrow invisible while keeping its
     * space.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        helper.setText(R.id.item_title, item.itemTitle)
                .setText(R.id.item_hint, item.itemHint)
                .setImageResource(R.id.item_check,
                        item.itemCheck ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal)
                .setGone(R.id.item_hint, type == 0)
                .setVisible(R.id.item_next, type == 0)
                .setGone(R.id.item_check, type == 1)
                .addOnClickListener(R.id.item_blink);
    }

    public void check(int index) {
        ItemBean bean = getItem(index);
        // Flips the stored state and rebinds only that row.
        bean.itemCheck = !bean.itemCheck;
        notifyItemChanged(index);
    }

    public List<Integer> getCheckIds() {
        List<Integer> dids = new ArrayList<>();
        // Ids come back in data order, checked rows only, and the list is empty when none is
        // checked.
        for (ItemBean bean : getData()) {
            if (bean.itemCheck) {
                dids.add(bean.id);
            }
        }
        return dids;
    }
}
