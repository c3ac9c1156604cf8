/*
 * Adds two state codes to BzBaseEvent and makes its constructors public. These codes equal
 * EventGroup's, so only the class tells them apart.
 */
package com.dradafen.radar.common.event;

public class EventAppForeground extends BzBaseEvent{
    public static final int STATE_FOREGROUND = 80001;
    public static final int STATE_BACKGROUND = 80002;
    public EventAppForeground() {
    }

    public EventAppForeground(int what) {
        super(what);
    }

    public EventAppForeground(int what, String hint) {
        super(what, hint);
    }
}
