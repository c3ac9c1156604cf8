/*
 * Stand-in for the Telink BLE mesh SDK's StatusNotificationEvent: a status message from a node.
 */
package com.telink.ble.mesh.foundation.event;

import com.telink.ble.mesh.core.message.NotificationMessage;
import com.telink.ble.mesh.foundation.Event;

public class StatusNotificationEvent extends Event<String> {
    public static final String EVENT_TYPE_NOTIFICATION_MESSAGE = "com.telink.ble.mesh.EVENT_TYPE_NOTIFICATION_MESSAGE";

    private final NotificationMessage notificationMessage;

    public StatusNotificationEvent(String type, NotificationMessage notificationMessage) {
        super(type);
        this.notificationMessage = notificationMessage;
    }

    public NotificationMessage getNotificationMessage() {
        return notificationMessage;
    }
}
