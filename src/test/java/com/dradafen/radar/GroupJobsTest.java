package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void explore() {
        Activity main = startApp();
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        AppRun.idle(500);
        System.out.println("MAIN " + AppRun.texts(main));
        Activity add = addMenu(main, R.id.item_3);
        AppRun.idle(500);
        System.out.println("ADD " + AppRun.texts(add));
        AppRun.click(add, "Select");
        AppRun.idle(500);
        System.out.println("ADD2 " + AppRun.texts(add));
        RecyclerView rv = add.findViewById(R.id.vp_view).findViewById(R.id.vp_device).findViewById(R.id.rv_device);
        System.out.println("rv " + rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.idle(100);
        System.out.println("ADD3 " + AppRun.texts(add));
        AppRun.click(add, R.id.tb_menu);
        AppRun.waitFor("finish", add::isFinishing);
        AppRun.idle(500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        for (GroupModel g : GroupDataManager.getInstance().getGroupList()) System.out.println("G " + g.getGroupName() + " " + g.getGroupLocalId() + " " + g.getGroupType() + " " + g.getGroupDeviceList().size());
        for (MeshService.Node n : MeshService.getNodes()) System.out.println("N " + n.address + " " + n.groups);
        System.out.println("MAIN " + AppRun.texts(main));
    }

    private Activity startApp() {
        Activity welcome = AppRun.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idle(600);
        AppRun.click(welcome, R.id.alert_ok);
        AppRun.idle(400);
        Activity main = AppRun.next();
        AppRun.idle(1000);
        return main;
    }

    private Activity addMenu(Activity main, int item) {
        AppRun.click(main, R.id.iv_add);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        AppRun.idle(100);
        return AppRun.next();
    }
}
