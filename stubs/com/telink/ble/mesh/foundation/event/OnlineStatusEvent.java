/*
 * Stand-in for the Telink BLE mesh SDK's OnlineStatusEvent: node online status (the app ignores it).
 */
package com.telink.ble.mesh.foundation.event;

import com.telink.ble.mesh.foundation.Event;

public class OnlineStatusEvent extends Event<String> {
    public OnlineStatusEvent(String type) {
        super(type);
    }
}
