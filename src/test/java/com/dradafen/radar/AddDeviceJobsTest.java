package com.dradafen.radar;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.SimDevice;
import sim.SimDevices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

    @Before
    public void setUp() {
        SimDevices.clear();
        MeshService.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void j37x() {
        SimDevice rc = new SimDevice(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828, new byte[]{1, 0, 0, 0, 1});
        SimDevices.add(rc);
        Activity main = startApp();
        Activity add = addMenu(main, R.id.item_1);
        System.out.println(AppRun.texts(add));
        AppRun.click(add, 2131296379);
        for (int i = 0; i < 100; i++) { AppRun.idle(100); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println(AppRun.texts(add));
        for (DeviceModel d : DeviceDataManager.getInstance().getDeviceList()) System.out.println(d.getProductId() + " " + d.getDeviceMac() + " " + d.getNetKeyList() + " " + d.getDeviceVersion());
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j38() {
        SimDevices.add(new SimDevice(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        SimDevices.add(new SimDevice("SY_RADAR", "A4:C1:38:00:01:04", "00020204002301", 2, 0x0410, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        SimDevices.add(new SimDevice("SY_RADAR", "A4:C1:38:00:01:08", "00020204002401", 3, 0x0420, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        SimDevices.add(new SimDevice("SY_BRK", "A4:C1:38:00:02:01", "00020203000901", 4, 0x0430, 0x1828, new byte[]{1, 0, 0, 0, 1}));
        Activity main = startApp();
        Activity rcAdd = addMenu(main, R.id.item_1);
        AppRun.click(rcAdd, 2131296379);
        run(4000);
        Activity add = addMenu(main, R.id.item_2);
        run(1000);
        System.out.println(AppRun.texts(add));
        AppRun.click(add, R.id.bt_fun1);
        AppRun.idle(500);
        System.out.println(AppRun.texts(add));
        androidx.recyclerview.widget.RecyclerView rg = add.findViewById(R.id.rv_group);
        rg.findViewHolderForAdapterPosition(rg.getAdapter().getItemCount() - 1).itemView.performClick();
        AppRun.idle(100);
        System.out.println(AppRun.texts(add));
        AppRun.click(add, R.id.alert_ok);
        androidx.recyclerview.widget.RecyclerView rr = add.findViewById(R.id.rv_room);
        rr.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.idle(100);
        System.out.println(AppRun.texts(add));
        AppRun.click(add, R.id.tb_menu);
        run(8000);
        System.out.println(AppRun.texts(add) + " " + add.isFinishing());
        for (DeviceModel d : DeviceDataManager.getInstance().getDeviceList()) System.out.println(d.getProductId() + " " + d.getDeviceMac() + " " + d.getLocalDid() + " room " + d.getRoomId()+ " " + d.getDeviceName());
        for (MeshService.Node n : MeshService.getNodes()) System.out.println(n.address + " " + n.mac + " " + n.pid + " " + n.groups);
        for (com.dradafen.radar.iot.model.GroupModel g : com.dradafen.radar.manager.GroupDataManager.getInstance().getGroupList()) System.out.println(g.getGroupName() + " " + g.getGroupLocalId() + " " + g.getGroupDeviceList().size());
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppRun.idle(1000);
        System.out.println(AppRun.texts(main));
    }

    @Test
    public void j39() {
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        SimDevices.add(new SimDevice("SY_8K", "A4:C1:38:00:03:01", "00020209000701", 5, 0x0501, 0x1827, new byte[]{1, 0, 0, 0, 2}));
        SimDevices.add(new SimDevice("SY_LUM", "A4:C1:38:00:03:02", "00020208100101", 6, 0x0502, 0x1827, new byte[]{1, 0, 0, 0, 3}));
        Activity main = startApp();
        Activity guide = addMenu(main, R.id.item_7);
        System.out.println(AppRun.texts(guide));
        AppRun.click(guide, R.id.bt_ok);
        Activity scan = next();
        run(1000);
        System.out.println(AppRun.texts(scan));
        androidx.recyclerview.widget.RecyclerView rv = scan.findViewById(R.id.rv_device);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        run(3000);
        System.out.println(AppRun.texts(scan) + " " + scan.isFinishing());
        for (DeviceModel d : DeviceDataManager.getInstance().getDeviceList()) System.out.println(d.getProductId() + " " + d.getDeviceMac() + " " + d.getLocalDid() + " room " + d.getRoomId()+ " " + d.getDeviceName());
        for (MeshService.Node n : MeshService.getNodes()) System.out.println(n.address + " " + n.mac + " " + n.pid + " " + n.groups);
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        SimDevices.clear();
        guide = addMenu(main, R.id.item_8);
        AppRun.click(guide, R.id.bt_ok);
        scan = next();
        run(11000);
        System.out.println(AppRun.texts(scan));
        SimDevices.add(new SimDevice("SY_LUM", "A4:C1:38:00:03:02", "00020208100101", 6, 0x0502, 0x1827, new byte[]{1, 0, 0, 0, 3}));
        AppRun.click(scan, "Search again");
        run(1000);
        System.out.println(AppRun.texts(scan));
        AppRun.idle(1000);
        System.out.println(AppRun.texts(main));
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the activity the app started last and, as the system does, destroys the finished ones. */
    private Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        for (ActivityController<?> c : new ArrayList<>(screens)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(c);
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            AppRun.idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Activity startApp() {
        Activity welcome = open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idle(600);
        AppRun.click(welcome, R.id.alert_ok);
        AppRun.idle(400);
        Activity main = next();
        AppRun.idle(1000);
        return main;
    }

    private Activity addMenu(Activity main, int item) {
        AppRun.click(main, R.id.iv_add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        AppRun.idle(100);
        return next();
    }
}
