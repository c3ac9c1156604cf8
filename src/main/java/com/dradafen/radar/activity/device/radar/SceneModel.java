/*
 * Holds one scene's lighting and sensor settings as plain fields with getters and setters, plus a
 * flag recording whether the scene is saved. Which constructor is used decides the starting state:
 * the empty and two-argument ones leave the scene marked saved, while the five-argument one fills
 * in preset values and marks it unsaved. The saved flag only moves from unsaved back to saved,
 * through setSave. Two identical id checks classify scenes with ids below 6.
 */
package com.dradafen.radar.activity.device.radar;

public class SceneModel {
    int id;
    int icon;
    String name;
    int sleepLum;
    int sleepTime;
    int sleepLum2;
    int sleepTime2;
    int openSpeed;
    int closeSpeed;
    int cw;
    int reactionLum;
    int senseOnOff;    //感应模式开关
    int sleepOnOff;    //睡眠模式开关
    int delayOnoffTime;    // 延时关闭时间
    int constantLumOnOff;  // 自动灯光感应 1--开启
    int sensorMode; // 亮度模式
    int sensorDayThreshold = 4;  // 光织光阈值
    int sensorDayPercent = 10; // 日光触发百分比
    int sensorDayCnt = 2; // 日光灯开启触发次数
    int sensorConstantThreshold = 40; //恒照度光照阈值
    int sensorConstantPercent = 20; // 恒照度百分比
    int sensorConstantStep = 10; // 恒照度默认步数
    /**
     * Defaults to 1; no constructor assigns any sensor field, so this and the initializers above
     * survive every constructor.
     */
    int sensorConstantInterval = 1;
    int sensorLum ;
    int modelId;
    int modelType;
    int hid;

    /**
     * Starts true for the empty and two-argument constructors; only the five-argument constructor
     * clears it, and no setter can set it back to false.
     */
    boolean isSave = true;

    /**
     * Leaves name null and the other fields without initializers at 0, so the scene counts as
     * saved.
     */
    public SceneModel() {
    }

    /**
     * Sets only the model identifiers; every other setting stays at 0 or at its initializer, and
     * the scene counts as saved.
     */
    public SceneModel(int modelId, int modelType) {
        this.modelId = modelId;
        this.modelType = modelType;
    }

    /**
     * Fills presets for a freshly created scene; fields it does not touch, such as openSpeed,
     * sleepLum2, sleepTime2, constantLumOnOff, sensorMode and sensorLum, stay 0.
     */
    public SceneModel(int id, int icon, String name, int modelId, int modelType) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.modelId = modelId;
        this.modelType = modelType;
        this.reactionLum = 85;
        this.cw = 45;
        this.sleepTime = 2;
        this.sleepLum = 20;
        this.closeSpeed = 1;
        this.senseOnOff = 1;
        this.delayOnoffTime = 2;
        this.sleepOnOff = 0;
        // Makes isSave() return false until setSave() is called.
        isSave = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getSleepLum() {
        return sleepLum;
    }

    public void setSleepLum(int sleepLum) {
        this.sleepLum = sleepLum;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getSleepLum2() {
        return sleepLum2;
    }

    public void setSleepLum2(int sleepLum2) {
        this.sleepLum2 = sleepLum2;
    }

    public int getSleepTime2() {
        return sleepTime2;
    }

    public void setSleepTime2(int sleepTime2) {
        this.sleepTime2 = sleepTime2;
    }

    public int getOpenSpeed() {
        return openSpeed;
    }

    public void setOpenSpeed(int openSpeed) {
        this.openSpeed = openSpeed;
    }

    public int getCloseSpeed() {
        return closeSpeed;
    }

    public void setCloseSpeed(int closeSpeed) {
        this.closeSpeed = closeSpeed;
    }

    public int getCw() {
        return cw;
    }

    public void setCw(int cw) {
        this.cw = cw;
    }

    public int getReactionLum() {
        return reactionLum;
    }

    public void setReactionLum(int reactionLum) {
        this.reactionLum = reactionLum;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    /**
     * True for ids 0 through 5 and for any negative id; for example, id 5 gives true and id 6
     * gives false.
     */
    public boolean isFixed() {
        return id < 6;
    }

    /**
     * Uses exactly the same test as isFixed, so the two methods return the same result for any id.
     */
    public boolean isSpecial() {
        return id < 6;
    }

    public int getSenseOnOff() {
        return senseOnOff;
    }

    public void setSenseOnOff(int senseOnOff) {
        this.senseOnOff = senseOnOff;
    }

    public int getSleepOnOff() {
        return sleepOnOff;
    }

    public void setSleepOnOff(int sleepOnOff) {
        this.sleepOnOff = sleepOnOff;
    }

    public int getDelayOnoffTime() {
        return delayOnoffTime;
    }

    public void setDelayOnoffTime(int delayOnoffTime) {
        this.delayOnoffTime = delayOnoffTime;
    }

    public int getConstantLumOnOff() {
        return constantLumOnOff;
    }

    public void setConstantLumOnOff(int constantLumOnOff) {
        this.constantLumOnOff = constantLumOnOff;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public int getSensorDayThreshold() {
        return sensorDayThreshold;
    }

    public void setSensorDayThreshold(int sensorDayThreshold) {
        this.sensorDayThreshold = sensorDayThreshold;
    }

    public int getSensorDayPercent() {
        return sensorDayPercent;
    }

    public void setSensorDayPercent(int sensorDayPercent) {
        this.sensorDayPercent = sensorDayPercent;
    }

    public int getSensorDayCnt() {
        return sensorDayCnt;
    }

    public void setSensorDayCnt(int sensorDayCnt) {
        this.sensorDayCnt = sensorDayCnt;
    }

    public int getSensorConstantThreshold() {
        return sensorConstantThreshold;
    }

    public void setSensorConstantThreshold(int sensorConstantThreshold) {
        this.sensorConstantThreshold = sensorConstantThreshold;
    }

    public int getSensorConstantPercent() {
        return sensorConstantPercent;
    }

    public void setSensorConstantPercent(int sensorConstantPercent) {
        this.sensorConstantPercent = sensorConstantPercent;
    }

    public int getSensorConstantStep() {
        return sensorConstantStep;
    }

    public void setSensorConstantStep(int sensorConstantStep) {
        this.sensorConstantStep = sensorConstantStep;
    }

    public int getSensorConstantInterval() {
        return sensorConstantInterval;
    }

    public void setSensorConstantInterval(int sensorConstantInterval) {
        this.sensorConstantInterval = sensorConstantInterval;
    }
    public int getSensorLum() {
        return sensorLum;
    }

    public void setSensorLum(int sensorLum) {
        this.sensorLum = sensorLum;
    }

    public boolean isSave() {
        return isSave;
    }

    /**
     * Takes no argument and can only mark the scene as saved; an unsaved state comes only from the
     * five-argument constructor.
     */
    public void setSave() {
        isSave = true;
    }
}
