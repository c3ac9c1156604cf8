/*
 * Tests that drive the main screen from app start: the Home tab's room pages and cards, filter,
 * multi-select, home switching, the add and room menus, network-wide control, cloud sync and the
 * mesh state bar, plus the Search tab. Each test starts from a reset MeshService and Bluetooth on,
 * and calls fixtures() before AppRun.startApp when it needs the two-room layout, so the first load
 * shows it. Card names are read from the current room page's HomeAdapter data, and Search rows
 * from SearchModelAdapter data on pages found by their ViewPager tag, rather than from what is on
 * screen. Outcomes are checked in the DB managers, SpData and SPUtil settings, and the bytes each
 * simulated node last received.
 */
package com.dradafen.radar;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.add.AddBleDeviceActivity;
import com.dradafen.radar.activity.add.AddRemoteControlActivity;
import com.dradafen.radar.activity.add.DeviceGuideActivity;
import com.dradafen.radar.activity.add.DeviceGuideActivity2;
import com.dradafen.radar.activity.area.AreaListActivity;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.BreakerActivity;
import com.dradafen.radar.activity.device.DeviceSortActivity;
import com.dradafen.radar.activity.device.MeshParamActivity;
import com.dradafen.radar.activity.device.radar.RadarLightActivity;
import com.dradafen.radar.activity.group.GroupAddActivity;
import com.dradafen.radar.activity.room.RoomListActivity;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.manifest.BreakerManifest;
import com.dradafen.radar.common.manifest.Control8KeyManifest;
import com.dradafen.radar.common.manifest.ExistSensorManifest;
import com.dradafen.radar.common.manifest.GatewayManifest;
import com.dradafen.radar.common.manifest.LumManifest;
import com.dradafen.radar.common.manifest.RadarCarManifest;
import com.dradafen.radar.common.manifest.RadarManifest;
import com.dradafen.radar.common.manifest.RadarRoadManifest;
import com.dradafen.radar.fragment.HomeAdapter;
import com.dradafen.radar.fragment.HomeFragment;
import com.dradafen.radar.fragment.SearchModelAdapter;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.http.RetrofitManager;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.iot.model.RoomModel;
import com.dradafen.radar.manager.DB;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.NumberPickerView;
import com.google.android.material.tabs.TabLayout;
import com.telink.ble.mesh.foundation.MeshService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab (cards per room, filter, control screens, multi-select, homes, the add
 * and room menus, network-wide control, cloud backup, the mesh state bar) and the Search tab, from
 * the app's start, against the simulated mesh and the stand-in cloud server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Set only by fixtures(); in tests that skip it they stay null.
     */
    private DeviceModel d1, d2, d3, d4, d5;
    private GroupModel g1, g2;

    @Before
    public void setUp() {
        // Every test starts from a reset MeshService.
        MeshService.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void cardsPerRoom() {
        fixtures();
        Activity main = AppRun.startApp();
        List<String> shown = AppRun.texts(main);
        // Room tabs show the home's rooms, and the first, "Default room", is selected.
        assertTrue(shown.containsAll(Arrays.asList("My home", "Default room", "A area", "B area")));
        // d1 and d2 are in Hall: their group card stands for them
        assertEquals(Arrays.asList("Breaker 010C", "Hall"), cards(main));
        assertTrue(shown.containsAll(Arrays.asList("Breaker 010C", "Hall")));
        tab(main, 1);
        assertEquals(Arrays.asList("Presence sensor 0114", "Yard"), cards(main));
        tab(main, 2);
        // Tab 2 (B area) has no cards, so the page shows its empty view instead.
        assertEquals(View.VISIBLE, home(main).getCurrentFragment().getView().findViewById(R.id.ll_empty).getVisibility());
        // a device added as the add screens do, then their event: back to the first room, refreshed
        AppRun.addDevice("A4:C1:38:00:01:18", "00020204002401", 7, 0x0460);
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22220));
        AppRun.idle(300);
        // The new device lands in the default room, so the first page's list grows to three cards.
        assertEquals(Arrays.asList("Breaker 010C", "Hall", "Radar light 0118"), cards(main));
    }

    @Test
    public void filterByName() {
        fixtures();
        Activity main = AppRun.startApp();
        EditText search = main.findViewById(R.id.ed_search);
        // setText fires the filter straight away, so the cards can be read without idling.
        search.setText("0104");
        // with a filter a grouped device shows too
        assertEquals(Arrays.asList("Radar light 0104"), cards(main));
        search.setText("Hal");
        assertEquals(Arrays.asList("Hall"), cards(main));
        search.setText("0114");
        // The filter searches only the current room: d5 belongs to A area, so nothing matches and
        // the empty view shows.
        assertEquals("another room's device is not found here", 0, cards(main).size());
        assertEquals(View.VISIBLE, home(main).getCurrentFragment().getView().findViewById(R.id.ll_empty).getVisibility());
        search.setText("");
        assertEquals(Arrays.asList("Breaker 010C", "Hall"), cards(main));
        // The filter text is left in place, and switching the page clears it.
        search.setText("Ya");
        tab(main, 1);
        assertEquals("a page change clears the filter", "", search.getText().toString());
        assertEquals(Arrays.asList("Presence sensor 0114", "Yard"), cards(main));
    }

    @Test
    public void tapCardOpensControl() {
        fixtures();
        Activity main = AppRun.startApp();
        card(main, "Breaker 010C").performClick();
        // The intent is read off the application rather than starting the screen, so main stays in
        // front.
        Intent device = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BreakerActivity.class.getName(), device.getComponent().getClassName());
        assertEquals(d3.getDeviceId(), device.getIntExtra("intentCode", 0));
        AppRun.idle(600);
        card(main, "Hall").performClick();
        Activity group = AppRun.next();
        assertTrue(group instanceof RadarLightActivity);
        // A group card opens the radar light screen in group mode: CONTROL_TYPE 1 and the group id
        // as intentCode.
        assertEquals(1, group.getIntent().getIntExtra("CONTROL_TYPE", 0));
        assertEquals(g1.getGroupId(), group.getIntent().getIntExtra("intentCode", 0));
        assertTrue(AppRun.texts(group).contains("Hall"));
    }

    @Test
    public void multiSelectDeleteAndMove() {
        fixtures();
        Activity main = AppRun.startApp();
        // A long press starts multi-select with nothing selected and shows the top menu.
        card(main, "Breaker 010C").performLongClick();
        AppRun.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_menu_top).getVisibility());
        AppRun.click(main, R.id.menu_delete);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        // The page has two cards, but with the breaker long-pressed select all reaches one item,
        // and the confirmation names a device.
        AppRun.click(main, R.id.menu_all);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("Deselect all", "1 selected")));
        AppRun.click(main, R.id.menu_delete);
        assertTrue(AppRun.texts(main).contains("Delete the device?"));
        AppRun.click(main, R.id.alert_ok);
        AppRun.waitFor("device deleted", () -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting resets the node at the breaker's mesh address and removes the device: 5 fixture
        // devices minus 1 leaves 4.
        assertNull("node reset", MeshService.getNode(0x0430));
        assertNull(DeviceDataManager.getInstance().getDeviceForId(d3.getDeviceId()));
        assertEquals(4, DeviceDataManager.getInstance().getDBDeviceList().size());
        assertEquals(Arrays.asList("Hall"), cards(main));
        // Once the deletion ends, multi-select closes and the top menu hides.
        assertEquals(View.GONE, main.findViewById(R.id.rl_menu_top).getVisibility());

        card(main, "Hall").performLongClick();
        AppRun.click(main, R.id.menu_all);
        AppRun.click(main, R.id.menu_delete);
        assertTrue(AppRun.texts(main).contains("Delete the group?"));
        AppRun.click(main, R.id.alert_ok);
        // Group deletion is checked by polling the store; after it, 1 of the 2 fixture groups is
        // left.
        AppRun.waitFor("group deleted", () -> GroupDataManager.getInstance().getGroupForId(g1.getGroupId()) == null);
        AppRun.idle(100);
        assertEquals(1, GroupDataManager.getInstance().getDBGroupList().size());
        // d1's node (0x0410) no longer holds Hall's group address.
        assertFalse(MeshService.getNode(0x0410).groups.contains(g1.getGroupLocalId()));
        assertEquals("its members show again", Arrays.asList("Radar light 0104", "Radar light 0108"), cards(main));

        tab(main, 1);
        card(main, "Yard").performLongClick();
        AppRun.click(main, R.id.menu_all);
        AppRun.click(main, R.id.menu_move);
        AppRun.click(main, "B area");
        assertEquals("Moved", ShadowToast.getTextOfLatestToast());
        // With Hall gone, the only stored group is Yard, now in room 3.
        assertEquals(3, GroupDataManager.getInstance().getDBGroupList().get(0).getRoomId());
        assertEquals(Arrays.asList("Presence sensor 0114"), cards(main));
        tab(main, 2);
        assertEquals(Arrays.asList("Yard"), cards(main));
    }

    @Test
    public void switchHome() {
        fixtures();
        HomeModel cabin = addHome("Cabin", "Cabin room", "Loft");
        // a room added to My home afterwards, as RoomEditActivity does, holding the breaker
        int porch = RoomDataManager.getInstance().getMaxId() + 1;
        // The room is added to home 1 and the breaker moved into it, so that page has a card to
        // tell apart from Cabin's.
        RoomDataManager.getInstance().updateRoomInfo(1, porch, "Porch", true);
        d3.setRoomId(porch);
        d3.save();
        Activity main = AppRun.startApp();
        tab(main, 5);
        assertEquals(Arrays.asList("Breaker 010C"), cards(main));
        AppRun.click(main, R.id.tv_home_name);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("My home", "Cabin")));
        AppRun.click(main, "Cabin");
        // Switching home is given 2100 to finish before its results are checked.
        AppRun.idle(2100);
        // The chosen home id is stored in SpData, and the name bar shows it.
        assertEquals(cabin.getHomeId(), SpData.getInstance().getHomeId());
        assertEquals("Cabin", ((TextView) main.findViewById(R.id.tv_home_name)).getText().toString());
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("Cabin room", "Loft")));
        assertFalse(AppRun.texts(main).contains("A area"));
        assertFalse("Loft shows its own (no) cards, not the Porch page", AppRun.texts(main).contains("Breaker 010C"));
        assertEquals(0, cards(main).size());
        tab(main, 0);
        // Cabin's first room is empty too: none of My home's devices belong to Cabin.
        assertEquals(0, cards(main).size());
        // a device of this home, added as the add screens do
        AppRun.addDevice("A4:C1:38:00:01:18", "00020204002401", 7, 0x0460);
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22220));
        AppRun.idle(300);
        // A device added while Cabin is current shows up on Cabin's first page.
        assertEquals(Arrays.asList("Radar light 0118"), cards(main));

        AppRun.click(main, R.id.tv_home_name);
        AppRun.click(main, "My home");
        AppRun.idle(2100);
        assertEquals(1, SpData.getInstance().getHomeId());
        assertEquals(Arrays.asList("Hall"), cards(main));
        // Back in My home, the device added in Cabin (id 7) is not in the loaded device list, so
        // the list holds only the current home's devices.
        assertNull(DeviceDataManager.getInstance().getDeviceForId(7));

        AppRun.click(main, R.id.tv_home_name);
        // rl_family_mgr in the home list opens the home management screen.
        AppRun.click(main, R.id.rl_family_mgr);
        assertTrue(AppRun.next() instanceof AreaListActivity);
    }

    @Test
    public void addMenuStartsTheAddFlows() {
        Activity main = AppRun.startApp();
        // Three parallel arrays indexed by item − 1: the screen the item starts (null when
        // refused), the manifest class set for the add flow (null when unchecked), and the group
        // type passed as intentCode (0 when unchecked).
        Class<?>[] screens = {AddRemoteControlActivity.class, null, GroupAddActivity.class, GroupAddActivity.class,
                GroupAddActivity.class, DeviceGuideActivity.class, DeviceGuideActivity2.class, DeviceGuideActivity2.class,
                AddBleDeviceActivity.class, AddBleDeviceActivity.class, GroupAddActivity.class, AddBleDeviceActivity.class,
                AddBleDeviceActivity.class};
        Class<?>[] kinds = {null, null, null, null, null, GatewayManifest.class, Control8KeyManifest.class, LumManifest.class,
                BreakerManifest.class, ExistSensorManifest.class, null, RadarCarManifest.class, RadarRoadManifest.class};
        // For example, item 3 → index 2 → GroupAddActivity with intentCode 1, and item 11 → index
        // 10 → GroupAddActivity with 6.
        int[] groupTypes = {0, 0, 1, 4, 5, 0, 0, 0, 0, 0, 6, 0, 0};
        for (int i = 0; i < 13; i++) {
            Intent started = addMenu(main, i + 1);
            // Item 2 is refused while no remote control exists, and starts nothing.
            if (screens[i] == null) {
                assertNull(started);
                assertEquals("Add a remote control first", ShadowToast.getTextOfLatestToast());
                continue;
            }
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (kinds[i] != null) {
                // ViewDataHelper keeps the kind of device the add screens will look for, so the
                // item's kind is read from there.
                assertEquals(kinds[i], ViewDataHelper.getInstance().getAddDevice().getClass());
            }
            if (groupTypes[i] != 0) {
                assertEquals(groupTypes[i], started.getIntExtra("intentCode", 0));
            }
        }
        // Once this device is stored, item 2 is no longer refused and opens the BLE add screen for
        // RadarManifest.
        AppRun.addDevice("A4:C1:38:00:00:04", "0002020C000301", 1, 0x0010);
        assertEquals(AddBleDeviceActivity.class.getName(), addMenu(main, 2).getComponent().getClassName());
        assertEquals(RadarManifest.class, ViewDataHelper.getInstance().getAddDevice().getClass());
        // With Bluetooth off even item 1 is refused, with a toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertNull(addMenu(main, 1));
        assertEquals("Turn on Bluetooth first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomAndDeviceManagement() {
        Activity main = AppRun.startApp();
        AppRun.click(main, R.id.iv_room_menu);
        // The room menu's items open the room list (intentCode 1) and the device sort screen.
        AppRun.popupItem(R.id.item_room);
        Intent rooms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomListActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals(1, rooms.getIntExtra("intentCode", 0));
        AppRun.click(main, R.id.iv_room_menu);
        AppRun.popupItem(R.id.item_device);
        assertTrue(AppRun.next() instanceof DeviceSortActivity);
    }

    @Test
    public void networkWideControl() {
        fixtures();
        Activity main = AppRun.startApp();
        AppRun.click(main, R.id.tv_scene);
        View dialog = AppRun.dialog().getWindow().getDecorView();
        RecyclerView scenes = dialog.findViewById(R.id.rv_auto);
        // The second row of the scene list is tapped; every node, not only the group members,
        // receives bytes 24, 2, 1 under key 0x18.
        scenes.getChildAt(1).performClick();
        AppRun.waitFor("scene sent", () -> "Setting saved".equals(ShadowToast.getTextOfLatestToast()));
        for (MeshService.Node node : MeshService.getNodes()) {
            assertArrayEquals("scene 2 on every node", new byte[]{24, 2, 1}, node.lastSet.get(0x18));
        }
        SeekBar light = dialog.findViewById(R.id.sb_light);
        light.setProgress(40);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // as a finished drag would.
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        // Brightness 40 replaces the stored default of 100, and d5's node (0x0450) receives 39,
        // 40.
        AppRun.waitFor("light stored", () -> Integer.valueOf(40).equals(SPUtil.get(App.getApp(), "DATA_ALL_LIGHT", 100)));
        assertArrayEquals(new byte[]{39, 40}, MeshService.getNode(0x0450).lastSet.get(39));
        dialog.findViewById(R.id.si_cycle).performClick();
        AppRun.idle(100);
        ((NumberPickerView) AppRun.dialog().findViewById(R.id.picker)).setValue(11);
        AppRun.click(main, R.id.dialog_ok);
        AppRun.waitFor("cycle stored", () -> Integer.valueOf(12).equals(SPUtil.get(App.getApp(), "DATA_ALL_CYCLE", 24)));
        assertArrayEquals(new byte[]{42, 12}, MeshService.getNode(0x0410).lastSet.get(42));
        dialog.findViewById(R.id.si_find).performClick();
        // si_find sends a message with first byte 44, checked on the breaker's node.
        AppRun.waitFor("find sent", () -> MeshService.getNode(0x0430).lastSet.containsKey(44));
    }

    @Test
    public void cloudBackupAndRestore() throws Exception {
        CloudServer server = new CloudServer();
        // The app's server URL setting points at the local server, and RetrofitManager is reset so
        // later requests use it.
        SPUtil.putSetting("DATA_HTTP_URL", server.start());
        RetrofitManager.getInstance().reset();
        server.addAccount("13800138000", "secret123");
        // Granted before start, so the sync flow does not stop at permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        try {
            fixtures();
            Activity main = AppRun.startApp();
            AppRun.click(main, R.id.tv_sync);
            // Before logging in, sync only shows this toast and opens no menu.
            assertEquals("Bind a cloud account first", ShadowToast.getTextOfLatestToast());
            assertNull(AppRun.dialog());
            AppRun.logIn("13800138000", "secret123");

            // Hall's own scenes were all deleted, and its radar was turned off
            SpData.getInstance().setModelSceneList(g1.getGroupId(), 1, "[]");
            SpData.getInstance().setModelRadarSwitch(g1.getGroupId(), 1, false);
            sync(main, "Back up to the cloud");
            AppRun.waitFor("backup", () -> "Backup complete".equals(ShadowToast.getTextOfLatestToast()));
            String backup = new String(server.getBackup("13800138000"), "UTF-8");
            assertTrue(backup.contains("Breaker 010C") && backup.contains("Yard"));

            // The radar switch is turned back on after the backup; the restore must set it to the
            // backed-up off.
            SpData.getInstance().setModelRadarSwitch(g1.getGroupId(), 1, true);

            // One device and one group are removed locally so the restore has something to bring
            // back.
            MeshManager.getInstance().deleteDeviceData(d3);
            GroupDataManager.getInstance().deleteGroup(g2.getGroupId());
            sync(main, "Restore from the cloud");
            AppRun.waitFor("restore", () -> "Restore complete".equals(ShadowToast.getTextOfLatestToast()));
            AppRun.idle(300);
            assertEquals("Breaker 010C", DeviceDataManager.getInstance().getDeviceForId(d3.getDeviceId()).getDeviceName());
            assertEquals(2, GroupDataManager.getInstance().getDBGroupList().size());
            // The restore brings the store back to the fixture counts: 2 groups and 5 devices.
            assertEquals(5, DeviceDataManager.getInstance().getDBDeviceList().size());
            assertEquals(Arrays.asList("Breaker 010C", "Hall"), cards(main));
            assertFalse(SpData.getInstance().getModelRadarSwitch(g1.getGroupId(), 1));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            server.stop();
        }
    }

    @Test
    public void meshStateBar() {
        Activity main = AppRun.startApp();
        View bar = main.findViewById(R.id.rl_state);
        TextView state = main.findViewById(R.id.tv_state);
        // With Bluetooth on and the mesh empty, the state bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());
        bluetooth(false, BluetoothAdapter.STATE_OFF);
        assertEquals("Bluetooth is off", state.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        bluetooth(true, BluetoothAdapter.STATE_TURNING_ON);
        assertEquals("Bluetooth is turning on", state.getText().toString());
        bluetooth(true, BluetoothAdapter.STATE_ON);
        // With no devices, Bluetooth coming on hides the bar again.
        AppRun.waitFor("an empty mesh hides the bar", () -> bar.getVisibility() == View.GONE);

        AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        bluetooth(false, BluetoothAdapter.STATE_OFF);
        // With two devices stored, switching Bluetooth on starts a connection; four samples 50
        // apart show scanning, connecting and then connected.
        bluetooth(true, BluetoothAdapter.STATE_ON);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AppRun.idle(50);
            seen.add(state.getText().toString());
        }
        assertEquals(Arrays.asList("Scanning…", "Connecting…", "Connected", "Connected"), seen);
        // When the connected node drops out of reach, the bar reads "Disconnected".
        MeshService.outOfReach(MeshService.getNode(0x0410));
        AppRun.idle(100);
        assertEquals("Disconnected", state.getText().toString());

        // A long press on the state icon shows the mesh keys, and the title includes the default
        // net key in hex.
        main.findViewById(R.id.iv_state).performLongClick();
        String keys = text(AppRun.dialog().getWindow().getDecorView(), R.id.alert_title);
        assertTrue(keys, keys.contains("netKey: [" + com.telink.ble.mesh.util.Arrays.bytesToHexString(MeshManager.getInstance().getCurMesh().getDefaultNetKey().key)));
        AppRun.dialog().dismiss();
        // A long press on the state text opens the mesh parameter screen.
        state.performLongClick();
        assertTrue(AppRun.next() instanceof MeshParamActivity);
    }

    @Test
    public void searchTab() {
        fixtures();
        Activity main = AppRun.startApp();
        AppRun.click(main, R.id.rb_search);
        View devices = searchPage(main, 0);
        report(d1, false);
        report(d3, false);
        // A repeat report from d1 adds no second row, and rows keep the order of first report.
        report(d1, false);
        assertEquals(Arrays.asList("Radar light 0104", "Breaker 010C"), rowTitles(devices));
        assertEquals("2 device(s) found", text(devices, R.id.tv_num));
        AppRun.click(devices, "Breaker 010C");
        Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BreakerActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(d3.getDeviceId(), control.getIntExtra("intentCode", 0));
        ((RecyclerView) devices.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.item_blink).performClick();
        AppRun.idle(300);
        assertArrayEquals(new byte[]{8, 2}, MeshService.getNode(0x0410).lastSet.get(8));
        // "Clear" empties the device list.
        AppRun.click(main, "Clear");
        assertEquals(0, rowTitles(devices).size());

        ((TabLayout) main.findViewById(R.id.tab_title)).getTabAt(1).view.performClick();
        AppRun.idle(300);
        // The selected Search page is stored in the user_search_current setting.
        assertEquals(1, SPUtil.getSetting("user_search_current", 0));
        View groups = searchPage(main, 1);
        report(d3, true);
        // The breaker belongs to no group, so its group report finds nothing.
        assertEquals("No group detected", text(groups, R.id.tv_num));
        report(d1, true);
        assertEquals(Arrays.asList("Hall"), rowTitles(groups));
        assertEquals("1 group(s) found", text(groups, R.id.tv_num));
        ((RecyclerView) groups.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.item_blink).performClick();
        AppRun.idle(300);
        // Blinking the group reaches its members; d2's node (0x0420) is checked.
        assertArrayEquals("a member of Hall blinks", new byte[]{8, 2}, MeshService.getNode(0x0420).lastSet.get(8));
        AppRun.click(groups, "Hall");
        Activity group = AppRun.next();
        assertTrue(group instanceof RadarLightActivity);
        assertEquals(g1.getGroupId(), group.getIntent().getIntExtra("intentCode", 0));
        assertEquals(1, group.getIntent().getIntExtra("CONTROL_TYPE", 0));

        // the app opened again shows the Groups tab
        Activity again = AppRun.open(MainActivity.class, new Intent());
        AppRun.click(again, R.id.rb_search);
        // The stored setting makes a newly opened main screen start the Search tab on the Groups
        // page.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp_view)).getCurrentItem());

        // turned sideways, the Search tab's pages come back and go on detecting
        Activity turned = AppRun.rotate(again);
        AppRun.click(turned, R.id.rb_search);
        report(d1, true);
        // After rotation the page is found again by its tag and keeps detecting groups.
        assertEquals(Arrays.asList("Hall"), rowTitles(searchPage(turned, 1)));
    }

    private static void report(DeviceModel device, boolean groups) {
        // groups chooses whether the node reports its group addresses or itself; the idle lets the
        // page update.
        MeshService.report(MeshService.getNode(device.getLocalDid()), groups);
        AppRun.idle(200);
    }

    private static View searchPage(Activity main, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds a page whether or not it is showing.
        return ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + position).getView();
    }

    private static List<String> rowTitles(View page) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data, so rows outside the visible area count too.
        for (ItemBean item : ((SearchModelAdapter) ((RecyclerView) page.findViewById(R.id.rv)).getAdapter()).getData()) {
            out.add(item.itemTitle);
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Bluetooth switched by the user: the system's broadcast of the new state. */
    private static void bluetooth(boolean on, int state) {
        // The adapter flag and the broadcast state are set separately, so in-between states such
        // as STATE_TURNING_ON can be sent while enabled is true.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        AppRun.idle(10);
    }

    /** Backup or restore from the Sync menu, confirmed twice. */
    private static void sync(Activity main, String item) {
        AppRun.click(main, R.id.tv_sync);
        AppRun.click(main, item);
        AppRun.click(main, R.id.alert_ok);
        AppRun.click(main, R.id.alert_ok);
    }

    /** The activity that an item of the add menu starts, or null. */
    private static Intent addMenu(Activity main, int item) {
        // Looks up "item_<n>" by resource name, so item 3 means R.id.item_3.
        AppRun.addMenuItem(main, main.getResources().getIdentifier("item_" + item, "id", main.getPackageName()));
        // getNextStartedActivity returns the intent only once and null when nothing started, so
        // each call sees only its own item's result.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Room 1 (Default room): group Hall {d1, d2} and the breaker d3; room 2 (A area): group Yard {d4} and the sensor d5. */
    private void fixtures() {
        // waits for the device list that App.onCreate loads on a thread (a user is never this quick)
        DeviceDataManager.getInstance().initDBDevice();
        // Mesh addresses are spaced 0x10 apart (0x0410–0x0450) with ids 2–6; tests reach the nodes
        // by these addresses.
        d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        d3 = AppRun.addDevice("A4:C1:38:00:01:0C", "00020203000901", 4, 0x0430);
        d4 = AppRun.addDevice("A4:C1:38:00:01:10", "00020204002301", 5, 0x0440);
        d5 = AppRun.addDevice("A4:C1:38:00:01:14", "00020209000D01", 6, 0x0450);
        // Both groups are made while every device is still in room 1; d4, d5 and Yard are then
        // moved to room 2 and saved.
        g1 = AppRun.addGroup("Hall", 1, Arrays.asList(d1, d2));
        g2 = AppRun.addGroup("Yard", 1, Arrays.asList(d4));
        d4.setRoomId(2);
        d4.save();
        d5.setRoomId(2);
        d5.save();
        g2.setRoomId(2);
        g2.save();
    }

    /** A second home with its rooms (the first is its default room), stored as AreaAddActivity does. */
    private static HomeModel addHome(String name, String... rooms) {
        // The new home id is one above the largest; room ids go on from the largest room id, so
        // with largest r the rooms get r + 1, r + 2, and so on.
        int hid = DB.getInstance().getHomeMax() + 1;
        HomeModel home = HomeModel.build(hid, name);
        HomeDataManager.getInstance().addHome(home);
        int rid = DB.getInstance().getRoomMax();
        for (String room : rooms) {
            RoomModel model = RoomModel.build(hid, ++rid, room);
            // Type 1 marks the default room; the others get 0.
            model.setRoomType(room.equals(rooms[0]) ? 1 : 0);
            RoomDataManager.getInstance().addRoomNotCurrentHome(hid, model);
        }
        return home;
    }

    private static HomeFragment home(Activity main) {
        // Returns the first HomeFragment among the activity's fragments, or null when there is
        // none.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    private static RecyclerView page(Activity main) {
        // The room page showing now, from HomeFragment.getCurrentFragment, is what cards and card
        // read.
        return home(main).getCurrentFragment().getView().findViewById(R.id.rv_device);
    }

    /** The names on the current room's cards. */
    private static List<String> cards(Activity main) {
        List<String> out = new ArrayList<>();
        for (CardBean c : ((HomeAdapter) page(main).getAdapter()).getData()) {
            // Each card holds either a device or a group; a card with no device is read as a
            // group.
            out.add(c.deviceModel != null ? c.deviceModel.getDeviceName() : c.groupModel.getGroupName());
        }
        return out;
    }

    private static View card(Activity main, String name) {
        RecyclerView rv = page(main);
        // Only laid-out children are searched, so the card has to be on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppRun.texts(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no card " + name);
    }

    private static void tab(Activity main, int i) {
        ((TabLayout) main.findViewById(R.id.tab_room)).getTabAt(i).view.performClick();
        AppRun.idle(300);
    }
}
