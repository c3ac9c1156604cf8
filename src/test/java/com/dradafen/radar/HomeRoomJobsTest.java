package com.dradafen.radar;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.DB;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomJobsTest {

    @Before
    public void setUp() {
        MeshService.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void explore() {
        Activity main = startApp();
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        System.out.println("DEV " + d1.getRoomId() + " " + d2.getRoomId() + " home " + d1.getHomeId());
        for (HomeModel h : HomeDataManager.getInstance().getHomeList()) System.out.println("HOME " + h.getHomeId() + " " + h.getHomeName() + " " + h.getHomeCurrent());
        for (RoomModel r : RoomDataManager.getInstance().getRoomList()) System.out.println("ROOM " + r.getRoomId() + " " + r.getRoomName() + " t" + r.getRoomType() + " s" + r.getSortNum());
        AppRun.click(main, R.id.tv_home_name);
        System.out.println(AppRun.texts(main));
        AppRun.click(main, R.id.rl_family_mgr);
        Activity list = AppRun.next();
        System.out.println("LIST " + AppRun.texts(list));
        AppRun.click(list, R.id.tb_menu);
        Activity add = AppRun.next();
        System.out.println("ADD " + AppRun.texts(add));
        AppRun.click(add, R.id.si_name);
        Dialog dlg = AppRun.dialog();
        ((EditText) dlg.findViewById(R.id.et_name)).setText("Cabin");
        AppRun.click(add, R.id.alert_ok);
        System.out.println("ADD2 " + AppRun.texts(add));
        AppRun.click(add, R.id.tb_menu);
        System.out.println("fin " + add.isFinishing());
        shadowOf(list).callOnResume();
        for (HomeModel h : HomeDataManager.getInstance().getHomeList()) System.out.println("HOME " + h.getHomeId() + " " + h.getHomeName() + " " + h.getHomeCurrent());
        for (RoomModel r : DB.getInstance().getRoomList()) System.out.println("ROOM " + r.getHomeId() + " " + r.getRoomId() + " " + r.getRoomName() + " t" + r.getRoomType() + " s" + r.getSortNum());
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
}
