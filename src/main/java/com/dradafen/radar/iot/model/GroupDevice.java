package com.dradafen.radar.iot.model;

import java.io.Serializable;

/**
 * A member of a group, kept as JSON in GroupModel.groupDeviceData and in backups.
 */
public class GroupDevice implements Serializable {

    private int did;
    /**
     * 1 ok, 2 add failed, 4 delete failed, 5 overstep
     */
    private int groupDeviceStatus;

    /**
     * Used when parsing JSON. The status stays 0, none of the listed values, until it is set.
     */
    public GroupDevice() {
    }

    /**
     * A member the device itself reported, so its status is ok.
     */
    public GroupDevice(int did) {
        this.did = did;
        this.groupDeviceStatus = 1;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getGroupDeviceStatus() {
        return groupDeviceStatus;
    }

    public void setGroupDeviceStatus(int groupDeviceStatus) {
        this.groupDeviceStatus = groupDeviceStatus;
    }
}
