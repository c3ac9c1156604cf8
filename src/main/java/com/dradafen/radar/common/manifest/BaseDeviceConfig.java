/*
 * Holds per-device configuration: feature flags, the class names of the control, group and state
 * screens, a pairing timeout, a switch channel count and a table of DeviceResource entries keyed
 * by pid. The class-name fields are turned into Class objects by reflection only when asked for.
 * Every resource getter resolves a DeviceResource through getDeviceResource and returns 0 when
 * none is found, so callers must treat 0 as "no resource".
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Because the class is Serializable, the types of all stored fields, including the DeviceResource
 * values, must also be serializable for an instance to be written.
 */
public class BaseDeviceConfig implements Serializable {
    public static final int TIMING_TYPE_NONE = 0;// 没有定时
    public static final int TIMING_TYPE_MODE = 1;// 通过属性值定时
    public static final int TIMING_TYPE_KEY = 2;// 通过按键switch定时


    /**
     * 有无色温
     */
    public boolean isHaveColor;

    /**
     * 有无开关
     */
    public boolean isHaveOnOff;


    /**
     * Must be a fully qualified class name that Class.forName can load; getDeviceActivityClass
     * resolves it.
     */
    public String deviceActivityClass;//控制页面class

    public String deviceStateClass;//设备状态class

    public String groupActivityClass;//群控页面class

    /**
     * 是否有mcu
     */
    public boolean isHaveMcu;

    /**
     * 设备是否支持创建自动类型(设备场景联动)
     */
    public boolean isAutoCondition;

    public boolean isAutoExecute;

    /**
     * 设备支持的定时类型，取值见 TIMING_TYPE_*
     */
    public int deviceTimingActionType;

    /**
     * 默认需要初始化
     */
    public boolean isNeedInit = true;

    /**
     * 配对时间
     */
    public long configTimeoutMillisecond = 90 * 1000;

    /**
     * 是否低功耗设备
     */
    public boolean isLowPowerDevice = false;

    /**
     * 开关通道数量
     */
    public int deviceSwitchNum = 1;


    /**
     * Fallback resource, which getDeviceResource returns only when mDeviceResourceMap is null.
     * While the map is present, a pid with no match yields no resource at all, not this one.
     */
    public DeviceResource mDefaultDeviceResource = new DeviceResource();
    /**
     * 设备资源map key-pid value -DeviceResource
     */
    public Map<String, DeviceResource> mDeviceResourceMap = new HashMap<>();

    /**
     * Fields keep their initializer defaults: isNeedInit is true, the pairing timeout is 90 * 1000
     * = 90000 ms, there is one switch channel, the resource map is empty and a new default
     * resource is created.
     */
    public BaseDeviceConfig() {
    }

    /**
     * Loads the class named by deviceActivityClass. When no such class exists, the stack trace is
     * printed and null is returned, so callers must check for null. The two getters below behave
     * the same way for their own fields.
     */
    public Class<?> getDeviceActivityClass() {
        try {
            return Class.forName(deviceActivityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class<?> getGroupActivityClass() {
        try {
            return Class.forName(groupActivityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Class<?> getDeviceStateClass() {
        try {
            return Class.forName(deviceStateClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isHaveOnOff() {
        return isHaveOnOff;
    }

    public boolean isHaveMcu() {
        return isHaveMcu;
    }

    public boolean isAutoCondition() {
        return isAutoCondition;
    }

    public boolean isAutoExecute() {
        return isAutoExecute;
    }

    public int getDeviceTimingActionType() {
        return deviceTimingActionType;
    }

    public boolean isNeedInit() {
        return isNeedInit;
    }

    public long getConfigTimeoutMillisecond() {
        return configTimeoutMillisecond;
    }

    public boolean isHaveColor() {
        return isHaveColor;
    }

    public void setHaveColor(boolean haveColor) {
        isHaveColor = haveColor;
    }


    /**
     * Tries an exact pid match first. Otherwise it tries the first 8 characters plus "01"; for
     * example, "ABCDEFGH23" falls back to "ABCDEFGH01". The pid must have at least 8 characters,
     * or substring throws StringIndexOutOfBoundsException.
     */
    private DeviceResource getDeviceResource(String pid) {
        if (mDeviceResourceMap != null) {
            DeviceResource resource = mDeviceResourceMap.get(pid);
            if (resource != null) {
                return resource;
            } else {
                // 回退到同前缀、以 "01" 结尾的 pid
                String vPid = pid.substring(0, 8) + "01";
                resource = mDeviceResourceMap.get(vPid);
                if (resource != null) {
                    return resource;
                }
            }
        } else if (mDefaultDeviceResource != null) {
            return mDefaultDeviceResource;
        }
        return null;
    }

    /**
     * Returns 0 when no resource matches the pid; every getter below uses the same lookup and the
     * same 0 default.
     */
    public int getDeviceProductName(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceProductName();
        }
        return 0;
    }

    public int getDeviceBackground(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceBackground();
        }
        return 0;
    }

    public int getDeviceIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceIcon();
        }
        return 0;
    }

    public int getDeviceOpenIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceOpenIcon();
        }
        return 0;
    }

    public int getDeviceCloseIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceCloseIcon();
        }
        return 0;
    }

    public int getDeviceAutoIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceAutoIcon();
        }
        return 0;
    }

    public int getDeviceControlIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceControlIcon();
        }
        return 0;
    }

    public int getDeviceOpenHint(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceOpenHint();
        }
        return 0;
    }

    public int getDeviceCloseHint(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceCloseHint();
        }
        return 0;
    }

    public int getGroupIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupIcon();
        }
        return 0;
    }

    public int getGroupOpenIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupOpenIcon();
        }
        return 0;
    }

    public int getGroupCloseIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupCloseIcon();
        }
        return 0;
    }

    public int getGroupAutoIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupAutoIcon();
        }
        return 0;
    }

    public int getGroupControlIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupControlIcon();
        }
        return 0;
    }

    public int getGroupControlCloseIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getGroupControlCloseIcon();
        }
        return 0;
    }

    public int getDeviceControlCloseIcon(String pid) {
        DeviceResource mDeviceResource = getDeviceResource(pid);
        if (mDeviceResource != null) {
            return mDeviceResource.getDeviceControlCloseIcon();
        }
        return 0;
    }

    public int getDeviceSwitchNum() {
        return deviceSwitchNum;
    }

    public void setDeviceSwitchNum(int deviceSwitchNum) {
        this.deviceSwitchNum = deviceSwitchNum;
    }
}
