/*
 * Stand-in for the Telink BLE mesh SDK's EventHandler: receives every event on the main thread.
 */
package com.telink.ble.mesh.foundation;

public interface EventHandler {
    void onEventHandle(Event<String> event);
}
