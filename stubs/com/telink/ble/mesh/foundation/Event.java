/*
 * Stand-in for the Telink BLE mesh SDK's Event: something the mesh service reports.
 */
package com.telink.ble.mesh.foundation;

public abstract class Event<T> {
    private final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + "}";
    }
}
