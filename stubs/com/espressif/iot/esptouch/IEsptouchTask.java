// Stand-in for the ESP EspTouch library: the task interface the app keeps.
package com.espressif.iot.esptouch;

/**
 * executeForResult returns nothing here, while EspTouch's returns an IEsptouchResult.
 */
public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    /**
     * Blocks until the task ends or is interrupted.
     */
    void executeForResult();

    void interrupt();
}
