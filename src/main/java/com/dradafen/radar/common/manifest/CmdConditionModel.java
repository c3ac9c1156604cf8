/*
 * Models one linkage condition a device can offer, as a BaseCmdModel with cmdType 0. The two
 * constructors differ only in level: 0 for a top-level condition, and 1 for a child that records
 * its parent's id in parentId. The condition-named accessors read and write the base class's
 * shared hint, name and value fields. The id is rebuilt from name, value and appointment whenever
 * it is read.
 */
package com.dradafen.radar.common.manifest;

/**
 * Describe： 对应设备能实现的联动条件功能（执行动作及设备类型对应条件功能）
 */
public class CmdConditionModel extends BaseCmdModel {
    private String cmdAppointment;//条件指定

    public CmdConditionModel(int conditionHint, String conditionName, String conditionValue, String conditionAppointment) {
        level = 0;
        this.cmdHint = conditionHint;
        this.cmdName = conditionName;
        this.cmdValue = conditionValue;
        this.cmdAppointment = conditionAppointment;
        cmdType = 0;
    }

    public CmdConditionModel(int conditionHint, String conditionName, String conditionValue, String conditionAppointment, String id) {
        level = 1;
        this.cmdHint = conditionHint;
        this.cmdName = conditionName;
        this.cmdValue = conditionValue;
        this.cmdAppointment = conditionAppointment;
        this.parentId = id;
        cmdType = 0;
    }

    public int getConditionHint() {
        return cmdHint;
    }

    public void setConditionHint(int conditionHint) {
        this.cmdHint = conditionHint;
    }

    public String getConditionName() {
        return cmdName;
    }

    public void setConditionName(String conditionName) {
        this.cmdName = conditionName;
    }

    public String getConditionValue() {
        return cmdValue;
    }

    public void setConditionValue(String conditionValue) {
        this.cmdValue = conditionValue;
    }

    public String getConditionAppointment() {
        return cmdAppointment;
    }

    public void setConditionAppointment(String conditionAppointment) {
        this.cmdAppointment = conditionAppointment;
    }

    public String getConditionId() {
        return getCmdId();
    }

    /**
     * The stored id lasts only until the next getConditionId or getCmdId call, which overwrites it
     * with the concatenated form.
     */
    public void setConditionId(String conditionId) {
        this.cmdId = conditionId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getCmdId() {
        // Plain string concatenation: name "open", value "1" and appointment "gt" give "open1gt",
        // and a null part appears as the text "null".
        cmdId = cmdName+cmdValue+cmdAppointment;
        return cmdId;
    }
}
