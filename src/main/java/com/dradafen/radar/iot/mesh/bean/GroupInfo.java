/*
 * Serializable holder for a group's name, address and a selection flag that starts false.
 */
package com.dradafen.radar.iot.mesh.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    public String name;
    public int address;
    public boolean selected = false;
}
