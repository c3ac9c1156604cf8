/*
 * Binds cards that each hold either a device or a group into list rows showing a title, a room
 * hint and a type icon. The mode passed in at construction picks the row controls. Mode 0 shows a
 * sort handle on every row but the first. Mode 1 shows a check icon and a blink button, and marks
 * offline devices. checkAll and check change the cards' cardCheck flags and redraw, so the check
 * icon follows them.
 */
package com.dradafen.radar.activity.device;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;

import java.util.List;

public class DeviceRoomAdapter extends BaseQuickAdapter<CardBean, BaseViewHolder> {


    /**
     * Row mode, fixed at construction. Only 0 and 1 change the controls, and other values show
     * just the title, hint and icon.
     */
    int type;

    public DeviceRoomAdapter(int layoutResId, List<CardBean> data,int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardBean item) {
        // A card with neither a device nor a group returns before any view is set.
        if (item.deviceModel == null && item.groupModel == null)return;
        String hint1;
        String hint2;
        int typeIcon;
        if (item.deviceModel != null) {
            DeviceModel deviceModel = item.deviceModel;
            String pid = deviceModel.getProductId();
            hint1 = AppHelper.getDeviceName(deviceModel);
            hint2 = AppHelper.getRoomName(deviceModel.getRoomId());
            // Devices pass 2 and groups pass 1 as the last icon argument, so the two kinds can map
            // to different icons.
            typeIcon = AppHelper.getDeviceCardIcon(pid, false, 2);
        }else{
            GroupModel groupModel = item.groupModel;
            String pid = GroupHelper.getPid(groupModel);
            hint1 = groupModel.getGroupName();
            hint2 = AppHelper.getRoomName(groupModel.getRoomId());
            typeIcon = AppHelper.getDeviceCardIcon(pid, false, 1);
        }
        helper.setText(R.id.item_hint, hint2);
        helper.setImageResource(R.id.item_icon, typeIcon);

        if (type == 0) {
            helper.setVisible(R.id.item_check,false);
            // The first row never gets a sort handle, so only rows from position 1 can be dragged
            // by it.
            helper.setVisible(R.id.item_sort,helper.getLayoutPosition() != 0);
            helper.setGone(R.id.item_blink,false);
            helper.addOnClickListener(R.id.item_sort);
        }else if (type == 1) {

            // Mode 1 reads the card as a device for the online check, so its cards are expected to
            // carry a device.
            DeviceModel deviceModel = item.deviceModel;
            hint1 = (deviceModel.isOnline()) ? hint1 : AppHelper.getOfflineString(hint1);
            helper.setVisible(R.id.item_sort,false);
            helper.setVisible(R.id.item_check,true);
            helper.setVisible(R.id.item_blink,true);
            helper.addOnClickListener(R.id.item_blink);

            // A disabled card always shows the disabled icon, whatever its check state. An enabled
            // card shows selected or normal according to cardCheck.
            helper.setImageResource(R.id.item_check, !item.enable?R.mipmap.ic_unselected_disable :(item.cardCheck?R.mipmap.ic_day_select:R.mipmap.ic_day_normal));
        }
        // The title is set last, so the offline text from mode 1 is used. It goes through
        // Html.fromHtml, so any markup in the text is rendered.
        helper.setText(R.id.item_title, Html.fromHtml(hint1));
    }

    public void checkAll(boolean checked){
        for (CardBean cardBean: getData()) {
            // Disabled cards keep their current check state, so checkAll(false) does not clear
            // them.
            if (!cardBean.enable) continue;
            cardBean.cardCheck = checked;
        }
        notifyDataSetChanged();
    }

    /**
     * local is a data index and must be within the list. The card's check state is flipped and
     * only that row is redrawn.
     */
    public void check(int local){
        CardBean cardBean = getData().get(local);
        cardBean.cardCheck = !cardBean.cardCheck;
        notifyItemChanged(local);
    }
}
