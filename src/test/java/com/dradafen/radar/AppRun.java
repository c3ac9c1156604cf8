package com.dradafen.radar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CloudServer;
import sim.SimDevice;
import sim.SimDevices;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for a user: opens the activities the app starts, lets time pass on the main
 * looper, and reads what a screen shows.
 */
public final class AppRun {

    /** The screens opened here, with their controllers (the system's part of an activity's life). */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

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

    /** Lets ms of app time pass while the app's worker threads (HTTP, OTA, HandlerThreads) get real time too. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the activity as the system does: the screens that finished before are destroyed first. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        for (ActivityController<?> c : new ArrayList<>(SCREENS)) {
            if (c.get().getApplication() != RuntimeEnvironment.getApplication()) {
                SCREENS.remove(c);
            } else if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                SCREENS.remove(c);
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(c);
        return c.get();
    }

    /** Brings a screen opened here back to the front, as when the screen above it finishes. */
    public static void front(Activity activity) {
        controller(activity).pause().resume();
        idle(100);
    }

    /** Turns the device: the system recreates the screen from its saved state and returns the new one. */
    public static Activity rotate(Activity activity) {
        ActivityController<?> c = controller(activity);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(config).visible();
        idle(300);
        return c.get();
    }

    private static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : SCREENS) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError(activity + " was not opened by AppRun");
    }

    /** Opens the welcome screen as the launcher does. */
    public static Activity welcome() {
        return open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Agrees in the welcome screen's consent dialog and opens the main screen (Home tab) it starts. */
    public static Activity agree(Activity welcome) {
        click(welcome, R.id.alert_ok);
        idle(400);
        Activity main = next();
        idle(1000);
        return main;
    }

    /** Starts the app as a new user does: welcome screen, consent dialog, Agree, main screen. */
    public static Activity startApp() {
        Activity welcome = welcome();
        idle(600);
        return agree(welcome);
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

    /** Taps the text as a finger does: the nearest clickable view around it (button, tab, list row) takes it. */
    public static void click(Activity activity, String text) {
        row(activity, text).performClick();
        idle(100);
    }

    /** Taps the text shown under root (a list page, a dialog) as a finger does. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        }
        clickable(view).performClick();
        idle(100);
    }

    /** The nearest clickable view (list row, tab, button) around the view showing this text. */
    public static View row(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts(activity));
        }
        return clickable(view);
    }

    /** The visible view showing this text in the dialog showing, else in the activity (pages off screen too), or null. */
    public static View find(Activity activity, String text) {
        Dialog dialog = dialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        return view != null ? view : find(activity.getWindow().getDecorView(), text);
    }

    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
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

    /** Clicks this item of the popup window shown last (the add menu, the room menu). */
    public static void popupItem(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(100);
    }

    /** Taps + on the Home tab, then this item of the add menu. */
    public static void addMenuItem(Activity main, int item) {
        click(main, R.id.iv_add);
        popupItem(item);
    }

    /** The screen that this item of the Home tab's add menu opens. */
    public static Activity addMenu(Activity main, int item) {
        addMenuItem(main, item);
        return next();
    }

    /** Types the name into the name dialog showing and confirms it. */
    public static void typeName(String name) {
        ((EditText) dialog().findViewById(R.id.et_name)).setText(name);
        dialog().findViewById(R.id.alert_ok).performClick();
        idle(100);
    }

    /** Taps the screen's name row, then types the name into its dialog. */
    public static void rename(Activity activity, String name) {
        click(activity, R.id.si_name);
        typeName(name);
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

    /** Logs into the cloud server (stand-in) as the bind screen does, and waits for the token. */
    public static void logIn(String account, String password) {
        HttpManagerSY.getInstance().userLogin(account, password, CloudServer.CODE, new ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String code, String message) {
            }
        });
        waitFor("token", () -> !SpData.getInstance().getToken().isEmpty());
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
