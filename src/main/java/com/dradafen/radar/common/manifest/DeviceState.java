/*
 * Wraps a device's or group's reported attributes as an insertion-ordered map of string keys to
 * string values and gives typed getters and setters over it. Getters fetch the raw string,
 * substitute a per-attribute default when the key is missing, and parse through helpers that turn
 * empty or unparsable text into 0 or a given default instead of throwing. Setters store the
 * String.valueOf form of the value. Static factories build a state from a DeviceModel's map, from
 * the preference cache, or, for groups, from a manifest's default map; matching save and clear
 * methods write and remove the JSON form under the same keys. Slow on/off and power memory skip
 * the map and live in preferences keyed by modelId, so modelId must be set before they are used.
 */
package com.dradafen.radar.common.manifest;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.ColorUtils;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every attribute is kept as a string in one map, and conversion happens only at read and write
 * time, so one key can be read back through accessors of different types.
 */
public class DeviceState implements Serializable {
    public static final String TAG = "DeviceState";

    public static final int COLORFUL_LIGHT_STRIP_MODE_SINGLE = 1; //单色
    public static final int COLORFUL_LIGHT_STRIP_MODE_MIX = 2;  //混色
    public static final int COLORFUL_LIGHT_STRIP_MODE_MUSIC = 3; //音乐
    public static final int COLORFUL_LIGHT_STRIP_MODE_DIY = 4; //自定义

    public static final int CONTROL_CLOSE = 0;
    public static final int CONTROL_OPEN = 1;
    public static final int CONTROL_STOP = 2;

    /**
     * Sentinel compared against RUN_TIME in getCtrl_percent; 0xFFFFFF is 16777215.
     */
    public static final int INVAILD_INT = 0xFFFFFF;

    /**
     * 120 * 1000 evaluates to 120000.
     */
    public static final int DEFAULT_RUNTIME = 120 * 1000;//默认运行时间

    public static final int STATE_CLOSEING = 0;//设备状态-关闭中
    public static final int STATE_OPENING = 1;//设备状态-打开中
    public static final int STATE_STOPED = 2;//设备状态-停止

    public static final int MODE_0 = 0;//模式-0模式
    public static final int MODE_CW = 1;//模式-CW模式
    public static final int MODE_RGB = 2;//模式-RGB模式
    public static final int MODE_SCENE = 3;//模式-SCENE模式

    public static final int STATE_ON = 1;//状态-开
    public static final int STATE_OFF = 0;//状态-关

    /**
     * Fallback for the HSL getters whenever the stored HSL text is absent or empty.
     */
    public static final String DEFAULT_COLOR = "0000ffff7fff";
    /**
     * Insertion-ordered, so iteration follows the order in which keys were first put.
     */
    private LinkedHashMap<String, String> attrs = new LinkedHashMap<>();

    /**
     * Replaces the map reference rather than copying entries, so later setters write into the
     * caller's map. Null is accepted because getAttrs rebuilds an empty map on demand.
     */
    public void setAttrs(LinkedHashMap<String, String> attrs) {
        this.attrs = attrs;
    }

    /**
     * Every accessor reads through here, so a null map becomes an empty one instead of throwing.
     */
    public LinkedHashMap<String, String> getAttrs() {
        if (attrs == null) {
            attrs = new LinkedHashMap<>();
        }
        return attrs;
    }


    /**
     * Absent keys read as the empty string, which getInt and getFloat then turn into 0.
     */
    private String getValue(String key) {
        Object object = getAttrs().get(key);
        if (object == null) {
            return "";
        }
        return String.valueOf(object);
    }

    /**
     * Unlike getAttrInt, the default applies only when the key is absent. A key stored as the
     * empty string returns "" and so parses to 0.
     */
    private String getValue(String key, String def) {
        Object object = getAttrs().get(key);
        if (object == null) {
            return def;
        }
        String value = String.valueOf(object);
        return value;
    }

    /**
     * Same lookup as the two-argument getValue: the default is used only for a missing key, not
     * for a stored empty string.
     */
    private String getValueWithDefault(String key, String def) {
        Object object = getAttrs().get(key);
        if (object == null) {
            return def;
        }
        return String.valueOf(object);
    }


    public int getStatus2() {
        return getInt(getValue(DeviceStateAttrKey.STATUS2));
    }

    public void setStatus2(int status) {
        setInt(DeviceStateAttrKey.STATUS2, status);
    }

    public int getStatus3() {
        return getInt(getValue(DeviceStateAttrKey.STATUS3));
    }

    public void setStatus3(int status) {
        setInt(DeviceStateAttrKey.STATUS3, status);
    }

    public int getStatus4() {
        return getInt(getValue(DeviceStateAttrKey.STATUS4));
    }

    public void setStatus4(int status) {
        setInt(DeviceStateAttrKey.STATUS4, status);
    }

    /**
     * Maps index 0 to 3 onto STATUS1 to STATUS4 in that order. Any other index, negative ones
     * included, returns 0 without reading the map.
     */
    public int getStatusByIndex(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        return 0;
                    }
                    return getInt(getValue(DeviceStateAttrKey.STATUS4));
                }
                return getInt(getValue(DeviceStateAttrKey.STATUS3));
            }
            return getInt(getValue(DeviceStateAttrKey.STATUS2));
        }
        return getInt(getValue(DeviceStateAttrKey.STATUS1));
    }


    public int getLowbattery() {
        return getInt(getValue(DeviceStateAttrKey.LOWBATTERY));
    }


    public void setLowbattery(int status) {
        setInt(DeviceStateAttrKey.LOWBATTERY, status);
    }

    /**
     * Text with a dot is parsed as a double and truncated toward zero, so "3.7" gives 3 and "-3.7"
     * gives -3; other text is trimmed and parsed as an int. Non-numeric text, or an int out of
     * range such as "3000000000", is logged and gives 0 instead of an exception.
     */
    private int getInt(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return 0;
        }
        try {
            if (attr.contains(".")) {
                double value = Double.parseDouble(attr);
                return (int) value;
            }
            return Integer.parseInt(attr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Empty or unparsable text yields defaultValue; getDModeLig relies on this to fall back to 1f.
     */
    private float getFloat(String attr, float defaultValue) {
        if (TextUtils.isEmpty(attr)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(attr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same parsing as the two-argument form, with 0 as the fallback.
     */
    private float getFloat(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return 0;
        }
        try {
            return Float.parseFloat(attr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Empty or unparsable text yields 0.
     */
    private double getDouble(String attr) {
        if (TextUtils.isEmpty(attr)) {
            return 0;
        }
        try {
            return Double.parseDouble(attr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Setters store the String.valueOf form, so an int 5 becomes "5" and a float 5f becomes "5.0".
     * getInt reads "5.0" back as 5 through its double branch.
     */
    private void setInt(String key, int attr) {
        getAttrs().put(key, String.valueOf(attr));
    }

    private void setFloat(String key, float attr) {
        getAttrs().put(key, String.valueOf(attr));
    }

    private void setDouble(String key, double attr) {
        getAttrs().put(key, String.valueOf(attr));
    }


    /**
     * True only when STATUS parses to exactly STATE_ON. An absent or unparsable STATUS reads as 0
     * and counts as off.
     */
    public boolean isOnOff() {
        return this.getStatus() == STATE_ON;
    }


    /**
     * Not part of attrs. It keys the preference entries for slow on, slow off and power memory,
     * and the factories set it from the device or group id.
     */
    protected int modelId;

    /**
     * Starts at 2 for every new state; none of the factories here change it.
     */
    protected int modelType = 2;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getModelId() {
        return modelId;
    }


    public String getHsl() {
        String value = getValue(DeviceStateAttrKey.HSL);
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_COLOR;
        }
        return value;
    }

    /**
     * The three HSL component getters share one pattern: substitute DEFAULT_COLOR, parse with
     * ColorUtils.parseHslToHslArray, then pick index 0, 1 or 2. Each call therefore reparses the
     * whole string.
     */
    public int getHsl_H() {
        String value = getValue(DeviceStateAttrKey.HSL);
        if (TextUtils.isEmpty(value)) {
            value = DEFAULT_COLOR;
        }
        int[] array = ColorUtils.parseHslToHslArray(value);
        return array[0];
    }

    public int getHsl_S() {
        String value = getValue(DeviceStateAttrKey.HSL);
        if (TextUtils.isEmpty(value)) {
            value = DEFAULT_COLOR;
        }
        int[] array = ColorUtils.parseHslToHslArray(value);
        return array[1];
    }

    public int getHsl_L() {
        String value = getValue(DeviceStateAttrKey.HSL);
        if (TextUtils.isEmpty(value)) {
            value = DEFAULT_COLOR;
        }
        int[] array = ColorUtils.parseHslToHslArray(value);
        return array[2];
    }


    /**
     * Stores the string exactly as given, unlike the numeric setters, which go through setInt or
     * setFloat.
     */
    public void setHsl(String hsl) {
        getAttrs().put(DeviceStateAttrKey.HSL, hsl);
    }

    /*********************************************RGBW*********************************/
    public int getLightness() {
        // An absent key gives 65535. A key stored as an empty string gives 0, because the
        // two-argument getValue only covers a missing key.
        String value = getValue(DeviceStateAttrKey.LIGHTNESS, "65535");
        return getInt(value);
    }

    public void setLightness(int lightness) {
        setInt(DeviceStateAttrKey.LIGHTNESS, lightness);
    }

    public int getTemp() {
        String value = getValue(DeviceStateAttrKey.TEMP, "10400");
        return getInt(value);
    }

    public void setTemp(int temp) {
        setInt(DeviceStateAttrKey.TEMP, temp);
    }

    public int getScene() {
        String value = getValue(DeviceStateAttrKey.SCENE, "0");
        return getInt(value);
    }

    public void setScene(int scene) {
        setInt(DeviceStateAttrKey.SCENE, scene);
    }

    public int getMode() {
        String value = getValue(DeviceStateAttrKey.MODE);
        return getInt(value);
    }

    public void setMode(int mode) {
        setInt(DeviceStateAttrKey.MODE, mode);
    }
    /*********************************************RGBW*********************************/


    public void setSleepDelay(int delay) {
        setInt(DeviceStateAttrKey.SLEEP_DELAY, delay);
    }

    /**
     * Stored as 1 or 0; getRadar treats an absent key as on.
     */
    public void setRadar(boolean isOn) {
        setInt(DeviceStateAttrKey.RADAR, isOn ? 1 : 0);
    }

    /**
     * The literal key "set_link" must match the one read in getLink, and "set_cross_link" likewise
     * pairs setCrossLink with getCrossLink.
     */
    public void setLink(boolean isOn) {
        setInt("set_link", isOn ? 1 : 0);
    }

    public void setCrossLink(boolean isOn) {
        setInt("set_cross_link", isOn ? 1 : 0);
    }


    public int getHsl_lightness() {
        // Falls back to 0xFFFF (65535) through getAttrInt when the key is absent or stored empty.
        return getAttrInt(DeviceStateAttrKey.HSL_LIGHTNESS, 0xFFFF);
    }

    public void setHsl_lightness(int hsl_lightness) {
        LogUtil.d(TAG, "setHsl_lightness() called with: hsl_lightness = [" + hsl_lightness + "]");
        setInt(DeviceStateAttrKey.HSL_LIGHTNESS, hsl_lightness);
    }

    public int getHsl_Saturation() {
        return getAttrInt(DeviceStateAttrKey.HSL_SATURATION, 0xFFFF);
    }

    public void setHsl_Saturation(int hsl_Saturation) {
        setInt(DeviceStateAttrKey.HSL_SATURATION, hsl_Saturation);
    }

    public int getStatus1() {
        return getInt(getValue(DeviceStateAttrKey.STATUS1));
    }

    public void setStatus1(int status) {
        setInt(DeviceStateAttrKey.STATUS1, status);
    }


    /**
     * Read by isOnOff and isOpenAndOnline, which compare it with 1.
     */
    public int getStatus() {
        return getInt(getValue(DeviceStateAttrKey.STATUS));
    }

    public int getBattery() {
        return getInt(getValue(DeviceStateAttrKey.BATTERY));
    }

    public int getWindowDetect() {
        return getInt(getValue(DeviceStateAttrKey.WINDOW_DETECT));
    }

    public int getBatterySensorDefault5() {
        // Uses the two-argument getValue, so only a missing BATTERY reads as 5 and an empty stored
        // value reads as 0. getBattery reads the same key with 0 as its fallback.
        return getInt(getValue(DeviceStateAttrKey.BATTERY, "5"));
    }

    public void setBattery(int battery) {
        setInt(DeviceStateAttrKey.BATTERY, battery);
    }


    public void setStatus(int status) {
        setInt(DeviceStateAttrKey.STATUS, status);
    }

    public int getCtrl_status() {
        // Defaults to 2, the value of CONTROL_STOP and STATE_STOPED, when the key is absent or
        // empty.
        return getAttrInt(DeviceStateAttrKey.CTRL_STATUS, 2);
    }


    public void setCtrl_status(int ctrl_status) {
        setInt(DeviceStateAttrKey.CTRL_STATUS, ctrl_status);
    }

    public int getCtrl_percent() {
        // A RUN_TIME equal to INVAILD_INT forces the percent to 50 and writes that 50 into attrs,
        // so this getter can change the map. Otherwise an absent CTRL_PERCENT reads as 50.
        if (getRun_time() == INVAILD_INT) {
            setCtrl_percent(50);
            return 50;
        }
        return getInt(getValue(DeviceStateAttrKey.CTRL_PERCENT, "50"));
    }

    public void setCtrl_percent(int ctrl_percent) {
        setInt(DeviceStateAttrKey.CTRL_PERCENT, ctrl_percent);
    }

    public int getDev_error() {
        return getInt(getValue(DeviceStateAttrKey.DEV_ERROR));
    }

    public void setDev_error(int dev_error) {
        setInt(DeviceStateAttrKey.DEV_ERROR, dev_error);
    }


    public int getRun_time() {
        return getInt(getValue(DeviceStateAttrKey.RUN_TIME));
    }

    public void setRun_time(int run_time) {
        setInt(DeviceStateAttrKey.RUN_TIME, run_time);
    }

    public float getHue() {
        return getFloat(getValue(DeviceStateAttrKey.HUE));
    }


    public void setHue(float Hue) {
        setFloat(DeviceStateAttrKey.HUE, Hue);
    }

    public float getSaturation() {
        return getFloat(getValue(DeviceStateAttrKey.SATURATION));
    }


    public void setSaturation(float Saturation) {
        setFloat(DeviceStateAttrKey.SATURATION, Saturation);
    }


    /**
     * BRIGHTNESS is shared with getBrightness. A value written by setBrightnessFloat(0.5f) is
     * stored as "0.5": it reads back as 0.5 here but as 0 through getBrightness, whose double
     * branch truncates.
     */
    public float getBrightnessFloat() {
        return getFloat(getValue(DeviceStateAttrKey.BRIGHTNESS));
    }

    public void setBrightnessFloat(float Brightness) {
        setFloat(DeviceStateAttrKey.BRIGHTNESS, Brightness);
    }


    public int getSpeed() {
        return getInt(getValue(DeviceStateAttrKey.SPEED));
    }


    public void setSpeed(int Speed) {
        setInt(DeviceStateAttrKey.SPEED, Speed);
    }


    public int getBrightness() {
        return getInt(getValue(DeviceStateAttrKey.BRIGHTNESS));
    }


    public void setBrightness(int Brightness) {
        setInt(DeviceStateAttrKey.BRIGHTNESS, Brightness);
    }

    public int getTiming_period() {
        return getInt(getValue(DeviceStateAttrKey.TIMING_PERIOD));
    }

    public void setTiming_period(int timing_period) {
        setInt(DeviceStateAttrKey.TIMING_PERIOD, timing_period);
    }

    public int getTiming_period_remain() {
        return getInt(getValue(DeviceStateAttrKey.TIMING_PERIOD_REMAIN));
    }

    public void setTiming_period_remain(int timing_period_remain) {
        setInt(DeviceStateAttrKey.TIMING_PERIOD_REMAIN, timing_period_remain);
    }


    /**************************************** 开关用 *************************************************/
    public void setType(int type) {
        setInt(DeviceStateAttrKey.TYPE, type);
    }

    public int getTimeRemain() {
        return getInt(getValue(DeviceStateAttrKey.TIME_REMAIN));
    }


    public int getType() {
        return getInt(getValue(DeviceStateAttrKey.TYPE));
    }

    public void setPlus_index(int key) {
        setInt(DeviceStateAttrKey.PLUS_INDEX, key);
    }

    public int getPlus_index() {
        // Falls back to 0xFF when absent or empty, as does getMinus_index.
        return getAttrInt(DeviceStateAttrKey.PLUS_INDEX, 0xFF);
    }


    public void setMinus_index(int key) {
        setInt(DeviceStateAttrKey.MINUS_INDEX, key);
    }

    public int getMinus_index() {
        return getAttrInt(DeviceStateAttrKey.MINUS_INDEX, 0xFF);

    }

    public void setLed_on_lum(int lum) {
        setInt(DeviceStateAttrKey.LED_ON_LUM, lum);
    }

    public int getLed_on_lum() {
        return getInt(getValue(DeviceStateAttrKey.LED_ON_LUM));
    }

    public void setLed_off_lum(int lum) {
        setInt(DeviceStateAttrKey.LED_OFF_LUM, lum);
    }

    public int getLed_off_lum() {
        return getInt(getValue(DeviceStateAttrKey.LED_OFF_LUM));

    }

    public void setLed_on_mode(int mode) {
        setInt(DeviceStateAttrKey.LED_ON_MODE, mode);
    }

    public int getLed_on_mode() {
        return getInt(getValue(DeviceStateAttrKey.LED_ON_MODE));
    }


    public void setLed_off_mode(int mode) {
        setInt(DeviceStateAttrKey.LED_OFF_MODE, mode);
    }

    public int getLed_off_mode() {
        return getInt(getValue(DeviceStateAttrKey.LED_OFF_MODE));
    }


    public void setMotor_shake_mode(int mode) {
        setInt(DeviceStateAttrKey.MOTOR_SHAKE_MODE, mode);
    }

    public int getMotor_shake_mode() {
        return getInt(getValue(DeviceStateAttrKey.MOTOR_SHAKE_MODE));
    }


    //--------------------------------开关面板--------------------------------------------------------------

    public int getKeyTypeByIndex(int key_type) {
        // The cast keeps only the low 8 bits of TYPE, so a stored 261 (0x105) is read as 0x05.
        // key_type selects a bit counted from 0.
        byte type = (byte) this.getType();
        return getBit(type, key_type);
    }

    /**
     * Static form for callers that already hold the type byte.
     */
    public static int getKeyTypeByIndex(byte type, int key_type) {
        return getBit(type, key_type);
    }

    /**
     * Slot i receives bit i of the low byte of TYPE. The number of arguments, not their values,
     * decides how many bits are read, so four arguments yield bits 0 to 3.
     */
    public int[] getKeyTypes(int... keyTypeKeys) {
        byte type = (byte) this.getType();
        int[] types = new int[keyTypeKeys.length];
        for (int i = 0; i < keyTypeKeys.length; i++) {
            types[i] = getBit(type, i);
        }
        return types;
    }

    /**
     * Builds a 16-character string of 0s and 1s. For each of the low four TYPE bits that is 0,
     * positions i and i + 8 are set to 1; every other position stays 0. With TYPE 0b0101 the clear
     * bits are 1 and 3, giving "0101000001010000".
     */
    public String getControlAllOpenValue() {
        int[] bits = getKeyTypes(0, 1, 2, 3);
        int[] value = new int[16];
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 0) {
                value[i] = 1;
            } else {
                continue;
            }
            value[i + 8] = 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            sb.append(value[i]);
        }
        return sb.toString();
    }

    /**
     * Same layout as getControlAllOpenValue, except the upper eight positions stay 0. TYPE 0b0101
     * therefore gives "0101000000000000".
     */
    public String getControlAllCloseValue() {
        int[] bits = getKeyTypes(0, 1, 2, 3);
        int[] value = new int[16];
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 0) {
                value[i] = 1;
            } else {
                continue;
            }
            value[i + 8] = 0;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            sb.append(value[i]);
        }
        return sb.toString();
    }

    /**
     * @param b 获取bit
     * @param i 从0开始
     */
    private static int getBit(byte b, int i) {
        // The byte is sign-extended before the shift, but for i from 0 to 7 the masked result is
        // still the plain bit.
        return ((b >> i) & 1);
    }

    //--------------------------------开关面板--------------------------------------------------------------

    private int getBits(byte b, int startIndex, int bit) {
        // Extracts bit consecutive bits starting at startIndex. With b = 0x6C, startIndex 2 and
        // bit 3: 0x6C >> 2 is 27, the mask 0xFF >> 5 is 7, and 27 & 7 is 3. A width of 0 gives a
        // mask of 0.
        return (b >> startIndex) & (0xFF >> (8 - bit));
    }

    /**
     * Treats an absent key and an empty stored value alike, returning defaultValue for both.
     * Anything else goes through getInt, so unparsable text gives 0, not the default.
     */
    private int getAttrInt(String key, int defaultValue) {
        String value = getValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return getInt(value);
    }

    /**
     * Same rule as getAttrInt, with float parsing.
     */
    private float getAttrFloat(String key, float defaultValue) {
        String value = getValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return getFloat(value);
    }

    private double getAttrDouble(String key, double defaultValue) {
        String value = getValue(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return getFloat(value);
    }

    /**
     * Builds a state on the device's attribute map, loaded first from the preference cache, keyed
     * by "DeviceState" plus the id, while the model holds none. An unknown id yields an empty
     * state with modelId left at 0.
     */
    public static DeviceState getCachedState(int deviceId) {
        LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(deviceId);
        if (deviceModel == null) {
            return new DeviceState();
        }
        DeviceState deviceState = new DeviceState();
        deviceState.setModelId(deviceId);
        // Only an absent or empty model map triggers the preference read. A model that already has
        // attributes is used as is, and the cache is ignored.
        if (deviceModel.getDeviceAttrs() == null || deviceModel.getDeviceAttrs().isEmpty()) {
            String key = getCacheDeviceStateKey(deviceId);
            try {
                String cache = (String) SPUtil.get(App.getApp(), key, "");
                LogUtil.d(TAG, "getCachedState() called with: deviceId = [" + deviceId + "]  deviceModel.getDeviceAttrs() == null || deviceModel.getDeviceAttrs().isEmpty()+ key=[" + key + "]  cache=[" + cache + "]");
                Type type = new TypeToken<LinkedHashMap<String, String>>() {
                }.getType();
                // An empty cache leaves attrs as the fresh empty map, which is still handed to the
                // model below.
                if (!TextUtils.isEmpty(cache)) {
                    // If the JSON fails to parse, the exception skips the model update and attrs
                    // stays the empty map.
                    attrs = GsonUtils.getGson().fromJson(cache, type);
                }
                if (deviceModel.getDeviceAttrs() == null || deviceModel.getDeviceAttrs().isEmpty()) {
                    deviceModel.setDeviceAttrs(attrs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "getCachedState() called with: deviceId = [" + deviceId + "]  deviceModel.getDeviceAttrs()=" + attrs);
        // Prefers whatever map the model now returns, so the state sees the cached attributes only
        // through the model. The local attrs is used only while the model still returns null.
        deviceState.setAttrs(deviceModel.getDeviceAttrs() != null ? deviceModel.getDeviceAttrs() : attrs);
        return deviceState;
    }

    private static String getCacheDeviceStateKey(int modelId) {
        return "DeviceState" + modelId;
    }

    /**
     * Reads the group's JSON from preferences under CacheKeys.getGroupStateCache. With nothing
     * cached, it seeds attrs from the group's manifest defaults, taking the mesh default map when
     * getGroupType() is 1. The seeded defaults are not written back. Returns null only when there
     * is neither a cache nor a manifest for the group's pid. An unknown group yields an empty
     * state, and a parse failure yields a state with modelId set but no attributes.
     */
    public static DeviceState getGroupCachedState(int modelId) {
        LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(modelId);
        if (groupModel == null) {
            return new DeviceState();
        }
        String key = CacheKeys.getGroupStateCache(modelId);
        DeviceState deviceState = new DeviceState();
        deviceState.setModelId(modelId);
        try {
            String cache = (String) SPUtil.get(App.getApp(), key, "");
            LogUtil.d(TAG, "getGroupCachedState() called with: groupId = [" + modelId + "]  key =[" + key + "]  cache=[" + cache + "]");
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            if (!TextUtils.isEmpty(cache)) {
                attrs = GsonUtils.getGson().fromJson(cache, type);
            } else {
                BaseDeviceManifest manifest = AppHelper.getDeviceManifest(groupModel.getGroupPid());
                if (manifest != null) {
                    LinkedHashMap<String, String> defaultStatus = new LinkedHashMap<>();
                    if (groupModel.getGroupType() == 1) {
                        defaultStatus.putAll(manifest.getDefaultMeshStatusMap());
                    } else {
                        defaultStatus.putAll(manifest.getDefaultStatusMap());
                    }
                    // attrs is still the new empty map here, so the loop fills it with the
                    // defaults in their map's order.
                    attrs.clear();
                    for (Map.Entry<String, String> entry : defaultStatus.entrySet()) {
                        attrs.put(entry.getKey(), entry.getValue());
                    }
                } else {
                    return null;
                }
            }
            deviceState.setAttrs(attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceState;
    }

    /**
     * Needs STATUS to be 1 and AppHelper to report the model online; a null model gives false.
     */
    public boolean isOpenAndOnline(DeviceModel deviceModel) {
        if (deviceModel == null) return false;
        return this.getStatus() == 1 && (AppHelper.isDeviceOnLine(deviceModel));
    }

    /**
     * Uses only the model's in-memory map, with no preference fallback. A null model or an empty
     * map yields a state with modelId 0 and no attributes. Otherwise the state holds the map the
     * model's getter returned, uncopied.
     */
    public static DeviceState getDeviceState(DeviceModel deviceModel) {
        if (deviceModel == null) return new DeviceState();
        LinkedHashMap<String, String> attrs = deviceModel.getDeviceAttrs();
        if (attrs == null || attrs.size() == 0) {
            return new DeviceState();
        }
        DeviceState deviceState = new DeviceState();
        deviceState.setAttrs(attrs);
        deviceState.setModelId(deviceModel.getDeviceId());
        return deviceState;
    }

    /**
     * Removes the entry that getCachedState reads and saveDeviceCacheStatus writes, then calls
     * ControlModelCreateFactory.removeModel. Exceptions are logged, and a failure in the removal
     * skips the factory call.
     */
    public static void clearCacheStatus(int modelId) {
        try {
            SPUtil.remove(App.getApp(), getCacheDeviceStateKey(modelId));
            ControlModelCreateFactory.removeModel(modelId, 2);
            LogUtil.d(TAG, "clearCacheStatus modelId=[" + modelId + "成功]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the key shared with getGroupCachedState and saveGroupCacheStatus.
     */
    public static void clearGrooupCacheStatus(int modelId) {
        try {
            SPUtil.remove(App.getApp(), CacheKeys.getGroupStateCache(modelId));
            LogUtil.d(TAG, "clearGrooupCacheStatus modelId=[" + modelId + "成功]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes under the same "DeviceState" + id key that getCachedState reads. getCachedState only
     * consults that key while the model's map is absent or empty.
     */
    public static void saveDeviceCacheStatus(int modelId, DeviceState deviceState) {
        SPUtil.put(App.getApp(), getCacheDeviceStateKey(modelId), GsonUtils.serializeModel(deviceState.getAttrs()));
    }

    public static void saveGroupCacheStatus(int groupId, DeviceState deviceState) {
        String cache = GsonUtils.serializeModel(deviceState.getAttrs());
        String key = CacheKeys.getGroupStateCache(groupId);
        LogUtil.d(TAG, "saveGroupCacheStatus() called with: groupId = [" + groupId + "] key=[" + key + "] cache=[" + cache + "]");
        SPUtil.put(App.getApp(), key, cache);
    }


    @Override
    public String toString() {
        // Reads the field directly, so a null map prints as null instead of being replaced.
        return "DeviceState{" +
                "attrs=" + attrs +
                '}';
    }

    /**
     * An absent or empty TEMPERATURE gives 28 here but 0 from getTemperatureFloat and
     * getTemperatureDouble. A stored "23.6" gives 23 here and 23.6 from the other two.
     */
    public int getTemperature() {
        return getAttrInt(DeviceStateAttrKey.TEMPERATURE, 28);
    }

    public float getTemperatureFloat() {
        return getFloat(getValue(DeviceStateAttrKey.TEMPERATURE));
    }

    public double getTemperatureDouble() {
        return getDouble(getValue(DeviceStateAttrKey.TEMPERATURE));
    }

    public int getHumidity() {
        // An absent or empty HUMIDITY gives 60.
        return getAttrInt(DeviceStateAttrKey.HUMIDITY, 60);
    }

    /******************************** 小雷达 **************************************/


    public int getLuminance() {
        return getAttrInt(DeviceStateAttrKey.LUMINANCE, 100);
    }

    public void setLuminance(int luminance) {
        setInt(DeviceStateAttrKey.LUMINANCE, luminance);
    }

    public int getSensitivity() {
        return getAttrInt(DeviceStateAttrKey.SENSITIVITY, 0);
    }

    public void setSensitivity(int sensitivity) {
        setInt(DeviceStateAttrKey.SENSITIVITY, sensitivity);
    }

    public int getDistance() {
        return getAttrInt(DeviceStateAttrKey.DISTANCE, 0);
    }

    public void setDistance(int distance) {
        setInt(DeviceStateAttrKey.DISTANCE, distance);
    }

    public int getStudy() {
        return getAttrInt(DeviceStateAttrKey.STUDY, 0);
    }

    public void setStudy(int study) {
        setInt(DeviceStateAttrKey.STUDY, study);
    }

    public int getDelay() {
        return getAttrInt(DeviceStateAttrKey.DELAY, 0);
    }

    public void setDelay(int delay) {
        setInt(DeviceStateAttrKey.DELAY, delay);
    }

    public int getEnable() {
        return getAttrInt(DeviceStateAttrKey.ENABLE, 0);
    }

    public void setEnable(int enable) {
        setInt(DeviceStateAttrKey.ENABLE, enable);
    }

    public int getConnectState() {
        // An absent or empty value gives 1.
        return getAttrInt(DeviceStateAttrKey.CONNECT_STATE, 1);
    }

    public float getDsrate() {
        return getAttrFloat(DeviceStateAttrKey.DSRATE, 0f);
    }

    public float getUsrate() {
        return getAttrFloat(DeviceStateAttrKey.USRATE, 0f);
    }

    public int getCct() {
        return getInt(getValue(DeviceStateAttrKey.CCT, "127"));
    }

    public void setCct(int Cct) {
        setInt(DeviceStateAttrKey.CCT, Cct);
    }

    //单色模式
    public int getSingleMode() {
        return getInt(getValue(DeviceStateAttrKey.SINGLE_MODE, "1"));
    }

    public void setSingleMode(int sMode) {
        setInt(DeviceStateAttrKey.SINGLE_MODE, sMode);
    }

    public float getSingleModeHue() {
        return getFloat(getValue(DeviceStateAttrKey.S_MODE_HUE));
    }


    public void setSingleModeHue(float Hue) {
        setFloat(DeviceStateAttrKey.S_MODE_HUE, Hue);
    }

    public float getSingleModeSaturation() {
        return getFloat(getValue(DeviceStateAttrKey.S_MODE_SAT));
    }


    public void setSingleModeSaturation(float Saturation) {
        setFloat(DeviceStateAttrKey.S_MODE_SAT, Saturation);
    }


    public float getSingleModeBrightness() {
        return getFloat(getValue(DeviceStateAttrKey.S_MODE_BRI));
    }

    public void setSingleModeBrightness(float Brightness) {
        setFloat(DeviceStateAttrKey.S_MODE_BRI, Brightness);
    }


    public int getSingleModeSpeed() {
        return getInt(getValue(DeviceStateAttrKey.S_MODE_SPEED, "100"));
    }


    public void setSingleModeSpeed(int Speed) {
        setInt(DeviceStateAttrKey.S_MODE_SPEED, Speed);
    }

    //混色模式

    public int getMixMode() {
        return getInt(getValue(DeviceStateAttrKey.MIX_MODE, "1"));
    }

    public void setMixMode(int mMode) {
        setInt(DeviceStateAttrKey.MIX_MODE, mMode);
    }


    public float getMixModeLig() {
        return getFloat(getValue(DeviceStateAttrKey.M_MODE_BRI));
    }


    public void setMixModeLig(float mModeLig) {
        setFloat(DeviceStateAttrKey.M_MODE_BRI, mModeLig);
    }


    public float getMixModeSat() {
        return getFloat(getValue(DeviceStateAttrKey.M_MODE_SAT));
    }

    public void setMixModeSat(float mModeSat) {
        setFloat(DeviceStateAttrKey.M_MODE_SAT, mModeSat);
    }

    public int getMixModeSpeed() {
        return getInt(getValue(DeviceStateAttrKey.M_MODE_SPEED, "100"));
    }

    public void setMixModeSpeed(int mModeSpeed) {
        setInt(DeviceStateAttrKey.M_MODE_SPEED, mModeSpeed);
    }

    public int getDMode() {
        return getInt(getValue(DeviceStateAttrKey.D_MODE, "1"));
    }


    public void setDMode(int mMode) {
        setInt(DeviceStateAttrKey.D_MODE, mMode);
    }


    public float getDModeLig() {
        // A stored "0" reads as 1f, and an absent, empty or unparsable value also gives 1f through
        // getFloat's default. A value written by setDModeLig(0f) is stored as "0.0", which does
        // not equal "0" and reads back as 0.
        if (getValue(DeviceStateAttrKey.D_MODE_BRI).equals("0")) {
            return 1f;
        }
        return getFloat(getValue(DeviceStateAttrKey.D_MODE_BRI), 1f);
    }

    public void setDModeLig(float mModeLig) {
        setFloat(DeviceStateAttrKey.D_MODE_BRI, mModeLig);
    }


    public int getDModeSpeed() {
        // A stored "0" and an absent key both read as 50, so a speed of 0 written by setDModeSpeed
        // reads back as 50. An empty stored value reads as 0.
        if (getValue(DeviceStateAttrKey.D_MODE_SPEED).equals("0")) {
            return 50;
        }
        return getInt(getValue(DeviceStateAttrKey.D_MODE_SPEED, "50"));
    }

    public void setDModeSpeed(int mModeSpeed) {
        setInt(DeviceStateAttrKey.D_MODE_SPEED, mModeSpeed);
    }

    // 音乐模式

    public int getMusicMode() {
        return getInt(getValue(DeviceStateAttrKey.MUSIC_MODE, "1"));
    }

    public void setMusicMode(int mMode) {
        setInt(DeviceStateAttrKey.MUSIC_MODE, mMode);
    }

    //单双色灯带长度
    public int getStripLen() {
        return getInt(getValue(DeviceStateAttrKey.STRIP_LEN, "50"));
    }


    public String getStripLenString() {
        // Compares the parsed STRIP_LEN with 100. An absent key reads as 50 and so picks key_0527.
        if (getInt(getValue(DeviceStateAttrKey.STRIP_LEN, "50")) == 100) {
            return App.getApp().getString(R.string.key_0528);
        } else {
            return App.getApp().getString(R.string.key_0527);
        }

    }

    public void setStripLen(int stripLen) {
        setInt(DeviceStateAttrKey.STRIP_LEN, stripLen);
    }

    public int getStripLenFlag() {
        return getInt(getValue(DeviceStateAttrKey.STRIP_LEN_FLAG, "50"));
    }

    public void setStripLenFlag(int stripLenFlag) {
        setInt(DeviceStateAttrKey.STRIP_LEN_FLAG, stripLenFlag);
    }

    public int getRgbType() {
        return getInt(getValue(DeviceStateAttrKey.RGB_TYPE, "0"));
    }

    public void setRgbType(int stripLenFlag) {
        setInt(DeviceStateAttrKey.RGB_TYPE, stripLenFlag);
    }

    public int getMcuType() {
        return getInt(getValue(DeviceStateAttrKey.MCU_TYPE, "0"));
    }

    public void setMcuType(int stripLenFlag) {
        setInt(DeviceStateAttrKey.MCU_TYPE, stripLenFlag);
    }

    public int getMCUCount() {
        return getInt(getValue(DeviceStateAttrKey.MCU_COUNT, "2"));
    }

    public void setMCUCount(int stripLenFlag) {
        setInt(DeviceStateAttrKey.MCU_COUNT, stripLenFlag);
    }

    public boolean isFromBle() {
        // An absent key reads as true through the "1" default; any stored value other than 1 is
        // false.
        return getInt(getValueWithDefault(DeviceStateAttrKey.FROM_BLE, "1")) == 1;
    }

    //儿童锁 模式
    public void setChildLock(boolean childlock) {
        setInt(DeviceStateAttrKey.CHILD_LOCK, childlock ? 1 : 0);
    }

    public boolean getChildLock() {
        return getInt(getValueWithDefault(DeviceStateAttrKey.CHILD_LOCK, "0")) == 1;
    }

    //温度
    public void setTemperatureSet(double temperature) {
        setDouble(DeviceStateAttrKey.TEMPERATURE_SET, temperature);
    }

    public double getTemperatureSet() {
        return getDouble(getValueWithDefault(DeviceStateAttrKey.TEMPERATURE_SET, "0"));
    }

    //扇叶反转
    public int getReversal() {
        return getInt(getValue(DeviceStateAttrKey.REVERSAL, "0"));
    }

    public void setReversal(int REVERSAL) {
        setInt(DeviceStateAttrKey.REVERSAL, REVERSAL);
    }

    //风扇模式
    public int getFanMode() {
        return getInt(getValue(DeviceStateAttrKey.FAN_MODE, "0"));
    }


    public void setFanMode(int fanMode) {
        setInt(DeviceStateAttrKey.FAN_MODE, fanMode);
    }

    //快速开机
    public int getWakeUp() {
        return getInt(getValue(DeviceStateAttrKey.WAKE_UP, "0"));
    }

    public void setWakeUp(int wakeUp) {
        setInt(DeviceStateAttrKey.WAKE_UP, wakeUp);
    }

    //风速

    public int getwind_speed() {
        return getInt(getValue(DeviceStateAttrKey.WIND_SPEED, "2"));
    }


    public long getAddr() {
        // Parsed as a long without trimming, so surrounding spaces, a decimal point or an empty
        // stored value give 0. An absent key also reads as 0.
        try {
            return Long.parseLong(getValue(DeviceStateAttrKey.ADDR, "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //室内温度
    public int getRoomTemperature() {
        return getInt(getValue(DeviceStateAttrKey.R_TEMPERATURE, "25"));
    }

    public int getErrorCode() {
        return getInt(getValue(DeviceStateAttrKey.ERROR_CODE, "0"));
    }


    public int getSleepDelay() {
        return getInt(getValue(DeviceStateAttrKey.SLEEP_DELAY, "30"));
    }

    public boolean getRadar() {
        // An absent key reads as on; any stored value other than 1 reads as off.
        return getInt(getValue(DeviceStateAttrKey.RADAR, "1")) == 1;
    }

    public boolean getLink() {
        return getInt(getValue("set_link", "1")) == 1;
    }

    public boolean getCrossLink() {
        return getInt(getValue("set_cross_link", "1")) == 1;
    }


    public int getSlowOn() {
        // Slow on, slow off and power memory live in preferences keyed by modelId, not in attrs,
        // so saveDeviceCacheStatus does not include them. Every state with modelId 0 shares the
        // same entry. The unboxing cast expects an Integer, which the default 0 and setSlowOn both
        // provide.
        return (int) SPUtil.get(App.getApp(), CacheKeys.getDeviceSlowOnKey(modelId), 0);
    }

    public void setSlowOn(int time) {
        SPUtil.put(App.getApp(), CacheKeys.getDeviceSlowOnKey(modelId), time);
    }

    public int getSlowOff() {
        return (int) SPUtil.get(App.getApp(), CacheKeys.getDeviceSlowOffKey(modelId), 0);
    }

    public void setSlowOff(int time) {
        SPUtil.put(App.getApp(), CacheKeys.getDeviceSlowOffKey(modelId), time);
    }

    public void setPowerMemory(boolean isOpen) {
        SPUtil.put(App.getApp(), CacheKeys.getDevicePowerKey(modelId), isOpen);
    }

    public boolean getPowerMemory() {
        // The default false is a Boolean and setPowerMemory stores a boolean, so the cast unboxes
        // without error.
        return (boolean) SPUtil.get(App.getApp(), CacheKeys.getDevicePowerKey(modelId), false);
    }


    //取某一个二进制位的状态
    public int getOnOffScene(int sceneType) {
        // A missing or unparsable SCENE reaches BitUtil.get as 0.
        return BitUtil.get(getInt(getValue(DeviceStateAttrKey.SCENE)), sceneType);
    }

    public void setBindGroup(int bindGroup) {
        setInt(DeviceStateAttrKey.BIND_GROUP, bindGroup);
    }

    public int getBindGroup() {
        return getInt(getValueWithDefault(DeviceStateAttrKey.BIND_GROUP, "0"));
    }

    public void setIlluminance(int illuminance) {
        setInt(DeviceStateAttrKey.ILLUMINANCE, illuminance);
    }

    public int getIlluminance() {
        return getInt(getValueWithDefault(DeviceStateAttrKey.ILLUMINANCE, "1"));
    }

    public void setThreshold(int threshold) {
        setInt(DeviceStateAttrKey.THRESHOLD, threshold);
    }

    public int getThreshold() {
        return getInt(getValueWithDefault(DeviceStateAttrKey.THRESHOLD, "1"));
    }

    public void setStep(int step) {
        setInt(DeviceStateAttrKey.STEP, step);
    }

    public int getStep() {
        // An absent key gives 3, while the neighbouring illuminance, threshold and interval
        // getters give 1.
        return getInt(getValueWithDefault(DeviceStateAttrKey.STEP, "3"));
    }

    public void setInterval(int interval) {
        setInt(DeviceStateAttrKey.INTERVAL, interval);
    }

    public int getInterval() {
        return getInt(getValueWithDefault(DeviceStateAttrKey.INTERVAL, "1"));
    }

}
