/*
 * Adds two codes to BzBaseEvent and makes its constructors public. Values 80001 and 80002 coincide
 * with EventAppForeground's codes.
 */
package com.dradafen.radar.common.event;

public class EventGroup extends BzBaseEvent {
    public static final int DATA_CHANGE_GROUP_INFO = 80001;
    public static final int STATE_GROUP_INFORM = 80002;
    public EventGroup() {
    }

    public EventGroup(int what) {
        super(what);
    }

    public EventGroup(int what, String hint) {
        super(what, hint);
    }
}
