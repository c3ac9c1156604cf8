/*
 * Serializable value holding a key number, a group address and a scene id, with plain getters and
 * setters.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;

public class KeySceneBean implements Serializable{
    private int key;
    private int groupAddress;
    private int sceneId;

    /**
     * The groupId parameter is stored as groupAddress, and toString still prints that field under
     * the label groupId.
     */
    public KeySceneBean(int key, int groupId, int sceneId) {
        this.key = key;
        this.groupAddress = groupId;
        this.sceneId = sceneId;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "KeySceneBean{" +
                "key=" + key +
                ", groupId=" + groupAddress +
                ", sceneId=" + sceneId +
                '}';
    }
}
