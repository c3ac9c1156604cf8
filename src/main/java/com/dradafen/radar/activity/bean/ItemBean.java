/*
 * Holds one row of a settings or device list: a title or content row with icons, up to three hint
 * lines, check and visibility flags, ids and an attached model or object. Many constructors set
 * different subsets of these fields, and any field they skip keeps its Java default. One
 * constructor takes a device or group model and derives a home-dependent sort weight. The natural
 * order compares only the creation time.
 */
package com.dradafen.radar.activity.bean;

import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;

/**
 * compareTo reads only createTime. sortNum does not take part in it, so sorting by weight needs
 * its own comparator.
 */
public class ItemBean implements Comparable<ItemBean> {

    public static final int ITEM_TITLE = 1; //标题
    /**
     * Evaluates to 2, matching the "1 title, 2 content" note on itemType.
     */
    public static final int ITEM_CONTENT = ITEM_TITLE + 1; //内容
    public int itemIcon;
    public int itemIconCheck;

    /**
     * 第一行标题
     */
    public String itemTitle;

    /**
     * 底部灰色提示
     */
    public String itemHint;

    public String itemHint2;

    public String itemHint3;

    public boolean itemCheck;

    public boolean itemEnable; //是否可点击

    public boolean itemVisible; //是否可见

    public boolean itemContentVisible; //是否可见

    public int id;

    public long idLong;

    /**
     * Constructors that don't set this field leave it at 0, which is neither ITEM_TITLE nor
     * ITEM_CONTENT.
     */
    public int itemType; //是否是标题  1title 2 content

    public String pid;

    /**
     * Holds a DeviceModel or GroupModel when built with the (Object, int) constructor. The (id,
     * title, icon, model) constructor stores any object given.
     */
    public Object model;

    public String pidList;

    public int sortNum;


    public String className;
    /**
     * 是否可操作
     */
    public boolean editable;

    /**
     * 是否是管理成员
     */
    public boolean isAdmin;

    public int state;
    public int errorState;
    public Object obj;
    public int titleEms;

    public String cmdName;
    public String cmdValue;
    public long createTime;     //创建时间
    public int modelId;

    public ItemBean(){
    }

    public ItemBean(String itemTitle){
        this.itemTitle = itemTitle;
        this.itemType = ITEM_TITLE;
    }

    /**
     * Sets only the icon; itemType stays 0.
     */
    public ItemBean(int itemIcon){
        this.itemIcon = itemIcon;
    }

    public ItemBean(int itemIcon,String itemTitle){
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
        this.itemType = ITEM_CONTENT;
    }

    public ItemBean(String itemTitle,int itemType){
        this.itemTitle = itemTitle;
        this.itemType = itemType;
    }


    public ItemBean(int icon,String title,int itemSortNum){
        this.itemIcon = icon;
        this.itemTitle = title;
        this.itemType = ITEM_CONTENT;
        this.sortNum = itemSortNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public ItemBean(String title,String hint){
        this.itemTitle = title;
        this.itemHint = hint;
        this.itemType = ITEM_CONTENT;
    }

    /**
     * Sets the title and check state but not itemType, which stays 0.
     */
    public ItemBean(String title, boolean check) {
        this.itemTitle = title;
        this.itemCheck = check;
    }

    public ItemBean(int icon, int iconCheck, int id) {
        this.itemIcon = icon;
        this.itemIconCheck = iconCheck;
        this.id = id;
    }

    public ItemBean(int id, boolean check, String title){
        this.itemTitle = title;
        this.itemCheck = check;
        this.id = id;
    }

    public ItemBean(int icon,int iconCheck,String title){
        this.itemIcon = icon;
        this.itemIconCheck = iconCheck;
        this.itemTitle = title;
        editable = false;
    }

    public ItemBean(int id,String itemTitle,int icon,Object model){
        this.id = id;
        this.itemTitle = itemTitle;
        this.itemIcon = icon;
        this.model = model;
    }



    /**
     * Precondition: obj must be a DeviceModel or a GroupModel. Any other type falls into the
     * GroupModel cast and throws ClassCastException, and null reaches getSortNum on a null
     * reference. itemType is not set here.
     */
    public ItemBean(Object obj,int homeId){
        this.model = obj;
        // Uses the same rule as the card list: a homeId of 0 or the default room picks the main
        // weight, and other rooms pick the per-room weight. A weight of 0 becomes 1000000, so it
        // sorts last.
        if (homeId == 0 || AppHelper.isDefaultRoom(homeId)){
            if (obj instanceof DeviceModel){
                DeviceModel deviceModel = (DeviceModel) obj;
                this.sortNum = deviceModel.getSortNum() == 0 ? 1000000 : deviceModel.getSortNum();
            }else{
                GroupModel groupModel = (GroupModel) obj;
                this.sortNum = groupModel.getSortNum() == 0 ? 1000000 : groupModel.getSortNum();
            }

        }else {
            if (obj instanceof DeviceModel){
                DeviceModel deviceModel = (DeviceModel) obj;
                this.sortNum = deviceModel.getUnDefaultRoomSortNum() == 0 ? 1000000 : deviceModel.getUnDefaultRoomSortNum();
            }else{
                GroupModel groupModel = (GroupModel) obj;
                this.sortNum = groupModel.getUnDefaultRoomSortNum() == 0 ? 1000000 : groupModel.getUnDefaultRoomSortNum();
            }

        }
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        // model is printed through its own toString. isAdmin, obj and titleEms are not included.
        return "ItemBean{" +
                "itemIcon=" + itemIcon +
                ", itemIconCheck=" + itemIconCheck +
                ", itemTitle='" + itemTitle + '\'' +
                ", itemHint='" + itemHint + '\'' +
                ", itemHint2='" + itemHint2 + '\'' +
                ", itemHint3='" + itemHint3 + '\'' +
                ", itemCheck=" + itemCheck +
                ", itemEnable=" + itemEnable +
                ", itemVisible=" + itemVisible +
                ", itemContentVisible=" + itemContentVisible +
                ", id=" + id +
                ", idLong=" + idLong +
                ", itemType=" + itemType +
                ", pid='" + pid + '\'' +
                ", model=" + model +
                ", pidList='" + pidList + '\'' +
                ", sortNum=" + sortNum +
                ", className='" + className + '\'' +
                ", editable=" + editable +
                ", state=" + state +
                ", errorState=" + errorState +
                ", cmdName='" + cmdName + '\'' +
                ", cmdValue='" + cmdValue + '\'' +
                ", createTime=" + createTime +
                ", modelId=" + modelId +
                '}';
    }

    @Override
    public int compareTo(ItemBean obj) {
        // Ascending creation time. For example, 100 against 200 returns -1, and equal times return
        // 0.
        if (createTime > obj.createTime){
            return 1;
        }
        if (createTime < obj.createTime){
            return -1;
        }
        return 0;
    }
}
