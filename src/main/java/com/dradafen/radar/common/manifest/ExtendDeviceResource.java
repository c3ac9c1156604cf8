/*
 * Carries two int resource ids, the group screen's open and close icons, with plain getters and
 * setters; both fields are public and stay 0 until set.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;

/**
 * The setters do no checks, so any int, including 0, is stored as given.
 */
public class ExtendDeviceResource implements Serializable {
    /**
     * 分组界面启动控制界面后显示打开的图标
     */
    public int groupShowControlOpenIcon;
    /**
     * 分组界面关闭控制界面后显示关闭的图标
     */
    public int groupShowControlCloseIcon;

    public int getGroupShowControlOpenIcon() {
        return groupShowControlOpenIcon;
    }

    public void setGroupShowControlOpenIcon(int groupShowControlOpenIcon) {
        this.groupShowControlOpenIcon = groupShowControlOpenIcon;
    }

    public int getGroupShowControlCloseIcon() {
        return groupShowControlCloseIcon;
    }

    public void setGroupShowControlCloseIcon(int groupShowControlCloseIcon) {
        this.groupShowControlCloseIcon = groupShowControlCloseIcon;
    }
}
