/*
 * Binds ItemBean rows with a check icon, a title and a blink button, keeping the check state on
 * the beans themselves. check and checkAll change any item, enabled or not, while isCheckAll and
 * getCheckNum count only enabled items.
 */
package com.dradafen.radar.activity.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<ItemBean,BaseViewHolder> {

    public SearchAdapter(List<ItemBean> data) {
        super(R.layout.item_search_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        // Disabled wins over checked: a disabled item shows the disabled icon whatever its check
        // state.
        helper.setImageResource(R.id.item_check,!item.itemEnable ? R.mipmap.ic_unselected_disable
                : item.itemCheck ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal);

        // Registering item_blink lets the host catch taps on it through the item child click
        // listener.
        helper.setText(R.id.item_title,item.itemTitle)
                .addOnClickListener(R.id.item_blink);
    }

    /**
     * Toggles even disabled items, so callers must test itemEnable first.
     */
    public void check(int adapterPosition) {
        ItemBean cardBean = getItem(adapterPosition);
        cardBean.itemCheck = !cardBean.itemCheck;

        notifyItemChanged(adapterPosition);
    }

    public void checkAll(boolean isCheck) {
        for (ItemBean cardBean : getData()) {
            cardBean.itemCheck = isCheck;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list or one where every unchecked item is disabled.
     */
    public boolean isCheckAll() {
        for (ItemBean cardBean : getData()) {
            if (!cardBean.itemCheck && cardBean.itemEnable) {
                return false;
            }
        }
        return true;
    }

    public int getCheckNum() {
        int num = 0;

        for (ItemBean cardBean : getData()) {
            if (cardBean.itemCheck && cardBean.itemEnable) {
                num++;
            }
        }
        return num;
    }

    /**
     * Linear scan for any item whose id equals the given value.
     */
    public boolean isExist(int didOnService) {
        for (ItemBean itemBean :getData()){
            if(itemBean.id == didOnService){
                return true;
            }
        }

        return false;
    }
}
