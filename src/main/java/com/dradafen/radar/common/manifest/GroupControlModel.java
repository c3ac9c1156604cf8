/*
 * Drives one mesh group as a control target. initWithModelId binds the instance to a group id and
 * loads the group record, its cached state, its device manifest and its mesh flag. Every later
 * command reuses that id. Each setter builds a short byte frame, with a command code first and the
 * arguments after it. It hands that frame and the caller's callback to
 * MeshGroupHelper.setRadarControl, so results arrive only through the callback. Call
 * initWithModelId first: until it runs, modelId is 0 and mModel is null.
 */
package com.dradafen.radar.common.manifest;

import android.app.Activity;

import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.group.GroupSettingActivity;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

/**
 * 群组控制模块
 */

public class GroupControlModel implements IControlModel<GroupModel> {
    private static final String TAG = "GroupControlModel";
    /**
     * Starts as a fresh state tagged with model type 1 and the group id. initWithModelId replaces
     * it with whatever DeviceState.getGroupCachedState returns, when that is non-null.
     */
    private DeviceState mCurrentDeviceState = new DeviceState();
    private GroupModel mModel;//当前控制对象

    private AbstractDeviceManifest mBaseDeviceManifest;

    private boolean isBleMeshGroup;
    /**
     * Group id given to initWithModelId; every command frame is addressed to it, and it keys the
     * cached-state lookup.
     */
    private int modelId;
    private boolean initSuccess;

    /**
     * Returns true only when GroupDataManager finds the id. Any exception is printed and
     * swallowed, and the method returns whatever initSuccess held at that moment. A throw after
     * the lookup line therefore still returns the lookup's result.
     */
    @Override
    public boolean initWithModelId(int modelId) {
        try {
            this.modelId = modelId;
            mModel = GroupDataManager.getInstance().getGroupForId(modelId);
            // Stays empty when the group is not found, and the manifest lookup below then receives
            // that empty pid.
            String pid = "";
            if (mModel != null) {
                pid = mModel.getGroupPid();
            }
            LogUtil.d(TAG, "initWithModelId() called with: modelId = [" + modelId + "] mModel.pid=" + pid);
            initSuccess =  mModel != null;
            mCurrentDeviceState.setModelType(1);
            mCurrentDeviceState.setModelId(modelId);

            // A cached state, when present, replaces the one prepared above, including the model
            // type and id just set on it.
            DeviceState temp = DeviceState.getGroupCachedState(modelId);
            if(temp!=null){
                mCurrentDeviceState = temp;
                LogUtil.d(TAG, "initWithModelId() called with: getGroupCachedState = [" + temp + "] attrs=" + temp.getAttrs());
            }else {
                LogUtil.d(TAG, "initWithModelId() called with: getGroupCachedState = [" + temp + "]");
            }

            mBaseDeviceManifest = AppHelper.getDeviceManifest(pid);
            isBleMeshGroup = AppHelper.isBleMeshGroup(mModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initSuccess;
    }
    @Override
    public DeviceState getCachedDeviceState() {
        return DeviceState.getGroupCachedState(modelId);
    }

    @Override
    public String getModelName() {
        // Needs a successful initWithModelId, since mModel is null until a group has been found.
        return mModel.getGroupName();
    }

    @Override
    public Object getModel() {
        return mModel;
    }

    @Override
    public boolean isOnline() {
        return GroupHelper.isOnLine(mModel);
    }

    /**
     * The activity must be a BaseControlActivity or the cast throws ClassCastException; the group
     * id is handed on to GroupSettingActivity.
     */
    @Override
    public void startSetting(Activity activity) {
        ((BaseControlActivity)activity).startActivity(GroupSettingActivity.class,modelId);
    }

    /**
     * 开关
     */
    @Override
    public void setOnOff(boolean onOff,ResultCallBack callBack) {
        // Two-byte frame with command 8 first, then 1 for on or 0 for off; for example, onOff=true
        // sends {8, 1}.
        byte[] data = new byte[]{8,
                (byte) (onOff ? 1 : 0)};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }



    @Override
    public void setBlink(ResultCallBack callBack) {
        MeshGroupHelper.getInstance().blink(modelId,callBack);
    }

    @Override
    public void startBlink(ResultCallBack callBack) {
        byte[] data = new byte[]{};
        MeshGroupHelper.getInstance().setRadarControl(modelId, data,callBack);
    }

    @Override
    public void stopBlink(ResultCallBack callBack) {
        byte[] data = new byte[]{};
        MeshGroupHelper.getInstance().setRadarControl(modelId, data,callBack);
    }

    @Override
    public void setSleep(ResultCallBack callBack) {
        byte[] data = new byte[]{};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    @Override
    public void setReaction(ResultCallBack callBack) {
        byte[] data = new byte[]{};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 出路灯模式
     */
    @Override
    public void setRoadSwitch(boolean onOff,ResultCallBack callBack) {
        // Same two-byte layout as setOnOff, with command 7; the next two setters use 6 and 5.
        byte[] data = new byte[]{7,
                (byte) (onOff ? 1 : 0)};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 出路灯联动
     */
    @Override
    public void setLinkSwitch(boolean onOff,ResultCallBack callBack) {
        byte[] data = new byte[]{6,
                (byte) (onOff ? 1 : 0)};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 雷达开关
     */
    @Override
    public void setRadarSwitch(boolean onOff,ResultCallBack callBack) {
        byte[] data = new byte[]{5,
                (byte) (onOff ? 1 : 0)};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 反应灯亮度
     */
    @Override
    public void setReactionLum(int id, int lum,ResultCallBack callBack) {
        // Three-byte frame {2, id, lum}. Each int is narrowed to its low 8 bits, so lum 200 goes
        // out as 0xC8 (-56 as a Java byte) and 300 wraps to 44.
        byte[] data = new byte[]{2,
                (byte) id,
                (byte) lum};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 睡眠灯亮度
     */
    @Override
    public void setSleepLum(int id, int index, int lum,ResultCallBack callBack) {
        // An index of 1 selects command 3, and any other index selects 17. For example, index 2,
        // id 5 and lum 80 send {17, 5, 80}.
        byte[] data = new byte[]{(byte) (index == 1 ? 3 : 17),
                (byte) id,
                (byte) lum};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 睡眠关灯时间
     */
    @Override
    public void setSleepTime(int id, int index, int time,ResultCallBack callBack) {
        // Picks between codes 4 and 18 the same way setSleepLum does; time is cut to one byte, so
        // values above 255 wrap.
        byte[] data = new byte[]{(byte) (index == 1 ? 4 : 18),
                (byte) id,
                (byte) time};
        MeshGroupHelper.getInstance().setRadarControl(modelId ,  data,callBack);
    }

    /**
     * 开灯渐变速度
     */
    @Override
    public void setOpenSpeed(int id, int lum,ResultCallBack callBack) {
        // Command 19, followed by id and the value passed in lum, each cut to one byte;
        // setCloseSpeed uses command 20 with the same layout.
        byte[] data = new byte[]{19,
                (byte) id,
                (byte) lum};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 关灯渐变速度
     */
    @Override
    public void setCloseSpeed(int id, int lum,ResultCallBack callBack) {
        byte[] data = new byte[]{20,
                (byte) id,
                (byte) lum};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 触发场景
     */
    @Override
    public void controlScene(int id,ResultCallBack callBack) {
        // Trigger and delete share command 24 and differ only in the last byte, which is 1 here
        // and 0 in deleteScene.
        byte[] data = new byte[]{24,
                (byte) id, 1};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 删除场景
     */
    @Override
    public void deleteScene(int id,ResultCallBack callBack) {
        byte[] data = new byte[]{24,
                (byte) id, 0};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 色温设置
     */
    @Override
    public void setCW(int id, int value,ResultCallBack callBack) {
        // Command 1 carries an id plus a value, while setDeviceCW below uses command 41 and no id.
        byte[] data = new byte[]{1,
                (byte) id, (byte) value};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 設備色溫
     */
    @Override
    public void setDeviceCW(int value,ResultCallBack callBack) {
        byte[] data = new byte[]{41,
                 (byte) value};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }


    @Override
    public void setConstantLumSwitch(int id, boolean onoff, ResultCallBack callBack) {
        byte[] data = new byte[]{};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }
    @Override
    public void bindGroup(int deviceAddress, ResultCallBack callBack) {

    }
    /**
     * 光照唤醒
     */
    @Override
    public void setSceneIlluminance(int sceneId, int onoff, int timeDelay, int tempSensitive, int sensitivity,ResultCallBack callBack) {

    }
    /**
     * 智能日夜
     */
    @Override
    public void setSceneDayNight(int sceneId, int humiditySensitive, int proximity, int days,ResultCallBack callBack) {

    }
    /**
     * 默认
     */
    @Override
    public void setSceneDefault(int sceneId,ResultCallBack callBack) {

    }
    /**
     * 在位场景
     */
    @Override
    public void setSceneExist(boolean onoff, int workValue, int delay, int distance,ResultCallBack callBack) {

    }
    /**
     * 开始放样
     */
    @Override
    public void setSceneStudy(int time,ResultCallBack callBack) {

    }

    /**
     * 灵敏度
     */
    @Override
    public void setSensitivity(int value,ResultCallBack callBack) {
        // Two-byte frame {45, value}, with value narrowed to one byte; setLight uses the same
        // shape with command 39.
        byte[] data = new byte[]{45,
                (byte) value};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }
    /**
     * 亮度
     */
    @Override
    public void setLight(int value,ResultCallBack callBack) {
        byte[] data = new byte[]{39,
                (byte) value};
        MeshGroupHelper.getInstance().setRadarControl(modelId, data,callBack);
    }


    /**
     * 按键设置反应开关灯
     */
    @Override
    public void setBreakerReaction(int id, int onoff,ResultCallBack callBack) {
        // Commands 81, 82 and 83 all send {code, id, value} with one-byte fields.
        byte[] data = new byte[]{81,
                (byte) id,
                (byte) onoff};
        MeshGroupHelper.getInstance().setRadarControl(modelId ,  data,callBack);
    }

    @Override
    public void setOnoffDelay(int id, int time,ResultCallBack callBack) {
        byte[] data = new byte[]{83,
                (byte) id,
                (byte) time};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    @Override
    public void setBreakerSleep(int id, int time,ResultCallBack callBack) {
        byte[] data = new byte[]{82,
                (byte) id,
                (byte) time};
        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }

    /**
     * 设置设备 mesh 地址：命令字 + MAC(偏移1) + 地址(偏移7)
     */
    @Override
    public void setDeviceMeshAddress(String mac,int meshAddress, ResultCallBack callBack) {
        // Nine bytes: command 25 at offset 0, the MAC from offset 1, and two address bytes at
        // offsets 7 and 8.
        byte[] data = new byte[9];

        // A six-byte MAC fills offsets 1 to 6. A decoded MAC longer than eight bytes makes the
        // arraycopy below throw IndexOutOfBoundsException.
        byte[] macByte = Arrays.hexToBytes(mac);
        byte[] addByte =  BitUtil.intToByteArray(meshAddress);

        data[0] = 25;
        System.arraycopy(macByte,0,data,1,macByte.length);
        // Takes only the first two bytes of BitUtil.intToByteArray's output; which half of
        // meshAddress they hold depends on that helper's byte order.
        System.arraycopy(addByte,0,data,7,2);

        MeshGroupHelper.getInstance().setRadarControl(modelId , data,callBack);
    }


}
