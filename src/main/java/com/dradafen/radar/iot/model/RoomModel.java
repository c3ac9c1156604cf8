/*
 * Holds one room of a home as a LitePal row. The list factory builds the starting set of rooms for
 * the current home and numbers them after the highest room id already in the database. The single
 * factory builds one room for a given home. Two rooms are equal whenever their roomId matches, and
 * an unset sort number is reported as 10000.
 */
package com.dradafen.radar.iot.model;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.manager.DB;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class RoomModel extends LitePalSupport {

    private int id;
    // 房间id
    private int roomId;
    // 房间名
    private String roomName;
    // 房间图标
    private String roomIcon;
    // 所属家id
    private int hid;
    // 房间类型(1.默认房间，0.添加)
    private int roomType;
    // 用户id
    private int userId;
    //地域编号
    private int regionCode;
    /**
     * 排序号
     */
    private int sortNum;
    // 创建时间
    private long createTime;


    public RoomModel() {
    }


    public static List<RoomModel> build() {
        String orientation = App.getApp().getString(R.string.key_0423);
        // Five names: the first comes from its own resource, and the next four are the letters A
        // to D, each prefixed to a shared resource string. The array length sets how many rooms
        // are built.
        String[] strings = {App.getApp().getString(R.string.key_0108),"A"+orientation,"B"+orientation,"C"+orientation,"D"+orientation};

        List<RoomModel> roomModelList = new ArrayList<>();
        // Room ids continue from the database maximum. With a maximum of 7, the five rooms get ids
        // 8 to 12.
        int currentRoomId = DB.getInstance().getRoomMax();
        for (int i = 0; i < strings.length; i++) {
            int roomId = currentRoomId+1+i;
            RoomModel roomModel = new RoomModel();
            roomModel.setHomeId(AppHelper.getCurrentHomeId());
            roomModel.setRoomId(roomId);
            roomModel.setRoomName(strings[i]);
            // Adding i gives each room a distinct, increasing creation time, even when the whole
            // loop runs within one millisecond.
            roomModel.setCreateTime(System.currentTimeMillis()+i);
            roomModel.setUserId(SpData.getInstance().getUserId());
            // Only the first room is given type 1; the other four keep the field default of 0.
            if(i == 0){
                roomModel.setRoomType(1);
            }
            roomModelList.add(roomModel);
        }
        return roomModelList;
    }
    /**
     * Leaves roomType and sortNum at 0, so the room is not a default room and getSortNum reports
     * 10000 for it.
     */
    public static RoomModel build(int homeId,int roomId,String roomName) {

            RoomModel roomModel = new RoomModel();
            roomModel.setHomeId(homeId);
            roomModel.setRoomId(roomId);
            roomModel.setRoomName(roomName);
            roomModel.setCreateTime(System.currentTimeMillis());
            roomModel.setUserId(SpData.getInstance().getUserId());
        return roomModel;

    }
    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public int getHomeId() {
        return hid;
    }

    public void setHomeId(int hid) {
        this.hid = hid;
    }

    public int getSortNum() {
        // An unset 0 becomes 10000, which places such rooms after explicitly numbered ones in an
        // ascending sort.
        return sortNum==0?10000:sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomModel roomModel = (RoomModel) o;
        // Only roomId is compared, so rooms with the same roomId in different homes count as
        // equal; hashCode hashes the same single field.
        return roomId == roomModel.roomId;
    }

    @Override
    public int hashCode() {

        return Objects.hash(roomId);
    }


}
