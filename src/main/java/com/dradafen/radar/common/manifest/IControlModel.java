/*
 * Declares what a control screen needs from one controllable target. It binds the target by id,
 * reads its cached state, name, model object and online status, opens its settings screen, and
 * sends commands. Every command method returns void and reports its outcome through a
 * ResultCallBack.
 */
package com.dradafen.radar.common.manifest;

import android.app.Activity;

import com.dradafen.radar.iot.ResultCallBack;

/**
 * T names the controlled model type, but no method signature here uses it; getModel returns
 * Object.
 */
public interface IControlModel<T> {
    /**
     * GroupControlModel relies on this running before the other methods and returns true only when
     * the id resolves to a known group.
     */
    public boolean initWithModelId(int modelId);
    /**
     * May be null when nothing is cached for the bound id, as GroupControlModel's version shows.
     */
    public DeviceState getCachedDeviceState();


    public String getModelName();
    public Object getModel();
    public boolean isOnline();

    /**
     * GroupControlModel casts this argument to BaseControlActivity, so other Activity types fail
     * there.
     */
    public void startSetting(Activity activity);

    /**
     * 开关
     */
    void setOnOff(boolean onOff, ResultCallBack callBack);
    void setBlink(ResultCallBack callBack);
    void startBlink(ResultCallBack callBack);
    void stopBlink(ResultCallBack callBack);

    void setSleep(ResultCallBack callBack);


    void setReaction(ResultCallBack callBack);


    /**
     * 出路灯模式
     */
    void setRoadSwitch(boolean onOff, ResultCallBack callBack);

    /**
     * 出路灯联动
     */
    void setLinkSwitch(boolean onOff, ResultCallBack callBack);

    /**
     * 雷达开关
     */
    void setRadarSwitch(boolean onOff, ResultCallBack callBack);

    /**
     * 反应灯亮度
     */
    void setReactionLum(int id, int lum, ResultCallBack callBack);

    /**
     * 睡眠灯亮度
     */
    void setSleepLum(int id, int index, int lum, ResultCallBack callBack);

    /**
     * 睡眠关灯时间
     */
    void setSleepTime(int id, int index, int time, ResultCallBack callBack);

    /**
     * 开灯渐变速度
     */
    void setOpenSpeed(int id, int lum, ResultCallBack callBack);

    /**
     * 关灯渐变速度
     */
    void setCloseSpeed(int id, int lum, ResultCallBack callBack);

    /**
     * 触发场景
     */
    void controlScene(int id, ResultCallBack callBack);

    /**
     * 删除场景
     */
    void deleteScene(int id, ResultCallBack callBack);

    /**
     * 色温设置
     */
    void setCW(int id, int value, ResultCallBack callBack);

    /**
     * 設備色溫
     */
    void setDeviceCW(int value, ResultCallBack callBack);

    void setConstantLumSwitch(int id, boolean onoff, ResultCallBack callBack);

    void bindGroup(int deviceAddress, ResultCallBack callBack);

    /**
     * 光照唤醒
     */
    void setSceneIlluminance(int sceneId, int onoff, int timeDelay, int tempSensitive, int sensitivity, ResultCallBack callBack);

    /**
     * 智能日夜
     */
    void setSceneDayNight(int sceneId, int humiditySensitive, int proximity, int days, ResultCallBack callBack);

    /**
     * 默认
     */
    void setSceneDefault(int sceneId, ResultCallBack callBack);

    /**
     * 在位场景
     */
    void setSceneExist(boolean onoff, int workValue, int delay, int distance, ResultCallBack callBack);

    /**
     * 开始放样
     */
    void setSceneStudy(int time, ResultCallBack callBack);

    /**
     * 灵敏度
     */
    void setSensitivity(int value, ResultCallBack callBack);

    /**
     * 亮度
     */
    void setLight(int value, ResultCallBack callBack);

    /**
     * 按键设置反应开关灯
     */
    void setBreakerReaction(int id, int onoff, ResultCallBack callBack);

    /**
     * GroupControlModel sends this and setBreakerSleep as three-byte frames {code, id, time}.
     */
    void setOnoffDelay(int id, int time, ResultCallBack callBack);

    void setBreakerSleep(int id, int time, ResultCallBack callBack);

    /**
     * GroupControlModel decodes mac from hex and packs it with two bytes of meshAddress into one
     * nine-byte frame.
     */
    void setDeviceMeshAddress(String mac, int meshAddress, ResultCallBack callBack);
}
