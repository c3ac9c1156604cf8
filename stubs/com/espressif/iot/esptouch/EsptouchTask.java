// Stand-in for the ESP EspTouch library: no radio is sent; executeForResult only blocks a short
// time. The simulated gateway (sim.SimGateway) answers the app's own UDP discovery instead.
package com.espressif.iot.esptouch;

import android.content.Context;

public class EsptouchTask implements IEsptouchTask {
    private static final long RUN_MILLIS = 1000;
    private volatile Thread runner;

    /**
     * Every argument is ignored here; real EspTouch encodes them into its broadcast.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, int timeoutMillis, Context context) {
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void executeForResult() {
        runner = Thread.currentThread();
        try {
            Thread.sleep(RUN_MILLIS);
        } catch (InterruptedException ignored) {
        } finally {
            runner = null;
        }
    }

    @Override
    public void interrupt() {
        Thread t = runner;
        if (t != null) {
            t.interrupt();
        }
    }
}
