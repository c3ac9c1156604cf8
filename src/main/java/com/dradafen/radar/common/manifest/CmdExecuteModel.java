/*
 * Models one linkage action a device can execute, as a BaseCmdModel with cmdType 1. Its accessors
 * map onto the base class's hint, name and value fields, and it can point to a follow-up page. Its
 * id is rebuilt as name followed by value whenever it is read.
 */
package com.dradafen.radar.common.manifest;

/**
 * Describe： 对应设备能实现的联动执行功能（执行动作及设备类型对应执行功能）
 */
public class CmdExecuteModel extends BaseCmdModel {

    public CmdExecuteModel(int executeHint, String executeName, String executeValue) {
        this.cmdHint = executeHint;
        this.cmdName = executeName;
        this.cmdValue = executeValue;
        cmdType = 1;
    }

    public int getExecuteHint() {
        return cmdHint;
    }

    public void setExecuteHint(int executeHint) {
        this.cmdHint = executeHint;
    }

    public String getExecuteName() {
        return cmdName;
    }

    public void setExecuteName(String executeName) {
        this.cmdName = executeName;
    }

    public String getExecuteValue() {
        return cmdValue;
    }

    public void setExecuteValue(String executeValue) {
        this.cmdValue = executeValue;
    }

    public String getExecuteId() {
        return getCmdId();
    }

    public void setExecuteId(String executeId) {
        this.cmdId = executeId;
    }

    public String getNextPageName() {
        return nextPageName;
    }

    /**
     * Naming a next page also sets hasNextPage to true; a later setHasNextPage(false) clears the
     * flag but keeps the name.
     */
    public void setNextPageName(String nextPageName) {
        this.nextPageName = nextPageName;
        hasNextPage = true;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String getCmdId() {
        // Name "on" and value "1" give "on1", and any value stored by setExecuteId is replaced
        // here.
        cmdId = cmdName+cmdValue;
        return cmdId;
    }
}
