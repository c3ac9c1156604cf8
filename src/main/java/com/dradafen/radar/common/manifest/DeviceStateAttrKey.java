/*
 * Collects string keys shared across the device layer: names of commands sent to devices, mostly
 * prefixed "set_", names of reported state attributes, and a few lookup arrays. The class has only
 * static members, so code reads the constants directly rather than through an instance, and
 * implementing Serializable carries no state because static fields are not serialized. Many
 * command keys pair with a state key that differs only by the "set_" prefix, for example
 * "set_fan_mode" and "fan_mode", or "set_led_on_lum" and "led_on_lum". Some keys are final and
 * others are plain static fields; the plain ones can be reassigned at runtime and cannot be switch
 * case labels.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;

public class DeviceStateAttrKey implements Serializable {
    /**
     * Eight numbered keys, click1 to click8, with a parallel run sclick1 to sclick8 below; the
     * number in each value matches the number in its constant name.
     */
    public static final String CLICK1 = "click1";
    public static final String CLICK2 = "click2";
    public static final String CLICK3 = "click3";
    public static final String CLICK4 = "click4";
    public static final String CLICK5 = "click5";
    public static final String CLICK6 = "click6";
    public static final String CLICK7 = "click7";
    public static final String CLICK8 = "click8";
    public static final String SCLICK1 = "sclick1";
    public static final String SCLICK2 = "sclick2";
    public static final String SCLICK3 = "sclick3";
    public static final String SCLICK4 = "sclick4";
    public static final String SCLICK5 = "sclick5";
    public static final String SCLICK6 = "sclick6";
    public static final String SCLICK7 = "sclick7";
    public static final String SCLICK8 = "sclick8";

    /**
     * ONOFF is the unnumbered key, ONOFF1 to ONOFF8 follow the same one-to-eight numbering as the
     * click keys, and ONOFF_ALL, ONOFF_MULTI and ONOFF_SCENE are separate keys rather than part of
     * that numbering.
     */
    public static final String ONOFF = "onoff";
    public static final String ONOFF1 = "onoff1";
    public static final String ONOFF2 = "onoff2";
    public static final String ONOFF3 = "onoff3";
    public static final String ONOFF4 = "onoff4";
    public static final String ONOFF5 = "onoff5";
    public static final String ONOFF6 = "onoff6";
    public static final String ONOFF7 = "onoff7";
    public static final String ONOFF8 = "onoff8";
    public static final String ONOFF_ALL = "onoff_all";
    public static final String ONOFF_MULTI = "onoff_multi";
    public static final String ONOFF_SCENE = "onoff_scene";
    public static final String SET_HSL_SATURATION = "set_hsl_saturation";
    public static final String SET_HSL_LIGHTNESS = "set_hsl_lightness";
    public static final String SET_HUE = "set_hue";
    public static final String SET_LIGHTNESS = "set_lightness";
    public static final String SET_SATURATION = "set_saturation";
    public static final String SET_TEMP = "set_temp";
    public static final String SET_CCT = "set_cct";
    public static final String SET_TYPE = "set_type";
    public static final String SET_MODE = "set_mode";
    public static final String SET_PLUS_INDEX = "set_plus_index";
    public static final String SET_MINUS_INDEX = "set_minus_index";
    public static final String SET_HSL = "set_hsl";
    public static final String SET_HSLV = "set_hslv";
    public static final String SET_SPEED = "set_speed";
    public static final String SET_MUSIC_MODE = "set_music_mode";
    public static final String SET_REVERSAL = "set_reversal";
    public static final String SET_LED_ON_MODE = "set_led_on_mode";
    public static final String SET_LED_OFF_MODE = "set_led_off_mode";
    public static final String SET_LED_ON_LUM = "set_led_on_lum";
    public static final String SET_LED_OFF_LUM = "set_led_off_lum";
    public static final String SET_FAN_MODE = "set_fan_mode";
    public static final String SET_MOTOR_SHAKE_MODE = "set_motor_shake_mode";
    public static final String SET_CHILD_LOCK = "set_child_lock";
    /**
     * The values "set_temp" and "set_temperature" differ, so SET_TEMP and SET_TEMPERATURE never
     * match each other under string equality.
     */
    public static final String SET_TEMPERATURE = "set_temperature";
    public static final String SET_MOTOR_REBOOT = "set_motor_reboot";
    public static final String SET_WIND_SPEED = "set_wind_speed";
    public static final String SET_RADAR = "set_radar";
    public static final String SET_SLEEP_DELAY = "set_sleep_delay";
    /**
     * STUDY through ENABLE use upper-case values, unlike most keys here, so any comparison must
     * use the exact case; these five are also non-final.
     */
    public static String STUDY = "STUDY";
    public static String DELAY = "DELAY";
    public static String DISTANCE = "DISTANCE";
    public static String SENSITIVITY = "SENSITIVITY";
    public static String ENABLE = "ENABLE";
    public static final String DETECT = "detect";
    public static final String REVERSE = "reverse";
    public static String SET_S_MODE_HUE = "set_s_mode_hue";
    public static String SET_S_MODE_SAT = "set_s_mode_sat";
    public static String SET_S_MODE_BRI = "set_s_mode_bri";

    public static final String SET_CMD_MULT = "set_cmd_mult";
    /**
     * SET_MORE also has an upper-case value, "SET_MORE", unlike the lower-case set_ keys around
     * it.
     */
    public static final String SET_MORE = "SET_MORE";
    /**
     * SET_BRIGHTNESS1 and SET_BRIGHTNESS below hold the same value "set_brightness", as do
     * SET_MODE1 and SET_MODE; each pair matches the same string, and because both are final
     * constants, using both names of a pair as case labels in one switch would not compile.
     */
    public static final String SET_BRIGHTNESS1 = "set_brightness";
    public static final String SET_MODE1 = "set_mode";
    public static final String SET_S_MODE_SPEED = "set_s_mode_speed";
    public static final String SET_M_MODE_SPEED = "set_m_mode_speed";
    public static final String SET_D_MODE_SPEED = "set_d_mode_speed";
    public static final String SET_D_MODE_BRI = "set_d_mode_bri";
    public static final String SET_M_MODE_BRI = "set_m_mode_bri";
    public static final String SET_M_MODE_SAT = "set_m_mode_sat";
    public static final String SET_M_MODE_STEP = "set_m_mode_step";
    public static final String SET_D_MODE = "set_d_mode";
    public static final String SET_MIX_MODE = "set_mix_mode";
    public static final String SET_MDIY_MODE = "set_mdiy_mode";
    public static final String SET_SINGLE_MODE = "set_single_mode";
    public static final String SET_STRIP_LEN = "set_strip_len";
    public static final String SET_RGB_TYPE = "set_rgb_type";
    public static final String SET_MCU_TYPE = "set_mcu_type";
    /**
     * RGBS lists all six orderings of the letters R, G and B, and MCUS holds two entries; both
     * arrays are non-final and their elements can be changed in place.
     */
    public static String[] RGBS = {"RGB", "RBG", "GRB", "GBR", "BRG", "BGR"};
    public static String[] MCUS = {"SW16703","WS2811"};
    public static final String SET_LINK = "set_link";
    public static final String SET_LIGHTNESS_BY_STEP = "set_lightness_by_step";
    public static final String BLE_FUNC = "bleFunc";
    public static final String SET_BRIGHTNESS = "set_brightness";
    public static final String SET_BY_STEP = "set_by_step";
    /**
     * The constant names IR and IR_ZIP differ from their values "ir_ctl" and "ir_ctl_zip", so
     * search by value as well as by name when tracing where these keys are used.
     */
    public static final String IR = "ir_ctl";
    public static final String IR_ZIP = "ir_ctl_zip";
    public static final String IR_ADD_START = "ir_add_start";
    public static final String IR_ADD_STOP = "ir_add_stop";
    public static final String FUNC_INDEX = "funcIndex";
    public static final String SET_CTRL_PERCENT = "set_ctrl_percent";
    public static final String SET_CTRL_STATUS = "set_ctrl_status";
    public static final String SET_LIGHTNESS_TEMP = "set_lightness_temp";
    public static final String SET_SCENE = "set_scene";
    public static final String SET_AUX_LUM_CCT = "set_aux_lum_cct";
    public static final String SET_AUX_SCENE = "set_aux_scene";
    public static final String SET_CROSS_LINK = "set_cross_link";
    public static final String SET_SHOW = "set_show";
    public static final String SET_PARAM_STEP = "set_param_step";
    public static String MODE = "mode";

    public static String STATUS = "status";
    public static String STATUS1 = "status1";
    public static String STATUS2 = "status2";
    public static String STATUS3 = "status3";
    public static String STATUS4 = "status4";
    /**
     * The array copies the four references once, when the class initializes, in order status1 to
     * status4; if STATUS1 to STATUS4 were reassigned later, the array would keep the old values.
     */
    public static String[] STATUS1_4 = {STATUS1, STATUS2, STATUS3, STATUS4};

    public static String LIGHTNESS = "lightness";
    public static String HSL = "hsl";
    public static String TEMP = "temp";
    public static String SCENE = "scene";
    public static String HUE = "hue";
    public static String SATURATION = "saturation";
    /**
     * HSL_LIGHTNESS and HSL_SATURATION are distinct keys from LIGHTNESS and SATURATION, each
     * matching its own command key, set_hsl_lightness and set_hsl_saturation.
     */
    public static String HSL_LIGHTNESS = "hsl_lightness";
    public static String HSL_SATURATION = "hsl_saturation";

    public static String MUSIC_MODE = "music_mode";

    public static String CTRL_STATUS = "ctrl_status";
    public static String CTRL_PERCENT = "ctrl_percent";
    public static String DEV_ERROR = "dev_error";
    public static String RUN_TIME = "run_time";
    public static String FROM_BLE = "from_ble";
    public static String BRIGHTNESS = "brightness";
    public static String SPEED = "speed";
    public static String TIMING_PERIOD = "timing_period";
    public static String TIMING_PERIOD_REMAIN = "timing_period_remain";
    public static String TIME_REMAIN = "time_remain";
    public static String TYPE = "type";

    public static String PLUS_INDEX = "plus_index";
    public static String MINUS_INDEX = "minus_index";
    public static String LED_ON_LUM = "led_on_lum";
    public static String LED_OFF_LUM = "led_off_lum";
    public static String LED_ON_MODE = "led_on_mode";
    public static String LED_OFF_MODE = "led_off_mode";
    public static String MOTOR_SHAKE_MODE = "motor_shake_mode";
    public static String TEMPERATURE = "temperature";
    public static String HUMIDITY = "humidity";
    public static String LUMINANCE = "luminance";
    public static String CONNECT_STATE = "connect_state";
    public static String LOWBATTERY = "lowBattery";

    public static String DSRATE = "dsrate";
    public static String USRATE = "usrate";
    public static String BATTERY = "battery";

    public static String WINDOW_DETECT = "window_detect";

    public static String CCT = "cct";
    public static String SINGLE_MODE = "single_mode";
    public static String S_MODE_HUE = "s_mode_hue";
    public static String S_MODE_SAT = "s_mode_sat";
    public static String S_MODE_BRI = "s_mode_bri";
    public static String S_MODE_SPEED = "s_mode_speed";
    public static String MIX_MODE = "mix_mode";
    public static String M_MODE_SAT = "m_mode_sat";
    public static String M_MODE_BRI = "m_mode_bri";
    public static String M_MODE_SPEED = "m_mode_speed";
    public static String STRIP_LEN = "strip_len";
    public static String STRIP_LEN_FLAG = "strip_len_flag";
    public static String D_MODE = "d_mode";
    public static String D_MODE_BRI = "d_mode_bri";
    public static String D_MODE_SPEED = "d_mode_speed";
    public static String STRIP_PRO_FLAG = "strip_pro_flag";
    public static String RGB_TYPE = "rgb_type";
    public static String MCU_TYPE = "mcu_type";
    public static String MCU_COUNT = "mcu_count";
    public static String CHILD_LOCK = "child_lock";
    public static String TEMPERATURE_SET = "temperature_set";
    public static String REVERSAL = "reversal";

    public static String FAN_MODE = "fan_mode";
    /**
     * POWER_ON_DELAY, POWER_OFF_DELAY and POWER_MEMORY use camel-case values, as do BLE_FUNC,
     * FUNC_INDEX and LOWBATTERY, so they do not follow the underscore style of the other keys.
     */
    public static String POWER_ON_DELAY = "powerOnDelay";
    public static String POWER_OFF_DELAY = "powerOffDelay";
    public static String POWER_MEMORY = "powerMemory";
    public static String WAKE_UP = "wake_up";
    public static String ADDR = "addr";
    public static String WIND_SPEED = "wind_speed";
    public static String R_TEMPERATURE = "r_temperature";
    public static String ERROR_CODE = "error_code";
    public static String RADAR = "radar";
    public static String SLEEP_DELAY = "sleep_delay";
    public static String ILLUMINANCE = "illuminance";
    public static String THRESHOLD = "threshold";
    public static String STEP = "step";
    public static String INTERVAL = "interval";
    public static String BIND_GROUP = "bind_group";
}
