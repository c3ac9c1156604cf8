/*
 * Builds an EventMsgObject from a what code through one static method.
 */
package com.dradafen.radar.common.event;

public class EventMsgObjFactory {

    public static EventMsgObject createEventMsgObj(int what) {
       return new EventMsgObject(what);
    }
}
