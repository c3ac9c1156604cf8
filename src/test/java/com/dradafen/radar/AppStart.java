/*
 * Starts a local cloud server and points the app's HTTP and UDP settings at it, then registers
 * three simulated mesh nodes. It then walks through the welcome screen, its consent dialog and the
 * main screen, printing the visible texts of each to standard output.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.http.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.CloudServer;
import sim.SimDevice;
import sim.SimDevices;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in its host, Robolectric, with the stand-ins, and prints what
 * each screen shows from the welcome screen through the consent dialog to the Home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer server = new CloudServer();
        // The address the server returns becomes the app's HTTP base setting, so this runs before
        // the Retrofit reset below.
        SPUtil.putSetting("DATA_HTTP_URL", server.start());
        SPUtil.putSetting("DATA_UDP_BROADCAST_IP", "127.0.0.1");
        RetrofitManager.getInstance().reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The nodes are added before the first screen opens, so they exist from the app's start.
        SimDevices.add(new SimDevice(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        SimDevices.add(new SimDevice("SY_RADAR", "A4:C1:38:00:01:04", "00020204002301", 2, 0x0410, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        SimDevices.add(new SimDevice("SY_RADAR", "A4:C1:38:00:01:08", "00020204002401", 3, 0x0420, 0x1828, new byte[]{1, 0, 0, 0, 1}));

        Activity welcome = AppRun.welcome();
        AppRun.idle(600);
        show("Welcome screen and consent dialog", welcome);
        // Agreeing in the consent dialog makes the welcome screen start the main screen, which
        // next opens.
        AppRun.click(welcome, R.id.alert_ok);
        AppRun.idle(400);
        Activity main = AppRun.next();
        AppRun.idle(1000);
        show("Main screen, Home tab", main);
        server.stop();
    }

    /**
     * Prints a header with the title and activity class, then each visible text indented.
     */
    private static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : AppRun.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
