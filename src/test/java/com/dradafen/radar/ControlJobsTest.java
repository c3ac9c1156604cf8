/*
 * Drives the control screens through the app's own UI, opened by tapping Home tab cards, and
 * checks both the screens and the simulated mesh nodes that MeshService keeps by address. Each
 * test adds devices with AppRun, presets bytes in a node's state, scene or key tables, opens a
 * card and acts. It then asserts on the node's recorded writes, the toasts and the stored data. A
 * silent node makes commands fail. The tall-screen qualifier keeps list rows laid out, since
 * findViewHolderForAdapterPosition returns null for rows that are not.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.DeviceSettingActivity;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.activity.group.GroupAddActivity;
import com.dradafen.radar.activity.group.GroupDeviceActivity;
import com.dradafen.radar.activity.group.GroupSettingActivity;
import com.dradafen.radar.iot.DirectionHelper;
import com.dradafen.radar.iot.KeySceneHelper;
import com.dradafen.radar.iot.SceneHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screens, opened from the Home tab cards, against the simulated mesh nodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ControlJobsTest {

    /**
     * The main screen, started by the first card call of a test and reused by later calls in the
     * same test.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Every test runs with the default Bluetooth adapter reported as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the app loads its device list on a thread of its own; addDevice needs it loaded
        DeviceDataManager.getInstance().initDBDevice();
    }

    @Test
    public void radarLight() {
        DeviceModel d = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        MeshService.Node n = MeshService.getNode(0x0410);
        // The assertions below expect the low nibble of byte 1 to be one more than the checked
        // scene row, so 3 gives row 2. They also expect byte 10 to show as the text 7 and times[0]
        // as 40%.
        n.state[1] = 3;
        n.state[9] = 1;
        n.state[10] = 7;
        n.times[0] = 40;
        Activity a = card(d.getDeviceName());
        assertTrue(AppRun.texts(a).contains("40%"));
        RecyclerView rv = a.findViewById(R.id.rv_scene);
        assertEquals(2, checked(rv));
        assertTrue(AppRun.texts(a).contains("7"));

        AppRun.click(a, R.id.bt_open);
        AppRun.idle(300);
        // Open writes command 8 with value 1 to the node, recorded in lastSet under its first
        // byte, and the success toast follows.
        assertArrayEquals(new byte[]{8, 1}, n.lastSet.get(8));
        assertEquals(a.getString(R.string.key_0214), ShadowToast.getTextOfLatestToast());
        SeekBar sb = a.findViewById(R.id.sb_light);
        // setProgress alone sends nothing. The listener's stop-tracking call is what writes {0x27,
        // 60} and stores 60 as this device's brightness.
        sb.setProgress(60);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        AppRun.idle(300);
        assertArrayEquals(new byte[]{0x27, 60}, n.lastSet.get(0x27));
        assertEquals(60, SpData.getInstance().getModelLight(d.getDeviceId(), 2));
        // Tapping the radar switch row clears byte 9 from 1 to 0.
        AppRun.click(a, R.id.si_radar);
        AppRun.idle(300);
        assertEquals(0, n.state[9]);
        // By the same off-by-one mapping, row 5 selects scene nibble 6.
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        AppRun.idle(300);
        assertEquals(6, n.state[1] & 0x0F);
        assertEquals(5, checked(rv));
        // Confirming the sensitivity dialog without a change leaves byte 10 at 7.
        AppRun.click(a, R.id.si_sensitivity);
        AppRun.click(a, R.id.dialog_ok);
        AppRun.idle(300);
        assertEquals(7, n.state[10]);

        // A silent node answers nothing, so close fails within the 3000 ms idle. The failure toast
        // shows and lastSet still holds the earlier open command.
        n.silent = true;
        AppRun.click(a, R.id.bt_close);
        AppRun.idle(3000);
        assertEquals(a.getString(R.string.key_0215), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{8, 1}, n.lastSet.get(8));
        AppRun.click(a, R.id.tb_share);
        assertEquals(DeviceSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupRepairsAndControlsMembers() {
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        MeshService.Node n1 = MeshService.getNode(0x0410);
        MeshService.Node n2 = MeshService.getNode(0x0420);
        // Because it is silent during group creation, the second node misses the subscription,
        // which gives Fix work to do. The node answers again before Fix is tapped.
        n2.silent = true;
        GroupModel g = AppRun.addGroup("Hall", 1, Arrays.asList(d1, d2));
        n2.silent = false;
        Activity a = card("Hall");
        AppRun.click(a, "Fix");
        // waitFor gives the app's worker threads real time while repair runs. Success adds the
        // group address to the node's group list and sets member status to 1.
        AppRun.waitFor("repair", () -> a.getString(R.string.key_0434).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(n2.groups.contains(g.getGroupLocalId()));
        assertEquals(1, g.getGroupDeviceList().get(1).getGroupDeviceStatus());

        // Open on the group writes {8, 1} to each member.
        AppRun.click(a, R.id.bt_open);
        AppRun.idle(1500);
        assertArrayEquals(new byte[]{8, 1}, n1.lastSet.get(8));
        assertArrayEquals(new byte[]{8, 1}, n2.lastSet.get(8));
        assertEquals(a.getString(R.string.key_0214), ShadowToast.getTextOfLatestToast());
        // The add button starts the group add screen with the group id in CONTROL_TYPE.
        AppRun.click(a, R.id.iv_add);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(g.getGroupId(), add.getIntExtra("CONTROL_TYPE", 0));
        AppRun.click(a, R.id.tb_share);
        assertEquals(GroupSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupRepairThatFailsOpensTheMembers() {
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        // The node stays silent through Fix, so repair fails. The failure toast shows, the member
        // list screen is started and member status becomes 2.
        MeshService.getNode(0x0420).silent = true;
        GroupModel g = AppRun.addGroup("Hall", 1, Arrays.asList(d1, d2));
        Activity a = card("Hall");
        AppRun.click(a, "Fix");
        AppRun.waitFor("repair", () -> a.getString(R.string.key_0435).equals(ShadowToast.getTextOfLatestToast()));
        Intent members = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupDeviceActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(2, g.getGroupDeviceList().get(1).getGroupDeviceStatus());
    }

    @Test
    public void editSceneNameIconBrightness() {
        DeviceModel d = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        MeshService.Node n = MeshService.getNode(0x0410);
        // The scene entry is keyed with 0x40 in the high byte and 7 in the low byte. The editor is
        // expected to show its byte 1 (80) on the brightness bar and 20S among its texts.
        n.scenes.put(0x40 << 8 | 7, new byte[]{0x40, 80, 4, 25, 0, 0, 0x21, 0, 0, 45, 0});
        Activity a = card(d.getDeviceName());
        RecyclerView rv = a.findViewById(R.id.rv_scene);
        // Long-clicking row 6 opens the scene editor instead of selecting the scene.
        rv.findViewHolderForAdapterPosition(6).itemView.performLongClick();
        Activity edit = AppRun.next();
        AppRun.idle(500);
        assertTrue(AppRun.texts(edit).contains("20S"));
        assertEquals(80, ((SeekBar) edit.findViewById(R.id.sb_light)).getProgress());

        // A blank name is refused with a toast while the name dialog stays showing, so typeName
        // can reuse it.
        AppRun.rename(edit, " ");
        assertEquals(edit.getString(R.string.key_0024), ShadowToast.getTextOfLatestToast());
        AppRun.typeName("Night");
        AppRun.click(edit, R.id.si_icon);
        // Icon row 3 is saved as icon 4, and tv_menu confirms the choice.
        Activity icon = AppRun.next();
        ((RecyclerView) icon.findViewById(R.id.rv_icon)).findViewHolderForAdapterPosition(3).itemView.performClick();
        AppRun.click(icon, R.id.tv_menu);
        SeekBar sb = edit.findViewById(R.id.sb_light);
        sb.setProgress(70);
        // Saving writes 70 into byte 1 of the node's scene entry, updates the stored scene's name,
        // icon and brightness, and records row 6 as the model's scene.
        AppRun.click(edit, R.id.ptv_light_save);
        AppRun.idle(300);
        assertEquals(70, n.scenes.get(0x40 << 8 | 7)[1]);
        SceneModel saved = SceneHelper.getInstance().getSceneList(d.getDeviceId(), 2).get(0);
        assertEquals("Night", saved.getName());
        assertEquals(4, saved.getIcon());
        assertEquals(70, saved.getReactionLum());
        assertEquals(6, SpData.getInstance().getModelSceneIndex(d.getDeviceId(), 2));

        // Finishing the editor and resuming the control screen by hand is expected to reload its
        // list, so row 6 then shows the new name.
        edit.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertEquals("Night", ((ItemBean) adapter(rv).getItem(6)).itemTitle);
    }

    @Test
    public void breaker() {
        DeviceModel d = AppRun.addDevice("A4:C1:38:00:02:01", "00020203000901", 5, 0x0501);
        MeshService.Node n = MeshService.getNode(0x0501);
        // A low nibble of 4 checks row 3, where the sleep button is disabled. Choosing row 0 sets
        // nibble 1 and enables it.
        n.state[1] = 4;
        n.state[9] = 1;
        // Breaker scene entries use 0x47 as the high byte. Byte 3 is expected to follow the sleep
        // switch that the edit below turns off.
        n.scenes.put(0x47 << 8 | 7, new byte[]{0x47, 1, 4, 1});
        Activity a = card(d.getDeviceName());
        RecyclerView rv = a.findViewById(R.id.rv_scene);
        assertEquals(3, checked(rv));
        assertFalse(a.findViewById(R.id.bt_sleep).isEnabled());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(300);
        assertEquals(1, n.state[1] & 0x0F);
        assertTrue(a.findViewById(R.id.bt_sleep).isEnabled());
        AppRun.click(a, R.id.si_radar);
        AppRun.idle(300);
        assertEquals(0, n.state[9]);

        rv.findViewHolderForAdapterPosition(6).itemView.performLongClick();
        Activity edit = AppRun.next();
        AppRun.idle(500);
        assertTrue(AppRun.texts(edit).contains("20S"));
        View sleep = edit.findViewById(R.id.si_breaker_sleep);
        sleep.findViewById(R.id.rb_close).performClick();
        sleep.findViewById(R.id.item_save).performClick();
        AppRun.idle(300);
        assertEquals(0, n.scenes.get(0x47 << 8 | 7)[3]);
        assertEquals(0, SceneHelper.getInstance().getSceneList(d.getDeviceId(), 2).get(0).getSleepOnOff());
    }

    @Test
    public void presenceSensor() {
        DeviceModel d = AppRun.addDevice("A4:C1:38:00:02:02", "00020209000D01", 6, 0x0502);
        MeshService.Node n = MeshService.getNode(0x0502);
        // The first four state bytes are expected to show as -30dBm, 3min and 2.5m-3.5m. An
        // unchanged sensitivity keeps them, and the enable row clears byte 0.
        System.arraycopy(new byte[]{1, -30, 2, 1}, 0, n.state, 0, 4);
        Activity a = card(d.getDeviceName());
        assertTrue(AppRun.texts(a).containsAll(Arrays.asList("-30dBm", "3min", "2.5m-3.5m")));
        AppRun.click(a, R.id.si_sensitivity);
        AppRun.click(a, R.id.dialog_ok);
        AppRun.idle(300);
        assertArrayEquals(new byte[]{1, -30, 2, 1}, Arrays.copyOf(n.state, 4));
        AppRun.click(a, R.id.si_enable);
        AppRun.idle(300);
        assertArrayEquals(new byte[]{0, -30, 2, 1}, Arrays.copyOf(n.state, 4));

        // Starting study sets byte 4 to 2, the node moves it to 3 within 3000 ms, and the status
        // text changes at each step.
        AppRun.click(a, R.id.si_study);
        AppRun.idle(300);
        assertEquals(2, n.state[4]);
        assertTrue(AppRun.texts(a).contains("学习中"));
        AppRun.idle(3000);
        assertEquals(3, n.state[4]);
        assertTrue(AppRun.texts(a).contains("学习完成"));
    }

    @Test
    public void lightSensor() {
        DeviceModel d = AppRun.addDevice("A4:C1:38:00:02:03", "00020208100101", 7, 0x0503);
        DeviceModel r = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        GroupModel g = AppRun.addGroup("Hall", 1, Collections.singletonList(r));
        byte[] state = MeshService.getNode(0x0503).state;
        // With bytes 5 and 6 both -1, the screen shows key_0378. After binding, those bytes hold
        // the group's local address, low byte first.
        System.arraycopy(new byte[]{40, 12, 25, 3, 4, -1, -1}, 0, state, 0, 7);
        Activity a = card(d.getDeviceName());
        assertTrue(AppRun.texts(a).containsAll(Arrays.asList("200", "60 lux", "25%", "3", "120S", a.getString(R.string.key_0378))));
        AppRun.click(a, R.id.si_group);
        AppRun.click(a, "Hall");
        AppRun.idle(300);
        assertTrue(AppRun.texts(a).contains("Hall"));
        assertArrayEquals(new byte[]{(byte) g.getGroupLocalId(), (byte) (g.getGroupLocalId() >> 8)}, Arrays.copyOfRange(state, 5, 7));
        // Reopening the screen shows that the binding is read from the node, not kept by the
        // finished screen.
        a.finish();
        a = card(d.getDeviceName());
        assertTrue("read back from the device", AppRun.texts(a).contains("Hall"));
        AppRun.click(a, R.id.si_group);
        // item_bt in the group dialog unbinds: the screen shows key_0310 and the cached state's
        // bound group becomes 0.
        AppRun.click(a, R.id.item_bt);
        AppRun.idle(300);
        assertTrue(AppRun.texts(a).contains(a.getString(R.string.key_0310)));
        assertEquals(0, ((com.dradafen.radar.activity.BaseControlActivity) a).mIControlModel.getCachedDeviceState().getBindGroup());
    }

    @Test
    public void keyScenes() {
        DeviceModel k = AppRun.addDevice("A4:C1:38:00:02:04", "00020209000701", 8, 0x0504);
        DeviceModel r = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        GroupModel g = AppRun.addGroup("Hall", 1, Collections.singletonList(r));
        MeshService.Node n = MeshService.getNode(0x0504);
        // Key slot two (bytes 3 to 5) holds scene code 0x27 and the group address, low byte first.
        // With the group's seventh normal scene renamed, the slot is expected to show as
        // Hall-Late.
        n.keyScenes[3] = 0x27;
        n.keyScenes[4] = (byte) g.getGroupLocalId();
        n.keyScenes[5] = (byte) (g.getGroupLocalId() >> 8);
        SceneModel night = SceneHelper.getInstance().buildNormalList(g.getGroupId(), 1).get(6);
        night.setName("Late");
        SceneHelper.getInstance().updateScene(night);
        Activity a = card(k.getDeviceName());
        assertTrue(AppRun.texts(a).contains("Hall-Late"));

        RecyclerView rv = a.findViewById(R.id.rv_device);
        // Row 0 picks the first key. Choosing Hall and then Comfort writes code 0x13 and the
        // address to bytes 0 to 2 and stores a second key scene.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.idle(100);
        AppRun.click(a, "Hall");
        AppRun.click(a, "Comfort");
        AppRun.idle(300);
        assertArrayEquals(new byte[]{0x13, (byte) g.getGroupLocalId(), (byte) (g.getGroupLocalId() >> 8)}, Arrays.copyOf(n.keyScenes, 3));
        assertTrue(AppRun.texts(a).contains("Hall-Comfort"));
        assertEquals(2, KeySceneHelper.getInstance().getSceneList(k.getDeviceId(), 2).size());

        // Row 1 with item_bt clears slot two: byte 3 becomes 0 and one stored key scene remains.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.click(a, R.id.item_bt);
        AppRun.idle(300);
        assertEquals(0, n.keyScenes[3]);
        assertEquals(1, KeySceneHelper.getInstance().getSceneList(k.getDeviceId(), 2).size());
        // With the node silent, clearing row 0 fails after the wait: the failure toast shows and
        // Hall-Comfort stays.
        n.silent = true;
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.click(a, R.id.item_bt);
        AppRun.idle(3000);
        assertEquals(a.getString(R.string.key_0202), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(a).contains("Hall-Comfort"));
    }

    @Test
    public void roadDirections() {
        DeviceModel r1 = AppRun.addDevice("A4:C1:38:00:02:05", "00020204002601", 9, 0x0505);
        DeviceModel r2 = AppRun.addDevice("A4:C1:38:00:02:06", "00020204002601", 10, 0x0506);
        DeviceModel r3 = AppRun.addDevice("A4:C1:38:00:02:07", "00020204002601", 11, 0x0507);
        GroupModel g = AppRun.addGroup("Road", 5, Arrays.asList(r1, r2, r3));
        Activity road = card("Road");
        AppRun.click(road, R.id.si_road_direction);
        Activity list = AppRun.next();
        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity dir = AppRun.next();
        assertFalse(AppRun.texts(dir).contains(r1.getDeviceName()));
        ((RecyclerView) dir.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Saving sends the same direction command, under 0x17, to all three nodes and stores r2 as
        // r1's next light. The picker then finishes.
        AppRun.click(dir, R.id.tb_menu);
        AppRun.idle(1500);
        for (int addr = 0x0505; addr <= 0x0507; addr++) {
            assertArrayEquals(new byte[]{0x17, 1, 5, 5, 6, 5}, MeshService.getNode(addr).lastSet.get(0x17));
        }
        assertEquals(Collections.singletonList(String.valueOf(r2.getDeviceId())),
                DirectionHelper.getInstance().get(g.getGroupId()).get(String.valueOf(r1.getDeviceId())));
        assertTrue(dir.isFinishing());
        // Resuming the list by hand is expected to refresh row 0's hint to key_0197.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(list.getString(R.string.key_0197), ((ItemBean) adapter(list.findViewById(R.id.rv)).getItem(0)).itemHint);
    }

    /** Starts the app, as the user does, and taps the Home tab card showing this name. */
    private Activity card(String name) {
        // The app starts once per test; later calls tap cards on the same main screen.
        if (main == null) {
            main = AppRun.startApp();
        }
        // Tapping the card's text clicks its nearest clickable parent, which starts the control
        // screen opened next.
        AppRun.click(main, name);
        Activity screen = AppRun.next();
        AppRun.idle(1000);
        return screen;
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /**
     * Returns the index of the first checked row in the adapter's data, or -1 when no row is
     * checked.
     */
    private static int checked(RecyclerView rv) {
        List<?> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((ItemBean) data.get(i)).itemCheck) {
                return i;
            }
        }
        return -1;
    }
}
