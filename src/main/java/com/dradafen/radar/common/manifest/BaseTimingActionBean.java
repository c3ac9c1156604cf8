/*
 * Value object for one selectable action in switch timing: a display name, a command key and the
 * value to send, plus a checked flag that marks whether the action is selected.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;

// 用作开关定时的 key 项 状态选择项
public class BaseTimingActionBean implements Serializable {
    protected String actionName;  // 功能 Key 的名称
    protected String actionCmd;   // key 值
    protected String actionCmdValue; // 下发定时配置的 状态值
    protected boolean checked;// 默认没选中开关的状态

    public BaseTimingActionBean(String actionName, String actionCmd, String actionCmdValue) {
        this.actionName = actionName;
        this.actionCmd = actionCmd;
        this.actionCmdValue = actionCmdValue;
    }

    /**
     * Leaves every string field null and checked false; fill them in with the setters before use.
     */
    public BaseTimingActionBean() {
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionCmd(String actionCmd) {
        this.actionCmd = actionCmd;
    }

    public void setActionCmdValue(String actionCmdValue) {
        this.actionCmdValue = actionCmdValue;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionCmd() {
        return actionCmd;

    }

    public String getActionCmdValue() {
        return actionCmdValue;
    }

    /**
     * The flag belongs to the bean itself, so a bean reused in several lists shows the same
     * selection in each of them.
     */
    public boolean isChecked() {
        return checked;
    }
}
