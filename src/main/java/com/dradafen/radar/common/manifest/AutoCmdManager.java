/*
 * Looks up a device's automation command models by its pid and answers questions about them: the
 * whole list, the list of command ids, or a model chosen by id or by position. The lists come from
 * the BaseDeviceManifest that PidManager returns for the pid; cmdType 0 selects condition items
 * and 1 selects execute items. The singleton keeps no state besides its instance. The string
 * constants declare attribute and command key names.
 */
package com.dradafen.radar.common.manifest;

import com.dradafen.radar.common.app.PidManager;

import java.util.ArrayList;
import java.util.List;

public class AutoCmdManager {



    public static final String VOLTAGE = "voltage";
    public static final String CURRENT = "current";

    public static final String STATUS = "status";
    public static final String SET_BRIGHTNESS = "set_brightness";
    public static final String BRIGHTNESS_STATUS = "brightness_status";
    public static final String LIGHT_CTRL = "light_ctrl";

    public static final String LIGHT_STATUS = "light_status";

    public static final String STATUS1 = "status1";
    public static final String STATUS2 = "status2";
    public static final String STATUS3 = "status3";
    public static final String SCENE_MODE_STATUS = "scene_mode_status";
    public static final String COLOR_STATUS = "CCT_status";
    public static final String LUM = "lum";
    public static final String BRIGHTNESS = "brightness";
    public static final String CCT = "cct";
    public static final String REVERSAL = "reversal";
    public static final String FIX_TO = "fix_to";
    public static final String ONOFF = "onoff";
    public static final String REVERSE = "reverse";
    public static final String MODE = "mode";
    public static final String PROGRESS = "progress";


    public static final String ONOFF_ALL = "onoff_all";
    public static final String SCENE_MODE = "scene_mode";
    public static final String SET_SCENE = "set_scene";
    public static final String SET_CCT = "set_cct";
    public static final String SET_LIGHTNESS = "set_lightness";
    public static final String CLOSE = "close";
    public static final String OPEN = "open";


    public static final String THERMOSTATA_CTRL = "thermostat_ctrl";
    public static final String THERMOSTAT_STATUS = "thermostat_status";
    public static final String SWITCH = "2";
    public static final String FAN_STATUS = "fan_status";
    public static final String WIND_SPEED = "wind_speed";
    public static final String FEDGE = "fedge";
    public static final String BEDGE = "bedge";
    public static final String REDGE = "redge";





    public static final String OFF = "0";
    public static final String ON = "1";

    public static final String ONOFF1 = "onoff1";
    public static final String ONOFF2 = "onoff2";
    public static final String ONOFF3 = "onoff3";

    public static final String CLICK1 = "click1";
    public static final String CLICK2 = "click2";
    public static final String CLICK3 = "click3";
    public static final String CLICK4 = "click4";


    public static final String SET_HSL = "set_hsl";
    public static final String SET_RGB = "setrgb";
    public static final String SET_MODE = "set_mode";
    public static final String SET_TEMP = "set_temp";

    public static final String R = "R";
    public static final String G = "G";
    public static final String B = "B";
    public static final String C = "C";
    public static final String W = "W";
    public static final String P = "P";


    public static final String SET_R = "setr";
    public static final String SET_B = "setb";
    public static final String SET_G = "setg";
    public static final String SET_LUM = "setlum";
    public static final String SET_C = "setc";
    public static final String SET_W = "setw";
    public static final String SET_CW = "setcw";


    public static final String STOP = "stop";



    /**
     * volatile, together with the second null check in getInstance, makes sure only one instance
     * is created and that other threads see it fully constructed.
     */
    private static volatile AutoCmdManager instance = null;

    private AutoCmdManager() {
    }

    public static AutoCmdManager getInstance() {
        if (instance == null) {
            synchronized (AutoCmdManager.class) {
                if (instance == null) {
                    instance = new AutoCmdManager();
                }
            }
        }
        return instance;
    }




    /**
     * 获取条件项
     */
    public List<CmdConditionModel> getConditionList(String devicePid) {
        // An unknown pid yields a new empty list. A known pid yields the manifest's own list, not
        // a copy, so changes the caller makes to it show up in the manifest.
        BaseDeviceManifest deviceManifest = PidManager.getInstance().getDeviceManifest(devicePid);
        if (deviceManifest == null) {
            return new ArrayList<>();
        }
        return deviceManifest.getCmdConditionModels();
    }

    /**
     * 获取执行项
     */
    public List<CmdExecuteModel> getExecuteList(String devicePid) {
        // Same lookup as getConditionList, returning the manifest's execute list, or an empty list
        // when the pid is unknown.
        BaseDeviceManifest deviceManifest = PidManager.getInstance().getDeviceManifest(devicePid);
        if (deviceManifest == null) {
            return new ArrayList<>();
        }
        return deviceManifest.getCmdExecuteModels();
    }


    // cmdType 0: 条件项, 1: 执行项
    public Object getCmdList(String devicePid, int cmdType) {
        Object list = null;
        if (cmdType == 0) {
            list = getConditionList(devicePid);
        } else if (cmdType == 1) {
            list = getExecuteList(devicePid);
        }
        return list;
    }

    /**
     * The argument order here is cmdType then pid, the reverse of getCmdList. The list is cast
     * without a check; a cmdType outside 0 and 1 gives null from getCmdList and so an empty result
     * here.
     */
    public List<String> getCmdIdList(int cmdType, String devicePid) {
        List<String> list = new ArrayList<>();
        List<BaseCmdModel> cmdList = (List<BaseCmdModel>) getCmdList(devicePid, cmdType);
        if (cmdList != null) {
            for (BaseCmdModel model : cmdList) {
                list.add(model.getCmdId());
            }
        }
        return list;

    }


    /**
     * Scans the list in order and returns the first model whose id equals cmd. Returns null when
     * nothing matches or when cmdType selects no list.
     */
    public BaseCmdModel getCmdMode(String devicePid, int cmdType, String cmd) {

        List<BaseCmdModel> cmdList = (List<BaseCmdModel>) getCmdList(devicePid, cmdType);
        if (cmdList != null) {
            for (BaseCmdModel model : cmdList) {
                if (model.getCmdId().equals(cmd)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Only the upper bound of index is checked. With a list of three models, index 2 returns the
     * third model and index 3 returns null. Callers must pass index >= 0.
     */
    public BaseCmdModel getCmdModeForIndex(String devicePid, int cmdType, int index) {
        List<BaseCmdModel> cmdList = (List<BaseCmdModel>) getCmdList(devicePid, cmdType);
        if (cmdList != null) {
            if (cmdList.size() > index) {
                return cmdList.get(index);
            }
        } else {
            return null;
        }

        return null;
    }


    public String getCmdIdForIndex(int cmdType, String devicePid, int index) {
        // Returns an empty string, not null, when there is no model at index, so callers can
        // compare the result without a null check.
        String cmd = "";
        BaseCmdModel model = getCmdModeForIndex(devicePid, cmdType, index);
        if (model != null) {
            cmd = model.getCmdId();
        }
        return cmd;
    }




}
