package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.iot.model.DeviceModel;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlJobsTest {

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void explore() {
        Activity main = startApp();
        DeviceModel a = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel b = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        AppRun.idle(1000);
        System.out.println("NAMES " + a.getDeviceName() + " / " + b.getDeviceName() + " " + a.getDeviceId() + " " + a.getRoomId());
        System.out.println("HOME0 " + AppRun.texts(main));
        System.out.println("HOME " + AppRun.texts(main));
        card(main, a.getDeviceName());
        Activity radar = AppRun.next();
        AppRun.idle(1000);
        System.out.println("RADAR " + radar + " " + AppRun.texts(radar));
    }

    private static Activity startApp() {
        Activity welcome = AppRun.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idle(600);
        AppRun.click(welcome, R.id.alert_ok);
        AppRun.idle(400);
        Activity main = AppRun.next();
        AppRun.idle(1000);
        return main;
    }

    /** Taps the Home tab card that shows this name. */
    private static void card(Activity main, String name) {
        View v = find(main.getWindow().getDecorView(), name);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.idle(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
