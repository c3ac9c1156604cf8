/*
 * Renders ItemBean rows for the group screen and holds the edit-mode flag plus each row's
 * itemCheck selection. The activity switches edit mode, toggles checks and reads the check count
 * and the all-checked state through the helpers here. Each change to a check is followed by a
 * notify call so the check icons redraw.
 */
package com.dradafen.radar.activity.group;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.iot.model.DeviceModel;

import java.util.List;

public class GroupDeviceAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    /**
     * While true, each row shows its check icon; every change to this flag resets all checks.
     */
    boolean editMode;

    public GroupDeviceAdapter(List<ItemBean> data) {
        super(R.layout.item_group_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        boolean isDevice = item.model instanceof DeviceModel;

        // The check icon is laid out only in edit mode (setGone with true shows it). The blink
        // button is visible only when the row wraps a DeviceModel.
        helper.setText(R.id.item_title, Html.fromHtml(item.itemTitle))
                .setText(R.id.item_hint, item.itemHint)
                .setGone(R.id.item_check, editMode)
                .setImageResource(R.id.item_check, item.itemCheck ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal)
                .setVisible(R.id.item_blink, isDevice)
                .setImageResource(R.id.item_icon, item.itemIcon)
                .addOnClickListener(R.id.item_blink);

        // The error button is visible only for rows whose state is 2.
        helper.setVisible(R.id.item_error, item.state == 2)
                .addOnClickListener(R.id.item_error);
    }

    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;

        for (ItemBean item : mData) {
            item.itemCheck = false;
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void check(int position) {
        // Positions past the end are ignored rather than thrown on.
        if (position < getData().size()) {
            getData().get(position).itemCheck = !getData().get(position).itemCheck;
            notifyItemChanged(position);
        }
    }

    public void checkAll(boolean isCheck) {
        for (ItemBean itemBean : mData) {
            itemBean.itemCheck = isCheck;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no row is unchecked.
     */
    public boolean isCheckAll() {
        for (ItemBean itemBean : getData()) {
            if (!itemBean.itemCheck)
                return false;
        }
        return true;
    }

    public int getCheckNum() {
        int num = 0;
        for (ItemBean itemBean : getData()) {
            if (itemBean.itemCheck)
                num++;
        }
        return num;
    }
}
