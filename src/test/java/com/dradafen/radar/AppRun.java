package com.dradafen.radar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sim.SimDevice;
import sim.SimDevices;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for a user: opens the activities the app starts, lets time pass on the main
 * looper, and reads what a screen shows.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Lets ms of app time pass on the main looper. */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (work on other threads gets real time), or fails. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity that the app started last, as the system would; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of the activity and of the dialog showing over it. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible view showing this text in the activity or its dialog. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        Dialog dialog = dialog();
        if (view == null && dialog != null) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        view.performClick();
        idle(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds a simulated device the way the add screens do (DeviceDataManager.createDevice, then
     * MeshManager.addDevice) and logs into the mesh through it when not logged in yet.
     */
    public static DeviceModel addDevice(String mac, String pid, int did, int meshAddress) {
        waitFor("the device list loaded at start", () -> field(DeviceDataManager.getInstance(), "indexMap") != null);
        SimDevice sim = new SimDevice("SY_" + did, mac, pid, did, meshAddress, 0x1828, new byte[]{1, 0, 0, 0, 1});
        SimDevices.add(sim);
        BleDevice ble = new BleDevice(sim.bluetoothDevice(), sim.rssi, sim.scanRecord(), 0);
        DeviceModel model = DeviceDataManager.getInstance().createDevice(ble, MeshManager.getInstance().isLogin());
        MeshManager.getInstance().addDevice(model);
        if (!MeshManager.getInstance().isLogin()) {
            MeshManager.getInstance().connect(ble.getDevice());
        }
        idle(200);
        return model;
    }

    /** Creates a group of these devices the way GroupAddActivity does, through the mesh subscriptions. */
    public static GroupModel addGroup(String name, int type, List<DeviceModel> devices) {
        int address = SpData.getInstance().getGroupAddressIndex(type);
        GroupModel[] group = new GroupModel[1];
        MeshManager.getInstance().addGroup(devices, address, new MeshSubscribe.OnGroupConfigListener() {
            @Override
            public void onConfig(List<MeshSubscribe.GroupSub> list, boolean allSuc) {
                group[0] = GroupDataManager.getInstance().createGroup(name, address, list, type);
            }

            @Override
            public void onProgress(int totalCount, int completeCount, boolean subResult) {
            }
        });
        waitFor("group " + name, () -> group[0] != null);
        return group[0];
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view with this id in the activity or its dialog. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        Dialog dialog = dialog();
        if (view == null && dialog != null) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle(100);
    }
}
