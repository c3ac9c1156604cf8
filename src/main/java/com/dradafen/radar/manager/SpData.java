/*
 * Central key-value settings for the app, built on SPUtil: each getter/setter pair reads or writes
 * one preference under a fixed prefix, and per-model values add a type tag and an id. The tag from
 * getModelTypeString and the suffix from getOnceIdString include the stored user id and home id.
 * Per-group and per-home values therefore belong to whichever user and home are stored at call
 * time, and setHomeId changes which entries later calls read. Two allocators hand out group and
 * mesh addresses from counters kept on the current HomeModel, saving after each step.
 */
package com.dradafen.radar.manager;

import com.dradafen.radar.App;
import com.dradafen.radar.common.Constant;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;

public class SpData {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private static volatile SpData instance = null;
    private SpData() {

    }

    /**
     * The unsynchronized check skips locking once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static SpData getInstance() {
        if (instance == null) {
            synchronized (SpData.class) {
                if (instance == null) {
                    instance = new SpData();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the type tag for per-model keys: Constant.TYPE_DEVICE gives plain "dev" with no user
     * id, and any other type gives "group" plus the user id. For example, uid 7 gives "group7", so
     * the ModelLight key for group 3 becomes "ModelLightgroup7_3".
     */
    public String getModelTypeString(int modelType){
        return modelType == Constant.TYPE_DEVICE ? "dev" : "group" + getUserId();
    }

    /**
     * Suffix of the form _uid_hid, e.g. "_7_2" for user 7 in home 2; this form uses the stored
     * home id, while the overload below takes an explicit one.
     */
    public String getOnceIdString(){
        return "_" + getUserId() +"_" + getHomeId() ;
    }

    public String getOnceIdString(int hid){
        return "_" + getUserId() +"_" + hid ;
    }

    public void setSearchCurrent(int current) {
        SPUtil.putSetting("user_search_current", current);
    }

    /**
     * The cast assumes the entry was stored as an int; 0 is returned when it is absent.
     */
    public int getSearchCurrent() {
        return (int) SPUtil.getSetting("user_search_current", 0);
    }

    public void setGroupCurrent(int current) {
        SPUtil.putSetting("user_group_current", current);
    }

    public int getGroupCurrent() {
        return (int) SPUtil.getSetting("user_group_current", 0);
    }

    public void setVersionCurrent(String current) {
        SPUtil.putSetting("user_version_current", current);
    }

    public String getVersionCurrent() {
        return (String) SPUtil.getSetting("user_version_current", "");
    }

    /**
     * Keyed per user, home and type, e.g. "GroupNameIndex_7_2_4" for type 4, so switching home
     * reads a separate counter.
     */
    public int getGroupNameIndex(int type) {
        return (int) SPUtil.getSetting("GroupNameIndex"+ getOnceIdString() + "_" + type , 0);
    }

    public void setGroupNameIndex(int type, int current) {
        SPUtil.putSetting("GroupNameIndex"+ getOnceIdString() + "_"+ type , current);
    }

    public int getScanType() {
        return (int) SPUtil.getSetting("ScanType", 0);
    }

    public void setScanType(int type) {
        SPUtil.putSetting("ScanType", type);
    }

    public boolean getConnectToast() {
        return (boolean) SPUtil.getSetting("ConnectToast", false);
    }

    public void setConnectToast(boolean type) {
        SPUtil.putSetting("ConnectToast", type);
    }

    /** token **/
    public void setToken(String token) {
        SPUtil.putSetting("user_token", token);
    }

    public String getToken() {
        return (String) SPUtil.getSetting("user_token", "");
    }

    public void setUid(int uid){
    }

    /**
     * Reads the stored uid with a default of 1; this value feeds every group tag and every once-id
     * suffix.
     */
    public int getUserId(){
        return (int) SPUtil.get(App.getApp(), "data_user_uid", 1);
    }

    public void setHomeId(int hid){
        SPUtil.put(App.getApp(), "data_user_hid", hid);
    }

    /**
     * Defaults to 1 when no home was stored; getOnceIdString and the gateway address key depend on
     * it.
     */
    public int getHomeId(){
        return (int) SPUtil.get(App.getApp(), "data_user_hid", 1);
    }

    public void setDefaultRoomId(int rid){
        SPUtil.put(App.getApp(), "data_user_rid", rid);
    }

    public int getDefaultRoomId(){
        return (int) SPUtil.get(App.getApp(), "data_user_rid", 0);
    }

    /**
     * Prefers the default room that DB reports for the given home. When DB returns null it falls
     * back to the single stored data_user_rid (default 0), which is not kept per home.
     */
    public int getDefaultRoomId(int hid){
        RoomModel roomModel = DB.getInstance().getDefaultRoomId(hid);
        if(roomModel != null)
            return roomModel.getRoomId();
        return getDefaultRoomId();
    }

    /* --------------------场景--------------------*/
    public String getModelSceneList(int id, int type){
        // Stored as a string and empty when absent; the format of its content is decided by
        // callers.
        return (String) SPUtil.get(App.getApp(), "ModelScene"+ getModelTypeString(type) + "_" + id, "");
    }

    public void setModelSceneList(int id, int type, String sceneList){
        SPUtil.put(App.getApp(), "ModelScene"+ getModelTypeString(type) + "_" + id, sceneList);
    }

    public String getModelKeySceneList(int id, int type){
        return (String) SPUtil.get(App.getApp(), "ModelKeyScene"+ getModelTypeString(type) + "_" + id, "");
    }

    public void setModelKeySceneList(int id, int type, String sceneList){
        SPUtil.put(App.getApp(), "ModelKeyScene"+ getModelTypeString(type) + "_" + id, sceneList);
    }
    /* --------------------感应方向--------------------*/
    public String getGroupDirectionList(int id){
        // Passes a fixed type 1 to getModelTypeString instead of a caller-supplied type, so the
        // key varies only with the id and the current user id.
        return (String) SPUtil.get(App.getApp(), "ModelDirect"+ getModelTypeString(1) + "_" + id, "");
    }

    public void setGroupDirectionList(int id, String list){
        SPUtil.put(App.getApp(), "ModelDirect"+ getModelTypeString(1) + "_" + id, list);
    }
    /* --------------------雷达开关--------------------*/
    public boolean getModelRadarSwitch(int id, int type){
        // The radar switch defaults to on (true) for any model that was never written.
        return (boolean) SPUtil.get(App.getApp(), "ModelRadarSwitch"+ getModelTypeString(type) + "_" + id, true);
    }

    public void setModelRadarSwitch(int id, int type, boolean onoff){
        SPUtil.put(App.getApp(), "ModelRadarSwitch"+ getModelTypeString(type) + "_" + id, onoff);
    }

    /* --------------------光感开关--------------------*/
    public boolean getModelRoadSwitch(int id, int type){
        return (boolean) SPUtil.get(App.getApp(), "ModelRoadSwitch"+ getModelTypeString(type) + "_" + id, true);
    }

    public void setModelRoadSwitch(int id, int type, boolean onoff){
        SPUtil.put(App.getApp(), "ModelRoadSwitch"+ getModelTypeString(type) + "_" + id, onoff);
    }

    /* --------------------亮度--------------------*/
    public int getModelLight(int id, int type){
        // Brightness defaults to 100 for a model with no stored value.
        return (int) SPUtil.get(App.getApp(), "ModelLight"+ getModelTypeString(type) + "_" + id, 100);
    }

    public void setModelLight(int id, int type, int light){
        SPUtil.put(App.getApp(), "ModelLight"+ getModelTypeString(type) + "_" + id, light);
    }

    /* --------------------色温--------------------*/
    public int getModelCw(int id, int type){
        // Colour temperature defaults to 65 when nothing is stored.
        return (int) SPUtil.get(App.getApp(), "ModelCw"+ getModelTypeString(type) + "_" + id, 65);
    }

    public void setModelCw(int id, int type, int cw){
        SPUtil.put(App.getApp(), "ModelCw"+ getModelTypeString(type) + "_" + id, cw);
    }

    /* --------------------灵敏度显隐--------------------*/
    public boolean getModelSensitivityVisible(int id, int type){
        return (boolean) SPUtil.get(App.getApp(), "SensitivityVisible"+ getModelTypeString(type) + "_" + id, false);
    }

    public void setModelSensitivityVisible(int id, int type, boolean visible){
        SPUtil.put(App.getApp(), "SensitivityVisible"+ getModelTypeString(type) + "_" + id, visible);
    }
    /* --------------------灵敏度--------------------*/
    public int getModelSensitivity(int id, int type){
        // Sensitivity defaults to 1, while its visibility flag above defaults to false.
        return (int) SPUtil.get(App.getApp(), "ModelSensitivity"+ getModelTypeString(type) + "_" + id, 1);
    }

    public void setModelSensitivity(int id, int type, int sensitivity){
        SPUtil.put(App.getApp(), "ModelSensitivity"+ getModelTypeString(type) + "_" + id, sensitivity);
    }

    /* --------------------延时--------------------*/
    public int getModelTime(int id, int type){
        return (int) SPUtil.get(App.getApp(), "ModelLight"+ getModelTypeString(type) + "_" + id, 100);
    }

    public void setModelTime(int id, int type, int time){
        SPUtil.put(App.getApp(), "ModelLight"+ getModelTypeString(type) + "_" + id, time);
    }

    /* --------------------联动开关--------------------*/
    public boolean getModelLinkSwitch(int id, int type){
        return (boolean) SPUtil.get(App.getApp(), "ModelLinkSwitch"+ getModelTypeString(type) + "_" + id, true);
    }

    public void setModelLinkSwitch(int id, int type, boolean onoff){
        SPUtil.put(App.getApp(), "ModelLinkSwitch"+ getModelTypeString(type) + "_" + id, onoff);
    }

    /**
     * Selected scene index per model, default 0; removeModelSceneIndex deletes the entry, so the
     * next read falls back to 0.
     */
    public int getModelSceneIndex(int id, int type){
        return (int) SPUtil.get(App.getApp(), "ModelSceneIndex"+ getModelTypeString(type) + "_" + id, 0);
    }

    public void setModelSceneIndex(int id, int type, int sceneId){
        SPUtil.put(App.getApp(), "ModelSceneIndex"+ getModelTypeString(type) + "_" + id, sceneId);
    }

    public void removeModelSceneIndex(int id, int type){
        SPUtil.remove(App.getApp(), "ModelSceneIndex"+ getModelTypeString(type) + "_" + id);
    }

    public String getMeshParam(int key) {
        // Keys are "MeshParam_" plus the int key with no user or home part, so the same entry is
        // seen whatever user or home is stored.
        return (String) SPUtil.get(App.getApp(), "MeshParam_" + key, "");
    }

    public void setMeshParam(int key, String param) {
        SPUtil.put(App.getApp(), "MeshParam_" + key, param);
    }

    /**
     * Allocates the next group address for the current home by incrementing the counter for the
     * type and wrapping within its range. Type 4 cycles 53249..55296, type 5 cycles 57345..59392,
     * type 6 cycles 55297..57343, and any other type cycles 49153..51200. For example, a normal
     * counter at 51200 becomes 51201, exceeds 51200 and wraps to 49153. Each call consumes one
     * address.
     */
    public int getGroupAddressIndex(int type) {
        int address = 49153;
        HomeModel homeModel = HomeDataManager.getInstance().getHomeCurrent();
        // With no current home, 49153 is returned without touching any counter, so repeated calls
        // return the same value.
        if(homeModel == null) return address;
        switch (type){
            case 4:
                address = homeModel.getLinkGroupAddress() + 1;
                if(address > 55296){
                    address = 53249;
                }
                homeModel.setLinkGroupAddress(address);
                break;
            case 5:
                address = homeModel.getRoadGroupAddress() + 1;
                if(address > 59392){
                    address = 57345;
                }
                homeModel.setRoadGroupAddress(address);
                break;
            case 6:
                address = homeModel.getRelationGroupAddress() + 1;
                if(address > 57343){
                    address = 55297;
                }
                homeModel.setRelationGroupAddress(address);
                break;
            default:
                address = homeModel.getNormalGroupAddress() + 1;
                if(address > 51200){
                    address = 49153;
                }
                homeModel.setNormalGroupAddress(address);
                break;
        }
        // Persists the advanced counter so the next call continues from it rather than from the
        // old value.
        homeModel.save();
        return address;
    }

    /**
     * Same allocate-and-save scheme for device addresses in 701..999: a stored counter of 999
     * gives 1000, which wraps to 701. Without a current home, 701 is returned and nothing is
     * saved.
     */
    public int getDeviceClashMeshAddress(){
        int address = 701;
        HomeModel homeModel = HomeDataManager.getInstance().getHomeCurrent();
        if(homeModel == null) return address;
        address = homeModel.getCashAddress() + 1;
        if(address > 999){
            address = 701;
        }
        homeModel.setCashAddress(address);
        homeModel.save();
        return address;
    }

    public int getModelGatewayAddress() {
        // The gateway address is scoped to the stored home id and defaults to 0 when none was
        // saved.
        int address = (int) SPUtil.get(App.getApp(), "GatewayAddress_" + getHomeId(), 0);
        return address;
    }

    public void putModelGatewayAddress(final int address) {
        SPUtil.put(App.getApp(), "GatewayAddress_" + getHomeId(), address);
    }

    /**
     * Removes only the radar switch and the scene list kept under tag type 2; other entries for
     * the same id, such as brightness, remain.
     */
    public void clearDeviceCache(int id){
        SPUtil.remove(App.getApp(), "ModelRadarSwitch"+ getModelTypeString(2) + "_" + id);
        SPUtil.remove(App.getApp(), "ModelScene"+ getModelTypeString(2) + "_" + id);
    }

    /**
     * Clears entries under tag type 1 only; brightness, colour temperature and sensitivity entries
     * for the group are kept.
     */
    public void clearGroupCache(int id){
        SPUtil.remove(App.getApp(), "ModelLinkSwitch"+ getModelTypeString(1) + "_" + id); //联动开关
        SPUtil.remove(App.getApp(), "ModelRoadSwitch"+ getModelTypeString(1) + "_" + id); //光感开关
        SPUtil.remove(App.getApp(), "ModelRadarSwitch"+ getModelTypeString(1) + "_" + id); //雷达开关
        SPUtil.remove(App.getApp(), "ModelDirect"+ getModelTypeString(1) + "_" + id); //感应方向
        SPUtil.remove(App.getApp(), "ModelScene"+ getModelTypeString(1) + "_" + id);
        SPUtil.remove(App.getApp(), "ModelSceneIndex"+ getModelTypeString(1) + "_" + id);
    }

}
