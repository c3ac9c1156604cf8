/*
 * Holds one home as a LitePal row that is also filled from server JSON by Gson, where the
 * SerializedName keys map JSON group ids onto local address fields. Most numeric fields are boxed
 * so that an absent value stays null, and their getters turn null into a default instead of
 * failing on unboxing. The group and mesh address getters go further: they replace a zero with a
 * fixed default and write that default back into the field. Two factories build the initial local
 * home and a newly created home. equals and hashCode rest on userId plus hid.
 */
package com.dradafen.radar.iot.model;

import com.google.gson.annotations.Expose;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class HomeModel extends LitePalSupport {

    private int id;
    private Integer hid;
    private String homeName;
    private Integer userId;
    /**
     * With Expose(deserialize = false), Gson skips these counts when it reads JSON, but only if
     * the Gson instance is built to honour Expose annotations; otherwise the annotation has no
     * effect.
     */
    @Expose(deserialize = false)
    private Integer roomCount;
    @Expose(deserialize = false)
    private Integer deviceCount;
    @Expose(deserialize = false)
    private Integer status;
    private Integer homeCurrent;
    private Long createDate;
    private Integer userType; // 0:超级管理员  1:管理员 9:成员
    private long networkKey;
    private String meshInfo;
    /**
     * Each SerializedName below ties a server JSON key to a differently named field. For example,
     * a value under crossGroupId lands in roadGroupAddress, and one under meshAddress lands in
     * cashAddress.
     */
    @com.google.gson.annotations.SerializedName("linkGroupId")
    private int linkGroupAddress;
    @com.google.gson.annotations.SerializedName("crossGroupId")
    private int roadGroupAddress;
    @com.google.gson.annotations.SerializedName("relationGroupId")
    private int relationGroupAddress;
    @com.google.gson.annotations.SerializedName("normalGroupId")
    private int normalGroupAddress;
    @com.google.gson.annotations.SerializedName("meshAddress")
    private int cashAddress;

    /**
     * Builds the single home used when none exists yet. It has hid 1, which matches the null
     * fallback in getHomeId, is marked current with homeCurrent 1, is named from a string resource
     * and is owned by the user id kept in SpData.
     */
    public static List<HomeModel> build(){
        String defaultName = App.getApp().getString(R.string.key_0281);

        List<HomeModel> homeModelList = new ArrayList<>();
        HomeModel homeModel1 = new HomeModel();
        homeModel1.createDate = System.currentTimeMillis();
        homeModel1.hid = 1;
        homeModel1.homeName = defaultName;
        homeModel1.homeCurrent = 1;
        homeModel1.userId = SpData.getInstance().getUserId();
        homeModelList.add(homeModel1);
        return homeModelList;
    }

    /**
     * Unlike the list factory, this factory does not mark the home as current (homeCurrent 0). It
     * also captures the mesh info string from MeshManager at the moment of creation.
     */
    public static HomeModel build(int homeId,String homeName){
        HomeModel homeModel1 = new HomeModel();
        homeModel1.createDate = System.currentTimeMillis();
        homeModel1.hid = homeId;
        homeModel1.homeName = homeName;
        homeModel1.homeCurrent = 0;
        homeModel1.userId = SpData.getInstance().getUserId();
        homeModel1.meshInfo = MeshManager.getInstance().getMeshInfoString();

        return homeModel1;
    }

    public int getLinkGroupAddress() {
        // Zero counts as unset, whether the field was never filled or the server sent 0. The
        // default is stored into the field, so toString, which reads the field directly, shows 0
        // only until this getter has run once.
        if(linkGroupAddress == 0){
            linkGroupAddress = 0xd000;
        }
        return linkGroupAddress;
    }

    public void setLinkGroupAddress(int linkGroupAddress) {
        this.linkGroupAddress = linkGroupAddress;
    }

    public int getRoadGroupAddress() {
        // Same lazy default as getLinkGroupAddress, here 0xe000.
        if(roadGroupAddress == 0){
            roadGroupAddress = 0xe000;
        }
        return roadGroupAddress;
    }

    public int getRelationGroupAddress() {
        // Same lazy default, here 0xd800.
        if(relationGroupAddress == 0){
            relationGroupAddress = 0xd800;
        }
        return relationGroupAddress;
    }

    public void setRelationGroupAddress(int relationGroupAddress) {
        this.relationGroupAddress = relationGroupAddress;
    }

    public void setRoadGroupAddress(int roadGroupAddress) {
        this.roadGroupAddress = roadGroupAddress;
    }

    public int getNormalGroupAddress() {
        // Same lazy default, here 0xc000.
        if(normalGroupAddress == 0){
            normalGroupAddress = 0xc000;
        }
        return normalGroupAddress;
    }

    public void setNormalGroupAddress(int normalGroupAddress) {
        this.normalGroupAddress = normalGroupAddress;
    }

    public int getCashAddress() {
        // Same lazy default, here the plain decimal value 700.
        if(cashAddress == 0){
            cashAddress = 700;
        }
        return cashAddress;
    }

    public void setCashAddress(int cashAddress) {
        this.cashAddress = cashAddress;
    }

    public int getUserType() {
        // Returns 0 for null, so the role checks below never unbox null.
        if(this.userType == null){
            return 0;
        }
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getHomeCurrent() {
        if(this.homeCurrent == null){
            return 0;
        }
        return this.homeCurrent;
    }

    public void setHomeCurrent(int homeCurrent) {
        this.homeCurrent = homeCurrent;
    }

    public int getHomeId() {
        // Null maps to 1, the hid given to the home made by build().
        if(this.hid == null){
            return 1;
        }
        return this.hid;
    }

    public void setHomeId(int homeId) {
        this.hid = homeId;
    }

    public String getHomeName() {
        return this.homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public int getRoomCount() {
        if(this.roomCount == null){
            return 0;
        }
        return this.roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getDeviceCount() {
        if(this.deviceCount == null){
            return 0;
        }
        return this.deviceCount;
    }
    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getStatus() {
        if(this.status == null){
            return 0;
        }
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId(){
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        if(this.userId == null){
            return 0;
        }
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateDate() {
        if(this.createDate == null){
            return 0;
        }
        return this.createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isAdmin(){
        return getUserType() == 1;
    }

    /**
     * Also true when userType was never set, because getUserType maps null to 0.
     */
    public boolean isSuperAdmin(){
        return getUserType() == 0;
    }

    public boolean isMember(){
        return getUserType() == 9;
    }


    /**
     * The Integer setters sit beside the int ones so that null can be stored. setUserId(null)
     * picks this overload and makes getUserId fall back to 0, while setUserId(5) picks the int
     * version.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setHomeId(Integer homeId) {
        this.hid = homeId;
    }

    public void setRoomCount(Integer roomCount) {
        this.roomCount = roomCount;
    }

    public void setDeviceCount(Integer deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setHomeCurrent(Integer homeCurrent) {
        this.homeCurrent = homeCurrent;
    }


    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public long getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(long networkKey) {
        this.networkKey = networkKey;
    }

    public String getMeshInfo() {
        return meshInfo;
    }

    public void setMeshInfo(String meshInfo) {
        this.meshInfo = meshInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HomeModel homeModel = (HomeModel) o;
        // Compares the boxed fields, not the getters, so a home with hid null differs from one
        // with hid 1 even though getHomeId returns 1 for both. hashCode uses the same two fields
        // so that the two methods stay consistent.
        return Objects.equals(userId, homeModel.userId) &&
                Objects.equals(hid, homeModel.hid);
    }

    @Override
    public int hashCode() {

        return Objects.hash(userId, hid);
    }

    @Override
    public String toString() {
        // Prints the group fields under their JSON key names but reads the fields directly, so an
        // address that is still 0 shows as 0 even though its getter would return the default.
        return "HomeModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", hid=" + hid +
                ", homeName='" + homeName + '\'' +
                ", roomCount=" + roomCount +
                ", deviceCount=" + deviceCount +
                ", status=" + status +
                ", homeCurrent=" + homeCurrent +
                ", createDate=" + createDate +
                ", userType=" + userType +
                ", networkKey=" + networkKey +
                ", meshInfo='" + meshInfo + '\'' +
                ", linkGroupId=" + linkGroupAddress +
                ", crossGroupId=" + roadGroupAddress +
                ", normalGroupId=" + normalGroupAddress +
                ", cashAddress=" + cashAddress +
                '}';
    }
}
