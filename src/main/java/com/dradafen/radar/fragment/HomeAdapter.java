/*
 * Binds the home grid of cards, where each card shows either one device or one group, plus an add
 * card, and runs an edit mode in which cards of one kind can be checked. Rendering happens in
 * convert, which reads online and on/off state through the helper classes and picks icons,
 * background, status text and check mark from that state and from the current menu mode. The
 * fields isMenuMode and menuType are shared by rendering and by the selection queries (checkAll,
 * getCheckNum, getCheckIds and the others). Those queries give only empty or zero results until
 * setMenuMode has chosen device or group mode. updateOnceDevice and updateOnceGroupId replace one
 * card's model with the latest copy from the data managers and redraw only that row.
 */
package com.dradafen.radar.fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.DeviceHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseItemDraggableAdapter<CardBean, BaseViewHolder> {

    /**
     * True while the grid is in edit mode; convert shows check marks and edit-mode dimming only
     * when this is true, and menuType picks which kind of card is being edited.
     */
    boolean isMenuMode = false;
    /**
     * Which kind of card is editable, as one of the three MENU_TYPE constants below; under
     * MENU_TYPE_NONE the selection queries return empty or zero.
     */
    int menuType = MENU_TYPE_NONE;
    public final static int MENU_TYPE_NONE = 0;//非编辑模式
    public final static int MENU_TYPE_DEVICE = 1;//设备编辑模式
    public final static int MENU_TYPE_GROUP = 2;//组编辑模式

    private static final String TAG = "HomeAdapter";

    public HomeAdapter(List<CardBean> data) {
        super(data);
        // The layout follows CardBean.cardType directly, so each cardType in the data must be one
        // of the values registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<CardBean>() {
            @Override
            protected int getItemType(CardBean entity) {
                //根据你的实体类来判断布局类型
                return entity.cardType;
            }
        });

        //0: 设备/组卡片, 5: 添加卡片
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_card_device)
                .registerItemType(5, R.layout.item_card_add)
        ;
    }


    @Override
    protected void convert(BaseViewHolder helper, CardBean item) {
        // Any exception while binding is printed and swallowed, so a bad card leaves its row
        // partly bound instead of ending the list rendering.
        try {

            switch (item.cardType) {
                case 0: {
                    // A type-0 card with neither model binds nothing.
                    if (item.deviceModel == null && item.groupModel == null) return;

                    // A device model wins when both are set; the group branch runs only when
                    // deviceModel is null.
                    if (item.deviceModel != null) {
                        //region 设备
                        boolean isOnOff = DeviceHelper.isOnOff(item.deviceModel);
                        String pid = item.deviceModel.getProductId();
                        String roomString = AppHelper.getRoomName(item.deviceModel.getRoomId());
                        String deviceNameString = AppHelper.getDeviceName(item.deviceModel);
                        int deviceState = item.deviceModel.getDeviceStatus();

                        boolean isOnLine = isDeviceOnline(item);
                        // An offline device is drawn as off, so its icons and status text never
                        // show it as on.
                        if (!isOnLine) {
                            isOnOff = false;
                        }

                        // The last argument is the card category passed to the icon lookup: 2 here
                        // for devices, 1 in the group branch.
                        int drawableResId = AppHelper.getDeviceCardIcon(pid, isOnOff, 2);//卡片分类
                        int stateResId = AppHelper.getDeviceCardStateIcon(pid, isOnOff);

                        // invoke() must run before getStatusStr(), because statusStr stays null
                        // until invoke fills it.
                        String statusStr = new StateBean(item, isOnOff, pid, deviceNameString, deviceState).invoke().getStatusStr();
                        boolean select = item.cardCheck;

                        //确定背景
                        int bgResId = R.mipmap.bg_card_device;
                        // The card is dimmed when it is offline, or when group cards are being
                        // edited, so device cards look inactive while groups are the editable
                        // kind.
                        if ((isMenuMode && menuType == MENU_TYPE_GROUP) || !isOnLine)
                            bgResId = R.mipmap.bg_card_device_offline;

                        // Status text uses the accent colour when online and the grey unchecked
                        // colour when offline.
                        int hintColor = isOnLine?AppHelper.getColor(R.color.colorAccent):AppHelper.getColor(R.color.text_uncheck);

                        helper.setImageResource(R.id.item_icon_indicator,stateResId);
                        // The check mark shows only in device edit mode; registering item_icon
                        // makes taps on the icon reach the adapter's child-click listener.
                        helper.setGone(R.id.item_check, isMenuMode && menuType == MENU_TYPE_DEVICE).
                                setText(R.id.item_title, deviceNameString).
                                setText(R.id.item_room, roomString).
                                setText(R.id.item_status, statusStr).
                                setTextColor(R.id.item_status, hintColor).
                                setImageResource(R.id.item_icon, drawableResId).
                                setBackgroundRes(R.id.item_view, bgResId).
                                addOnClickListener(R.id.item_icon).
                                setImageResource(R.id.item_check, select ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal)
                        .setVisible(R.id.item_room,true).setVisible(R.id.item_status,true);

                        // The dot marks the mesh device whose MAC equals the mesh manager's
                        // current device MAC; for other devices it is set hidden, which also
                        // clears a dot left on a recycled row.
                        if (AppHelper.isBleMeshDevice(item.deviceModel)) {
                            helper.setVisible(R.id.item_blu_dot, isMainMac(item.deviceModel));//标记当前直连的蓝牙设备
                        } else {
                            helper.setVisible(R.id.item_blu_dot, false);
                        }
                        //endregion
                    } else {
                        //region 组
                        boolean isOnOff = GroupHelper.isOnOff(item.groupModel);
                        String pid = GroupHelper.getPid(item.groupModel);
                        String deviceNameString = item.groupModel.getGroupName();

                        boolean isOnLine = isGroupOnline(item);
                        if (!isOnLine) {
                            isOnOff = false;
                        }

                        String roomString = AppHelper.getRoomName(item.groupModel.getRoomId());

                        int drawableResId = AppHelper.getDeviceCardIcon(pid, isOnOff, 1);//卡片分类
                        int stateResId = AppHelper.getDeviceCardStateIcon(pid, isOnOff);

                        boolean select = item.cardCheck;

                        //确定背景
                        int bgResId;
                        int hintColor;
                        // In device edit mode group cards are dimmed and greyed whatever their
                        // state; otherwise only the background follows online state, and the
                        // status colour stays accent even for an offline group.
                        if (isMenuMode && menuType == MENU_TYPE_DEVICE) {
                            bgResId = R.mipmap.bg_card_device_offline;
                            hintColor = AppHelper.getColor(R.color.text_uncheck);
                        } else {
                            if (isGroupOnline(item)) {
                                bgResId = R.mipmap.bg_card_device;
                            } else {
                                bgResId = R.mipmap.bg_card_device_offline;
                            }
                            hintColor = AppHelper.getColor(R.color.colorAccent);
                        }

                        helper.setImageResource(R.id.item_icon_indicator,stateResId);

                        String statusStr = AppHelper.getGroupStateDescription(item.groupModel);

                        // Group cards never show the dot, and their check mark shows only in group
                        // edit mode.
                        helper.setGone(R.id.item_check, isMenuMode && menuType == MENU_TYPE_GROUP).
                                setVisible(R.id.item_blu_dot, false).setText(R.id.item_title, deviceNameString).setText(R.id.item_room, roomString)
                                .setText(R.id.item_status, statusStr)
                                .setTextColor(R.id.item_status,hintColor)
                                .setImageResource(R.id.item_icon, drawableResId).setBackgroundRes(R.id.item_view, bgResId).addOnClickListener(R.id.item_icon)
                                .setImageResource(R.id.item_check, select ? R.mipmap.ic_day_select : R.mipmap.ic_day_normal)
                        .setVisible(R.id.item_room,true).setVisible(R.id.item_status,true);
                        //endregion
                    }
                    break;
                }
                // Every cardType other than 0, including the add card (5), only wires the
                // add_device button to the child-click listener.
                default: {
                    helper.addOnClickListener(R.id.add_device);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //主设备判断
    private boolean isMainMac(DeviceModel deviceModel) {
        // Any exception, such as a null MAC on the device model, counts as not being the current
        // device.
        try {
            return deviceModel.getDeviceMac().equals(MeshManager.getInstance().getCurDeviceMac());
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isDeviceOnline(CardBean item) {
        return AppHelper.isDeviceOnLine(item.deviceModel);
    }


    private boolean isGroupOnline(CardBean item) {
        return GroupHelper.isOnLine(item.groupModel);
    }

    /**
     * 普通模式
     */
    public void setMenuMode(int type, boolean isMenu) {
        // Only switches the mode and redraws; check states from earlier selections are kept.
        isMenuMode = isMenu;
        menuType = type;
        notifyDataSetChanged();
    }

    /**
     * 全选模式
     * isMenu 是否编辑模式
     * isCheck 是否全选
     */
    public void setMenuMode(int type, boolean isMenu, boolean isCheck) {
        isMenuMode = isMenu;
        menuType = type;

        // Every card of any kind gets the same check state, unlike checkAll, which checks only
        // cards of the edited kind.
        for (CardBean itembean : getData()) {
            itembean.cardCheck = isCheck;
        }

        notifyDataSetChanged();
    }

    public boolean isMenuMode() {
        return isMenuMode;
    }

    public int getMenuType() {
        return menuType;
    }

    /**
     * 全部选中和全部取消
     */
    public List<String> checkAll(boolean isCheckAll) {
        // Entries are built as kind_id, with 2 for devices and 1 for groups. In device mode shared
        // devices and group cards are forced unchecked and left out; in group mode every card
        // without a group is unchecked. Example: device mode with own device 7, shared device 9
        // and a group card gives the list 2_7 when checking all.
        List<String> deviceStrList = new ArrayList<>();

        if (menuType == MENU_TYPE_DEVICE) {
            for (CardBean itembean : getData()) {
                if (itembean.deviceModel != null && !itembean.deviceModel.isDeviceShared()) {
                    itembean.cardCheck = isCheckAll;
                    deviceStrList.add(2 + "_" + itembean.deviceModel.getDeviceId());
                } else {
                    itembean.cardCheck = false;
                }
            }
        } else if (menuType == MENU_TYPE_GROUP) {
            for (CardBean itembean : getData()) {
                if (itembean.groupModel != null) {
                    itembean.cardCheck = isCheckAll;
                    deviceStrList.add(1 + "_" + itembean.groupModel.getGroupId());
                } else {
                    itembean.cardCheck = false;
                }
            }
        }
        notifyDataSetChanged();

        // When unchecking, the cards are still updated but an empty list is returned.
        if (!isCheckAll)
            deviceStrList.clear();

        return deviceStrList;
    }

    /**
     * 选中或取消
     */
    public CardBean checkDevice(int position) {
        // Only the upper bound is checked, so position must be non-negative; an out-of-range
        // position toggles nothing and returns a new empty CardBean instead of null.
        if (getData().size() > position) {
            getData().get(position).cardCheck = !getData().get(position).cardCheck;
            notifyItemChanged(position);
            return getData().get(position);
        }

        return new CardBean();
    }

    /**
     * 删除所选项目数
     */
    public int getCheckNum() {
        // Counts checked cards of the edited kind only; under MENU_TYPE_NONE the result is 0.
        int deleteNum = 0;
        if (menuType == MENU_TYPE_DEVICE) {
            for (CardBean itembean : getData()) {
                if (itembean.deviceModel != null && itembean.cardCheck) {
                    deleteNum++;
                }
            }
        } else if (menuType == MENU_TYPE_GROUP) {
            for (CardBean itembean : getData()) {
                if (itembean.groupModel != null && itembean.cardCheck) {
                    deleteNum++;
                }
            }
        }

        return deleteNum;
    }

    /**
     * 共享或非自己管理的设备数
     */
    public int getSharedNum() {
        // In device mode counts device cards whose model is not admin, checked or not; group mode
        // and MENU_TYPE_NONE give 0.
        int cardNum = 0;
        if (menuType == MENU_TYPE_DEVICE) {
            for (CardBean itembean : getData()) {
                if (itembean.deviceModel != null && !itembean.deviceModel.isAdmin()) {
                    cardNum++;
                }
            }
        } else if (menuType == MENU_TYPE_GROUP) {
            return 0;
        }

        return cardNum;
    }


    public List<Integer> getCheckIds() {
        // Unlike checkAll, ids come back bare, without the kind prefix, in list order.
        List<Integer> list = new ArrayList<>();
        for (CardBean itembean : getData()) {
            if (menuType == MENU_TYPE_DEVICE) {
                if (itembean.cardCheck && itembean.deviceModel != null) {
                    list.add(itembean.deviceModel.getDeviceId());
                }
            } else if (menuType == MENU_TYPE_GROUP) {
                if (itembean.cardCheck && itembean.groupModel != null) {
                    list.add(itembean.groupModel.getGroupId());
                }
            }
        }

        return list;
    }

    /**
     * 对应管理模式类型的总数
     */
    public int getItemCountByMenuType() {
        // Counts all cards of the edited kind, checked or not; 0 under MENU_TYPE_NONE.
        int deleteNum = 0;
        for (CardBean itembean : getData()) {
            if (menuType == MENU_TYPE_DEVICE) {
                if (itembean.deviceModel != null) {
                    deleteNum++;
                }
            } else if (menuType == MENU_TYPE_GROUP) {
                if (itembean.groupModel != null) {
                    deleteNum++;
                }
            }
        }

        return deleteNum;
    }

    /**
     * 查找对应设备修改刷新
     */
    public void updateOnceDevice(int did) {
        // Only the first card with this device id is refreshed, and its model becomes whatever
        // DeviceDataManager returns for the id.
        int updateIndex = getDeviceInListIndex(did);
        if (updateIndex != -1) {
            LogUtil.d(TAG, "updateOnceDevice() called with: did = [" + did + "] updateIndex=[" + updateIndex + "] ");
            getData().get(updateIndex).deviceModel = DeviceDataManager.getInstance().getDeviceForId(did);
            notifyItemChanged(updateIndex);
        }
    }

    public void updateOnceGroupId(int groupId) {
        int updateIndex = getGroupInListIndex(groupId);
        LogUtil.d(TAG, "updateOnceGroupId() called with: groupId = [" + groupId + "] updateIndex=[" + updateIndex + "] ");
        if (updateIndex != -1) {
            // Replaces the group model with the manager's current copy and redraws only that
            // position.
            getData().get(updateIndex).groupModel = GroupDataManager.getInstance().getGroupForId(groupId);
            notifyItemChanged(updateIndex);

        }
    }

    /**
     * 获取设备在列表中所在的位置
     */
    private int getDeviceInListIndex(int did) {
        // Linear scan returning the first match, or -1 when no device card has this id.
        for (int i = 0; i < getData().size(); i++) {
            CardBean item = getData().get(i);
            if (item.deviceModel != null && item.deviceModel.getDeviceId() == did) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取组所在的列表位置
     */
    private int getGroupInListIndex(int groupId) {
        // Same scan for group cards; a miss is logged at verbose level before returning -1.
        for (int i = 0; i < getData().size(); i++) {
            CardBean item = getData().get(i);
            if (item.groupModel != null && item.groupModel.getGroupId() == groupId) {
                return i;
            }
        }
        LogUtil.v(TAG, "获取群组所在的列表位置为null,不需要更新该group=" + groupId);
        return -1;
    }


    /**
     * Holds the inputs for a device card's status text; invoke uses only item and onOff, asking
     * AppHelper for the hint from the product id, onOff and the device's live online state.
     */
    private class StateBean {
        private CardBean item;
        private boolean onOff;
        private String pid;
        private String deviceName;
        private int deviceState;
        private String statusStr;

        public StateBean(CardBean item, boolean onOff, String pid, String deviceName, int deviceState) {
            this.item = item;
            this.onOff = onOff;
            this.pid = pid;
            this.deviceName = deviceName;
            this.deviceState = deviceState;
        }

        public boolean isOnOff() {
            return onOff;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceState() {
            return deviceState;
        }

        public String getStatusStr() {
            return statusStr;
        }

        /**
         * Needs item.deviceModel to be non-null, which holds because convert builds a StateBean
         * only in the device branch; returning this lets the call chain into getStatusStr.
         */
        public StateBean invoke() {

            String productId = item.deviceModel.getProductId();
            statusStr = AppHelper.getDeviceStateHint(productId, this.onOff, AppHelper.isDeviceOnLine(this.item.deviceModel));
            return this;
        }
    }

}
