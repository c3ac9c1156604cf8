/*
 * Builds the cards of a device list: plain cards for a device or a group, a title strip with a
 * name and a hint, or an empty card of a given type. The device and group constructors take a sort
 * weight for the home, copy the id and creation time, and fill an ItemState snapshot with on/off,
 * room, name, icons, status text and hint colour. Sorting a list of cards uses the weight first
 * and then the creation time. getCardKey gives a string key that keeps devices and groups apart.
 * isShowOnOff decides whether a product shows only an on/off colour.
 */
package com.dradafen.radar.activity.bean;

import android.text.TextUtils;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.DeviceHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.app.PidManager;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;

import java.util.Objects;

/**
 * The natural order is ascending sortNum and then ascending createTime, so Collections.sort puts
 * weighted cards first and unweighted cards last, oldest first among equals.
 */
public class CardBean implements Comparable<CardBean>{
    /**
     * 普通卡片
     */
    public static final int CARD_NORMAL = 0;
    /**
     * 管理卡片
     */
    public static final int CARD_MANAGER = 1;
    /**
     * 房间或分组抬头
     */
    public static final int CARD_TITLE = 2;

    /**
     * 房间或分组抬头02
     */
    public static final int CARD_STRIP = 3;

    /**
     * 广告图
     */
    public static final int CARD_IMG = 4;

    /**
     * 添加设备
     */
    public static final int CARD_ADD = 5;


    public int cardType = 1;  //默认为1：管理 卡片
    /**
     * 此字段只是标题使用
     */
    public String cardName;

    public String cardHint;

    public boolean cardCheck;


    public DeviceModel deviceModel;
    public GroupModel groupModel;

    public int sortNum;  //排序权重
    public long createTime;     //创建时间
    public boolean isDevice = false; //是否是设备卡片
    public long id = 0;     //id

    /**
     * Set only by the device and group constructors; title cards and type-only cards leave it
     * null.
     */
    public ItemState itemState;

    /**
     * Set only in the device constructor, from model.isOnline(); every other constructor leaves it
     * false.
     */
    public boolean enable;//是否可点击

    public CardBean(){

    }

    public CardBean(int cardType){
        this.cardType = cardType;
    }

    public CardBean(DeviceModel model, int homeId, int cardType){
        this.deviceModel = model;
        this.cardType = cardType;
        // A homeId of 0 or the default room uses the model's main weight; any other room uses its
        // separate per-room weight. A weight of 0 becomes 1000000, so it sorts after set weights.
        // For example, weights 3, 0 and 7 become 3, 1000000 and 7, and the cards sort as 3, 7 and
        // then the unweighted one.
        if (homeId == 0 || AppHelper.isDefaultRoom(homeId)){
            sortNum = model.getSortNum() == 0 ? 1000000 : model.getSortNum();
        }else {
            sortNum = model.getUnDefaultRoomSortNum() == 0 ? 1000000 : model.getUnDefaultRoomSortNum();
        }
        this.createTime = model.getCreateTime();
        this.isDevice = true;
        this.id = model.getDeviceId();
        this.itemState = new ItemState();
        // This call can write back to the model: when the device is offline but the mesh is logged
        // in, it sets the model's local status and saves it.
        this.itemState.initWithDeviceModel(model);
        this.enable = model.isOnline();
    }

    public CardBean(GroupModel model, int homeId, int cardType){
        this.groupModel = model;
        this.cardType = cardType;
        if (homeId == 0 || AppHelper.isDefaultRoom(homeId)){
            sortNum = model.getSortNum() == 0 ? 1000000 : model.getSortNum();
        }else {
            sortNum = model.getUnDefaultRoomSortNum() == 0 ? 1000000 : model.getUnDefaultRoomSortNum();
        }
        this.createTime = model.getCreateTime();
        this.isDevice = false;
        // Reads the groupModel field, which holds the same object as model because it was set
        // first.
        this.id = groupModel.getGroupId();
        this.itemState = new ItemState();
        this.itemState.initWithGroupModel(model);
    }

    /**
     * Makes a title strip: the room name goes into cardName and the device count text into
     * cardHint. No model is attached, so itemState stays null.
     */
    public CardBean(String roomName,String deviceNum){
        this.cardName = roomName;
        this.cardHint = deviceNum;
        this.cardType = CARD_TITLE;
    }


    /**
     * cardType_id
     */
    public String getCardKey() {
        try {
            // A device card wins when both models are set. For example, device 42 gives "2_42" and
            // group 42 gives "1_42", so equal ids never clash. If neither model is set, the
            // groupModel call throws, the catch logs it, and the method returns "".
            String cardKey = deviceModel != null ? "2_" + deviceModel.getDeviceId() : "1_" + groupModel.getGroupId();
            return cardKey;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int compareTo(CardBean obj) {
        // For example, (sortNum 5, time 100) comes before (5, 200), which comes before (1000000,
        // 50). The result is 0 only when both fields are equal.
        if (sortNum > obj.sortNum){
            return 1;
        }
        if (sortNum < obj.sortNum){
            return -1;
        }
        if (createTime > obj.createTime){
            return 1;
        }
        if (createTime < obj.createTime){
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBean cardBean = (CardBean) o;
        // Compares the scalar fields and the two strings, and compares itemState through its own
        // field-by-field equals. The model references are not part of this check.
        return cardType == cardBean.cardType &&
                cardCheck == cardBean.cardCheck &&
                sortNum == cardBean.sortNum &&
                createTime == cardBean.createTime &&
                isDevice == cardBean.isDevice &&
                id == cardBean.id &&
                Objects.equals(cardName, cardBean.cardName) &&
                Objects.equals(cardHint, cardBean.cardHint) &&
                Objects.equals(itemState, cardBean.itemState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, cardName, cardHint, cardCheck, deviceModel, groupModel, sortNum, createTime, isDevice, id, itemState);
    }

    /**
     * A display snapshot of one card. Its fields are filled by one of the two init methods and
     * keep the values from that moment.
     */
    public static class ItemState{
        public boolean onOff;//开关
        public String pid;
        public String roomName; //设备房间
        public String name;
        public int deviceState;
        public boolean isDeviceOnLine;

        public int res;

        public int indicatorRes;

        public String statusStr;

        public boolean isCheck;

        public int bgRes;

        public int hintColor;
        /**
         * 云断开
         */
        public boolean isCloudDisconn;

        /**
         * 网关断开
         */
        public boolean isEdgeDisConn;

        /**
         * 网关信号好坏
         */
        public boolean tcpOnline;

        /**
         * 网关/云勾选显示
         */
        public boolean edgeOnline;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemState itemState = (ItemState) o;
            return onOff == itemState.onOff &&
                    deviceState == itemState.deviceState &&
                    isDeviceOnLine == itemState.isDeviceOnLine &&
                    res == itemState.res &&
                    indicatorRes == itemState.indicatorRes &&
                    isCheck == itemState.isCheck &&
                    bgRes == itemState.bgRes &&
                    hintColor == itemState.hintColor &&
                    isCloudDisconn == itemState.isCloudDisconn &&
                    isEdgeDisConn == itemState.isEdgeDisConn &&
                    tcpOnline == itemState.tcpOnline &&
                    edgeOnline == itemState.edgeOnline &&
                    Objects.equals(pid, itemState.pid) &&
                    Objects.equals(roomName, itemState.roomName) &&
                    Objects.equals(name, itemState.name) &&
                    Objects.equals(statusStr, itemState.statusStr);
        }

        @Override
        public int hashCode() {
            return Objects.hash(onOff, pid, roomName, name, deviceState, isDeviceOnLine, res, indicatorRes, statusStr, isCheck, bgRes, hintColor, isCloudDisconn, isEdgeDisConn, tcpOnline, edgeOnline);
        }

        public void initWithDeviceModel (DeviceModel model){
            this.onOff = DeviceHelper.isOnOff(model);
            this.pid = model.getProductId();
            this.roomName = AppHelper.getRoomName(model.getRoomId());
            this.name= AppHelper.getDeviceName(model);
            this.deviceState = model.getDeviceStatus();
            // onOff is forced to false when the device is offline, and this happens before the
            // mesh check. A device then marked online through the mesh login still shows as off.
            isDeviceOnLine = AppHelper.isDeviceOnLine(model);
            if (!isDeviceOnLine) {
                onOff = false;
                // When the mesh is logged in, an offline device is treated as reachable. Its local
                // status is set to true and saved, so building a card has a storage side effect.
                if (MeshManager.getInstance().isLogin()){
                    isDeviceOnLine = true ;
                    model.setLocalStatus(true);
                    model.save();
                }
            }
            // Both icon lookups use the final onOff. The third argument is 2 here, while groups
            // pass 1.
            this.res = AppHelper.getDeviceCardIcon(pid, onOff, 2);
            this.indicatorRes = AppHelper.getDeviceCardStateIcon(pid, onOff);
            String productId = model.getProductId();
            // Only a 14-character product id goes to the manifest lookup. A BLE mesh device whose
            // manifest marks it as a remote control gets empty status text. Every other device,
            // including ids of any other length, gets the state hint.
            if(productId!=null&&productId.length()==14){
                PidManager.getInstance().getProductTypeStringNo0x(productId);
                PidManager.getInstance().getSubTypeStringNo0x(productId);
                AbstractDeviceManifest manifest = AppHelper.getDeviceManifest(productId);
                if(manifest!=null&& manifest.isRemoteControlDevice()&&AppHelper.isBleMeshDevice(model)){
                    statusStr = "";
                }else{
                    statusStr = AppHelper.getDeviceStateHint(pid, onOff, isDeviceOnLine);
                }
            }else{
                statusStr = AppHelper.getDeviceStateHint(pid, onOff, isDeviceOnLine);
            }

            // A single-switch on/off product is coloured by onOff alone. Other products use the
            // unchecked colour when the status text matches either of two string resources,
            // ignoring case; otherwise they use the accent colour when online and the unchecked
            // colour when offline.
            if(isShowOnOff(pid)){
                hintColor = onOff ? AppHelper.getColor(R.color.colorAccent) : AppHelper.getColor(R.color.text_uncheck);
            }else{
                if(App.getApp().getString(R.string.key_0472).equalsIgnoreCase(statusStr)||App.getApp().getString(R.string.key_0473).equalsIgnoreCase(statusStr)){
                    hintColor = AppHelper.getColor(R.color.text_uncheck);
                }else{
                    hintColor = isDeviceOnLine ? AppHelper.getColor(R.color.colorAccent) : AppHelper.getColor(R.color.text_uncheck);
                }
            }
        }

        /**
         * Groups set only onOff, pid, name, room and the two icons. statusStr, hintColor,
         * deviceState and the online flags keep their defaults.
         */
        public void initWithGroupModel(GroupModel model){
            this.onOff = GroupHelper.isOnOff(model);
            this.pid = GroupHelper.getPid(model);
            this.name = model.getGroupName();
            // An offline group always shows as off, whatever the switch state says.
            if (!GroupHelper.isOnLine(model)) {
                onOff = false;
            }
            this.roomName = AppHelper.getRoomName(model.getRoomId());
            this.res = AppHelper.getDeviceCardIcon(pid, onOff, 1);
            this.indicatorRes = AppHelper.getDeviceCardStateIcon(pid, onOff);
        }
    }

    /**
     * 当产品是开关的时候只显示开关指示灯
     */
    public static boolean isShowOnOff(String pid){
        // Returns false for a null or empty pid and for a product with no manifest. Otherwise it
        // returns true only when the config has on/off and exactly one switch, so a two-switch
        // product returns false.
        if (TextUtils.isEmpty(pid)){
            return false;
        }
        BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(pid);
        if (deviceManifest == null ){
            return false;
        }
        return  deviceManifest.getDeviceConfig().isHaveOnOff() && deviceManifest.getDeviceConfig().getDeviceSwitchNum() == 1;
    }

}
