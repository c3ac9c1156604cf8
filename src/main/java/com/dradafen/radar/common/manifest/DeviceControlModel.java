/*
 * Controls one mesh device identified by its model id. initWithModelId runs first: it loads the
 * DeviceModel from DeviceDataManager, prefers a cached DeviceState, resolves the product manifest
 * and records whether the device is BLE mesh. Most control methods then send a short byte command
 * through MeshDeviceHelper.setRadarControl, usually an operation byte followed by parameters
 * narrowed to one byte each. The scene setters use setSceneFun with a fixed function code instead,
 * and setBlink uses the helper's blink.
 */
package com.dradafen.radar.common.manifest;

import android.app.Activity;

import com.dradafen.radar.activity.BaseControlActivity;
import com.dradafen.radar.activity.device.DeviceSettingActivity;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

import java.io.Serializable;

/**
 * Describe: 设备控制器
 */
public class DeviceControlModel implements IControlModel<DeviceModel>, Serializable {

    private static final String TAG = "DeviceControlModel";
    private int modelId;
    private DeviceModel mModel;
    /**
     * True only when DeviceDataManager returned a model for the id; this is what initWithModelId
     * reports.
     */
    private boolean initSuccess;
    private boolean isBleMeshDevice;
    /**
     * Starts as a blank state tagged with the model id and is swapped for the cached state when
     * DeviceState holds one.
     */
    private DeviceState mCurrentDeviceState = new DeviceState();
    /**
     * Looked up from the model's product id, and stays null when no model was found.
     */
    private AbstractDeviceManifest mBaseDeviceManifest;

    public boolean initWithModelId(int modelId) {
        try {
            // Stored first because getCachedDeviceState reads this field.
            this.modelId = modelId;
            mModel = DeviceDataManager.getInstance().getDeviceForId(modelId);
            initSuccess = mModel != null;
            mCurrentDeviceState.setModelId(modelId);
            DeviceState deviceState = getCachedDeviceState();
            if (deviceState != null) {
                // The cached object replaces the blank one, including the model id set just above.
                mCurrentDeviceState = deviceState;
                LogUtil.d(TAG, "initWithModelId() called with: getCachedDeviceState = [" + deviceState + "]" + " attrs=" + deviceState.getAttrs());
            } else {
                LogUtil.d(TAG, "initWithModelId() called with: getCachedDeviceState = [" + null + "]");
            }

            if (mModel != null) {
                mBaseDeviceManifest = AppHelper.getDeviceManifest(mModel.getProductId());
            }

            isBleMeshDevice = AppHelper.isBleMeshDevice(modelId);
        } catch (Exception e) {
            // Failures are only printed. The return value still reflects a model lookup that
            // finished before the failure, and stays false on a fresh instance if the failure came
            // first.
            e.printStackTrace();
        }
        return initSuccess;
    }

    public DeviceState getCachedDeviceState() {
        return DeviceState.getCachedState(modelId);
    }

    /**
     * Needs a successful initWithModelId, since mModel is null otherwise.
     */
    public String getModelName() {
        return mModel.getDeviceName();
    }

    public Object getModel() {
        return mModel;
    }

    public boolean isOnline() {

        if (mModel != null){
            return mModel.isOnline();
        }
        return false;
    }

    /**
     * The activity must be a BaseControlActivity or the cast throws ClassCastException; the
     * settings screen receives this model id.
     */
    public void startSetting(Activity activity) {
        ((BaseControlActivity) activity).startActivity(DeviceSettingActivity.class, modelId);
    }

    /**
     * Two-byte command: the operation byte, then 1 for open or 0 for closed.
     */
    public void setOnOff(boolean open, ResultCallBack callBack) {
        byte[] data = new byte[2];
        data[0] = 0x08;
        data[1] = (byte)(open ? 1 : 0);

        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * Unlike the blink methods below, this goes through MeshDeviceHelper.blink rather than a raw
     * command.
     */
    public void setBlink(ResultCallBack callBack) {
        MeshDeviceHelper.getInstance().blink(modelId, callBack);
    }

    @Override
    public void startBlink(ResultCallBack callBack) {
        byte[] data = {};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void stopBlink(ResultCallBack callBack) {
        byte[] data = {};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setSleep(ResultCallBack callBack) {
        byte[] data = {};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setReaction(ResultCallBack callBack) {
        byte[] data = {};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }


    /**
     * Same two-byte shape as setOnOff with a different operation byte; setLinkSwitch and
     * setRadarSwitch below follow it too.
     */
    @Override
    public void setRoadSwitch(boolean open, ResultCallBack callBack) {
        byte[] data = {0x07,(byte)(open ? 1 : 0)};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setLinkSwitch(boolean open, ResultCallBack callBack) {
        byte[] data = {0x06,(byte)(open ? 1 : 0)};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setRadarSwitch(boolean open, ResultCallBack callBack) {
        byte[] data = {0x05,(byte)(open ? 1 : 0)};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * Three-byte command: operation, target address, value. Each int is narrowed by a byte cast
     * that keeps its low 8 bits, so a lum of 300 is sent as 44 and 255 as 0xFF.
     */
    @Override
    public void setReactionLum(int address, int lum, ResultCallBack callBack) {
        byte[] data = {0x02,(byte)address,(byte)lum};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * An sTag of 1 selects one operation byte, and every other sTag value selects the other;
     * address and lum follow as in setReactionLum.
     */
    @Override
    public void setSleepLum(int address, int sTag, int lum, ResultCallBack callBack) {
        byte[] data = {sTag==1 ? (byte) 0x03 : 0x11,(byte)address,(byte)lum};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * Same sTag choice as setSleepLum, with time narrowed to one byte, so 256 is sent as 0.
     */
    @Override
    public void setSleepTime(int address, int sTag, int time, ResultCallBack callBack) {
        byte[] data = {sTag==1 ? (byte)0x04 : (byte)0x12,(byte)address,(byte)time};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setOpenSpeed(int address, int speed, ResultCallBack callBack) {
        byte[] data = {(byte)0x13,(byte)address,(byte)speed};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setCloseSpeed(int address, int speed, ResultCallBack callBack) {
        byte[] data = {(byte)0x14,(byte)address,(byte)speed};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * controlScene and deleteScene share one operation byte and differ only in the trailing 1 or
     * 0.
     */
    @Override
    public void controlScene(int addr, ResultCallBack callBack) {
        byte[] data = {(byte)0x18,(byte)addr,0x01};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void deleteScene(int addr, ResultCallBack callBack) {
        byte[] data = {(byte)0x18,(byte)addr,0x00};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setCW(int position, int curTemp, ResultCallBack callBack) {
        byte[] data = {(byte)0x01,(byte) position,(byte)curTemp};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setDeviceCW( int curTemp, ResultCallBack callBack) {
        byte[] data = {(byte)0x29,(byte)curTemp};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setSensitivity(int curValue, ResultCallBack callBack) {
        byte[] data = {(byte)0x2d,(byte)curValue};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * 设置设备亮度
     *
     * @param curValue
     * @param callBack
     */
    @Override
    public void setLight(int curValue, ResultCallBack callBack) {
        byte[] data = {(byte)0x27,(byte)curValue};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * setBreakerReaction, setOnoffDelay and setBreakerSleep use the operation, address, value
     * layout of setReactionLum, each with its own operation byte.
     */
    @Override
    public void setBreakerReaction(int address, int lum, ResultCallBack callBack) {
        byte[] data = {(byte)0x51,(byte)address,(byte)lum};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    @Override
    public void setOnoffDelay(int address, int time, ResultCallBack callBack) {
        byte[] data = {(byte)0x53,(byte)address,(byte)time};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }


    @Override
    public void setBreakerSleep(int address, int lum, ResultCallBack callBack) {
        byte[] data = {(byte)0x52,(byte)address,(byte)lum};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    //设置物理地址
    @Override
    public void setDeviceMeshAddress(String mac,int address, ResultCallBack callBack){
        // Nine-byte layout: the operation byte at index 0, the MAC bytes from index 1, and the
        // first two bytes of BitUtil.intToByteArray(address) at indexes 7 and 8. A 6-byte MAC
        // fills indexes 1 to 6 exactly, and more than 8 MAC bytes make System.arraycopy throw
        // IndexOutOfBoundsException.
        byte[] data = new byte[9];
        byte[] macBytes = Arrays.hexToBytes(mac);
        byte[] addressBytes = BitUtil.intToByteArray(address);
        data[0]= 0x19;
        //mac 赋值
        System.arraycopy(macBytes, 0, data, 1, macBytes.length);
        //地址赋值
        System.arraycopy(addressBytes, 0, data, 7, 2);

        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }

    /**
     * 设置设备场景(单设备 场景设置)
     * 光照检测入参 lux1 lux2 disturb interval
     *
     */
    @Override
    public void setSceneIlluminance(int sceneID, int lux1, int lux2,int disturb,int interval, ResultCallBack callBack) {
        // Payload: scene id, subtype byte 2, lux1, lux2, disturb and interval, each cut to one
        // byte. It goes to setSceneFun with the same function code that setSceneDayNight and
        // setSceneDefault use.
        byte[] data = new byte[6];
        data[0] = (byte)sceneID;
        data[1] = 0x02;
        data[2] = (byte)lux1;
        data[3] = (byte)lux2;
        data[4] = (byte)disturb;
        data[5] = (byte)interval;
        MeshDeviceHelper.getInstance().setSceneFun(modelId, 0x48, data, callBack);
    }

    /**
     * 场景设置
     * 日夜切换
     */
    public void setSceneDayNight(int sceneID, int byte2, int byte3,int byte4, ResultCallBack callBack) {
        // Same function code as setSceneIlluminance, but with subtype byte 1 and three free
        // parameter bytes, five bytes in all.
        byte[] data = new byte[5];
        data[0] = (byte)sceneID;
        data[1] = 0x01;
        data[2] = (byte)byte2;
        data[3] = (byte)byte3;
        data[4] = (byte)byte4;

        MeshDeviceHelper.getInstance().setSceneFun(modelId, 0x48, data, callBack);
    }


    //恢复出厂设置
    public void setSceneDefault(int sceneID, ResultCallBack callBack) {
        // Only the scene id is filled, and the second byte keeps Java's default of 0.
        byte[] data = new byte[2];
        data[0] = (byte)sceneID;
        //场景参数
        MeshDeviceHelper.getInstance().setSceneFun(modelId, 0x48, data, callBack);
    }

    /**
     * 分组地址
     * @param groupAddress 地址
     */
    @Override
    public void bindGroup(int groupAddress, ResultCallBack callBack) {
        // Little-endian, low byte first, as the device state reports it back.
        MeshDeviceHelper.getInstance().setRadarControl(modelId, 0x18, new byte[]{(byte) groupAddress, (byte) (groupAddress >> 8)}, callBack);
    }






    //打开场景检测
    @Override
    public void setSceneExist(boolean openExist,int sensitivity,int delay,int distance, ResultCallBack callBack) {
        // The boolean is sent as 1 or 0, then sensitivity, delay and distance are narrowed to one
        // byte each. The operation byte goes as a separate argument to this setRadarControl
        // overload.
        MeshDeviceHelper.getInstance().setRadarControl(modelId, (byte)0x22, new byte[]{openExist ? (byte)1 : (byte)0,(byte)sensitivity,(byte)delay,(byte)distance}, callBack);
    }

    //开始/停止学习
    @Override
    public void setSceneStudy(int onOff, ResultCallBack callBack) {
        // Single-byte payload holding only the low 8 bits of onOff.
        MeshDeviceHelper.getInstance().setRadarControl(modelId, (byte)0x23, new byte[]{(byte)onOff}, callBack);
    }

    //恒照度开关
    @Override
    public void setConstantLumSwitch(int sceneID,boolean open,  ResultCallBack callBack) {
        byte[] data = {};
        MeshDeviceHelper.getInstance().setRadarControl(modelId, data, callBack);
    }




}
