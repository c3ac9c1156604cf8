/*
 * Drives the app under Robolectric from its launch screen through device settings, firmware
 * upgrade and download, mesh parameters, card sorting and mesh address clashes. Each test checks
 * the result on the simulated mesh nodes, in DeviceDataManager and on the local CloudServer.
 * Devices are seeded with AppRun.addDevice before AppRun.startApp so their cards are on the Home
 * tab. Screens are then walked with AppRun.click and AppRun.next, and simulated time is let pass
 * with AppRun.run or AppRun.waitFor. openCard and openSettings read the main field, so they only
 * work after startApp has set it.
 */
package com.dradafen.radar;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dradafen.radar.activity.device.DeviceSortActivity;
import com.dradafen.radar.activity.device.RoomDeviceFragment;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.MeshParamHelper;
import com.dradafen.radar.iot.http.RetrofitManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import server.CloudServer;
import sim.SimDevice;
import sim.SimDevices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device settings, firmware upgrade and list, mesh parameters, sorting and address clashes,
 * from the app's start on devices the app added, against the simulated mesh and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingJobsTest {

    /**
     * Product string given to addDevice and used as the firmware key in server.putFirmware, so the
     * published images match the radar devices.
     */
    private static final String RADAR = "00020204002301";
    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private CloudServer server;
    /**
     * Set by AppRun.startApp in every test; openCard taps cards inside it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Clears simulated nodes from the previous test, since tests read node state such as
        // lastSet and silent.
        MeshService.reset();
        server = new CloudServer();
        // The new server URL is saved before RetrofitManager is reset, so the reset client is
        // built after this test's URL is in place.
        SPUtil.putSetting("DATA_HTTP_URL", server.start());
        RetrofitManager.getInstance().reset();
        // Bluetooth on and the location, scan and connect permissions granted, so the app starts
        // without asking for them.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsRenameRoomAndVersionFromTheNode() {
        // The radar gets device id 2 and mesh address 0x0410; a second device with id 3 sits at
        // 0x0420.
        DeviceModel radar = AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        // Version bytes are put on the node before start; the settings screen is expected to read
        // them, show "T5.24.M01.B002_r03" and save that string on device 2.
        MeshService.getNode(0x0410).version = new byte[]{5, 24, 1, 2, 0x43};
        main = AppRun.startApp();
        Activity control = openCard(radar.getDeviceName());
        AppRun.click(control, R.id.tb_share);
        Activity setting = AppRun.next();
        // 500 ms of simulated time so the version query to the node can finish before the texts
        // are read.
        AppRun.run(500);
        assertTrue(AppRun.texts(setting).contains("T5.24.M01.B002_r03"));
        assertEquals("T5.24.M01.B002_r03", DeviceDataManager.getInstance().getDeviceForId(2).getDeviceVersion());
        // For this device the home row is hidden, unlike the remote in
        // remoteListsTheHomesItLearned, where it is tapped.
        assertEquals(View.GONE, setting.findViewById(R.id.si_home).getVisibility());

        // A blank name is refused with toast key_0024, and typeName then types into the same name
        // dialog. A name with a symbol gets key_0415. "Hall" closes the dialog and is saved on
        // device 2.
        AppRun.rename(setting, " ");
        assertEquals(setting.getString(R.string.key_0024), ShadowToast.getTextOfLatestToast());
        AppRun.typeName("Hall \u2600");
        assertEquals(setting.getString(R.string.key_0415), ShadowToast.getTextOfLatestToast());
        AppRun.typeName("Hall");
        assertNull(AppRun.dialog());
        assertEquals("Hall", DeviceDataManager.getInstance().getDeviceForId(2).getDeviceName());

        AppRun.click(setting, R.id.si_room);
        Activity rooms = AppRun.next();
        // The room is picked, then tb_menu confirms and finishes the room screen.
        AppRun.click(rooms, "B area");
        AppRun.click(rooms, R.id.tb_menu);
        assertTrue(rooms.isFinishing());
        // The settings screen is resumed by hand so it redraws with the new name and room before
        // its texts are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(setting);
        assertTrue(AppRun.texts(setting).containsAll(java.util.Arrays.asList("Hall", "B area")));
        assertEquals("B area", AppHelper.getRoomName(DeviceDataManager.getInstance().getDeviceForId(2).getRoomId()));
    }

    @Test
    public void deleteResetsTheNodeAndASilentNodeIsStillForgotten() {
        DeviceModel radar = AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        DeviceModel other = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        main = AppRun.startApp();
        Activity setting = openSettings(radar);
        // Delete, then OK in the confirm dialog. After 500 ms node 0x0410 must be gone from the
        // mesh, id 2 from DeviceDataManager, toast key_0174 shown and the screen finishing.
        AppRun.click(setting, R.id.bt_delete);
        AppRun.click(setting, R.id.alert_ok);
        AppRun.run(500);
        assertNull(MeshService.getNode(0x0410));
        assertNull(DeviceDataManager.getInstance().getDeviceForId(2));
        assertEquals(setting.getString(R.string.key_0174), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());

        // A silent node never answers the reset. Device 3 is therefore still known after 1000 ms,
        // is forgotten later by the app anyway, and its node stays in the mesh.
        MeshService.getNode(0x0420).silent = true;
        setting = openSettings(other);
        AppRun.click(setting, R.id.bt_delete);
        AppRun.click(setting, R.id.alert_ok);
        AppRun.run(1000);
        assertNotNull(DeviceDataManager.getInstance().getDeviceForId(3));
        AppRun.waitFor("delete", () -> DeviceDataManager.getInstance().getDeviceForId(3) == null);
        assertNotNull(MeshService.getNode(0x0420));
        assertNull(DeviceDataManager.getInstance().getDeviceForId(3));
    }

    @Test
    public void gatewaySyncsAddressAndHeartbeatAndIsResetOnTheServer() {
        // A logged-in account, so that deleting the gateway reaches the server, which records the
        // reset.
        server.addAccount("13800000000", "pw123456");
        AppRun.logIn("13800000000", "pw123456");
        AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        // The gateway has id 9 and mesh address 10, which its settings show in hex as "0x0a".
        DeviceModel gateway = AppRun.addDevice("A4:C1:38:00:04:12", "00020412000101", 9, 10);
        main = AppRun.startApp();
        Activity setting = openCard(gateway.getDeviceName());
        assertTrue(AppRun.texts(setting).contains("0x0a"));
        // Sync gateway address sends the radar at 0x0410 a set stored under first byte 0x20 with
        // payload {0x20, 10}, i.e. the gateway's address 10.
        AppRun.click(setting, R.id.si_sync_gateway_address);
        AppRun.run(1200);
        assertEquals(setting.getString(R.string.key_0214), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{0x20, 10}, MeshService.getNode(0x0410).lastSet.get(0x20));
        // Heartbeat sync is checked the same way, by the bytes kept under 0x23.
        AppRun.click(setting, R.id.si_sync_heartbeat_space);
        AppRun.run(1200);
        assertArrayEquals(new byte[]{0x23, 0x68, 0x01}, MeshService.getNode(0x0410).lastSet.get(0x23));

        AppRun.click(setting, R.id.bt_delete);
        AppRun.click(setting, R.id.alert_ok);
        // Deleting the gateway must remove id 9 locally and leave exactly one server reset, for id
        // 9.
        AppRun.waitFor("gateway reset", () -> DeviceDataManager.getInstance().getDeviceForId(9) == null);
        assertEquals(java.util.Collections.singletonList(9), server.getGatewayResets());
    }

    @Test
    public void remoteListsTheHomesItLearned() {
        // The remote is given one learned network id before SimDevices.add makes it findable by
        // the add screen.
        SimDevice remote = new SimDevice(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828, new byte[]{1, 0, 0, 0, 1});
        remote.netIds.add(new byte[]{0x12, 0x34, 0x56, 0x78});
        SimDevices.add(remote);
        main = AppRun.startApp();
        // item_1 of the add menu scans, bt_ok adds the found remote, and the test waits for the
        // add screen to finish.
        Activity add = AppRun.addMenu(main, R.id.item_1);
        AppRun.click(add, R.id.bt_ok);
        AppRun.waitFor("remote added", add::isFinishing);
        AppRun.run(500);
        Activity setting = openCard(DeviceDataManager.getInstance().getDeviceForId(1).getDeviceName());
        AppRun.click(setting, R.id.si_home);
        Activity homes = AppRun.next();
        // Rows 1 and 2 of the homes screen must be "UNKOWN" and the current home. Only the second
        // row, the current home, shows its check mark.
        assertEquals(java.util.Arrays.asList("UNKOWN", AppHelper.getCurrentHomeName()), AppRun.texts(homes).subList(1, 3));
        RecyclerView rows = homes.findViewById(R.id.rv);
        assertNotEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.item_check).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.item_check).getVisibility());
    }

    @Test
    public void upgradeOverTheMeshSavesTheNewVersion() {
        // Developer mode is on and an image for RADAR is published, so the settings screen can
        // offer an upgrade.
        SPUtil.putSetting("app_developer", true);
        server.putFirmware(RADAR, "T5.24.M01.B002_r01.bin", image("T5.24.M01.B002_r01"));
        DeviceModel radar = AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        main = AppRun.startApp();
        Activity setting = openSettings(radar);
        View tip = setting.findViewById(R.id.si_version).findViewById(R.id.item_red_small_tip_right);
        // The red tip on the version row appears once the server's version has been fetched;
        // tapping earlier could open nothing.
        AppRun.waitFor("server version", () -> tip.getVisibility() == View.VISIBLE);
        AppRun.click(setting, R.id.si_version);
        Activity update = AppRun.next();
        assertTrue(AppRun.texts(update).contains("T5.24.M01.B002_r01.bin"));
        AppRun.click(update, R.id.rl_item);
        AppRun.click(update, R.id.alert_ok);
        TextView state = update.findViewById(R.id.tv_update_state);
        // The upgrade is done when the state text reads key_0098. The node's new version must then
        // be saved on device 2 and progress must be 100.
        AppRun.waitFor("upgrade", () -> update.getString(R.string.key_0098).equals(state.getText().toString()));
        assertEquals("T5.24.M01.B002_r01", DeviceDataManager.getInstance().getDeviceForId(2).getDeviceVersion());
        assertEquals(100, ((android.widget.ProgressBar) update.findViewById(R.id.pb_update_progress)).getProgress());
    }

    @Test
    public void noUpgradeOfferedOutsideDeveloperModeAndASilentNodeFails() {
        server.putFirmware(RADAR, "T5.24.M01.B002_r01.bin", image("T5.24.M01.B002_r01"));
        DeviceModel radar = AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        main = AppRun.startApp();
        Activity setting = openSettings(radar);
        AppRun.run(1500);
        AppRun.click(setting, R.id.si_version);
        assertEquals(setting.getString(R.string.key_0424), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After a long click on the version row, the same tap opens the update screen.
        setting.findViewById(R.id.si_version).performLongClick();
        AppRun.click(setting, R.id.si_version);
        Activity update = AppRun.next();
        // The node is made silent only after the update screen is open, so the upgrade itself
        // fails with key_0101 and the device keeps its earlier version.
        MeshService.getNode(0x0410).silent = true;
        AppRun.click(update, R.id.rl_item);
        AppRun.click(update, R.id.alert_ok);
        TextView state = update.findViewById(R.id.tv_update_state);
        AppRun.waitFor("failure", () -> update.getString(R.string.key_0101).equals(state.getText().toString()));
        assertEquals("T5.24.M01.B001_r01", DeviceDataManager.getInstance().getDeviceForId(2).getDeviceVersion());
    }

    @Test
    public void firmwareListDownloadsTheNewestImage() {
        // The Me tab hides the firmware row until app_developer is set. Switching to Home and back
        // makes the tab show it.
        server.putFirmware(RADAR, "T5.24.M01.B003_r01.bin", image("T5.24.M01.B003_r01"));
        main = AppRun.startApp();
        AppRun.click(main, "Me");
        assertEquals(View.GONE, main.findViewById(R.id.si_firmware).getVisibility());
        SPUtil.putSetting("app_developer", true);
        AppRun.click(main, "Home");
        AppRun.click(main, "Me");
        AppRun.click(main, R.id.si_firmware);
        Activity firmware = AppRun.next();
        // The list fills from the server, so the test waits for the B003 file name.
        AppRun.waitFor("newest version", () -> AppRun.texts(firmware).contains("T5.24.M01.B003_r01.bin"));
        AppRun.click(firmware, R.id.rl_item);
        AppRun.click(firmware, R.id.alert_ok);
        TextView state = firmware.findViewById(R.id.tv_update_state);
        AppRun.waitFor("download", () -> firmware.getString(R.string.key_0430).equals(state.getText().toString()));
        // The saved file must be larger than 128 bytes; image() always builds 1024.
        assertTrue(new File(AppHelper.getOtaPath("T5.24.M01.B003_r01.bin")).length() > 128);
        // A second tap on the downloaded item toasts key_0427.
        AppRun.click(firmware, R.id.rl_item);
        assertEquals(firmware.getString(R.string.key_0427), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meshParametersAreBroadcastThenKept() {
        AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        main = AppRun.startApp();
        // A long click on the state text opens the mesh parameter screen.
        main.findViewById(R.id.tv_state).performLongClick();
        Activity param = AppRun.next();
        EditText gateway = param.findViewById(R.id.ed_gateway);
        // "11" is refused with the toast checked below and nothing is sent. "10" is accepted and
        // sent to both nodes as {0x20, 10}.
        gateway.setText("11");
        AppRun.click(param, R.id.ptv_gateway_save);
        assertEquals("请输入正确的参数!", ShadowToast.getTextOfLatestToast());
        gateway.setText("10");
        AppRun.click(param, R.id.ptv_gateway_save);
        AppRun.run(1200);
        for (int address : new int[]{0x0410, 0x0420}) {
            assertArrayEquals(new byte[]{0x20, 10}, MeshService.getNode(address).lastSet.get(0x20));
        }
        AppRun.click(param, R.id.si_link_time);
        // Row 3 of the link time list is expected to give a link time of 4, sent as {0x24, 4} and
        // shown as "4s". Row 2 of the retry list gives {0x25, 3, 5} and cmdTryNum 3.
        pickRow(3);
        AppRun.run(1200);
        assertArrayEquals(new byte[]{0x24, 4}, MeshService.getNode(0x0420).lastSet.get(0x24));
        AppRun.click(param, R.id.si_cmd_num);
        pickRow(2);
        AppRun.run(1200);
        assertArrayEquals(new byte[]{0x25, 3, 5}, MeshService.getNode(0x0420).lastSet.get(0x25));
        // Tapping group response turns it on and tapping scan type sets scan type 1; both are read
        // back below.
        AppRun.click(param, R.id.si_group_rsp);
        AppRun.click(param, R.id.si_scan_type);
        assertTrue(AppRun.texts(param).containsAll(java.util.Arrays.asList("网关地址:0a", "4s")));
        // The values are kept per mesh, looked up by AppHelper.getNetKey().
        com.dradafen.radar.activity.bean.MeshParam kept = MeshParamHelper.getInstance().get(AppHelper.getNetKey());
        assertEquals(10, kept.gatewayId);
        assertEquals(4, kept.linkTime);
        assertEquals(3, kept.cmdTryNum);
        assertTrue(kept.haveGroupResponse);
        assertEquals(1, SpData.getInstance().getScanType());
    }

    @Test
    public void withoutAMeshNothingIsKept() {
        main = AppRun.startApp();
        main.findViewById(R.id.tv_state).performLongClick();
        Activity param = AppRun.next();
        // Saving with an empty gateway field only prompts for an address.
        AppRun.click(param, R.id.ptv_gateway_save);
        assertEquals("请输入网关地址", ShadowToast.getTextOfLatestToast());
        AppRun.click(param, R.id.si_reset);
        // Row 0 of the reset list fails with key_0215, and resetTime keeps 10.
        pickRow(0);
        AppRun.waitFor("failure", () -> param.getString(R.string.key_0215).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, MeshParamHelper.getInstance().get(AppHelper.getNetKey()).resetTime);
    }

    @Test
    public void sortMovesACardToTheTopAndSaves() {
        // Three cards with ids 2, 3 and 4; the third is at adapter position 2.
        AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        DeviceModel third = AppRun.addDevice("A4:C1:38:00:01:0C", RADAR, 4, 0x0430);
        main = AppRun.startApp();
        AppRun.click(main, R.id.iv_room_menu);
        AppRun.popupItem(R.id.item_device);
        Activity sort = AppRun.next();
        RoomDeviceFragment page = (RoomDeviceFragment) ((DeviceSortActivity) sort).getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.rv_device);
        // The sort button of position 2 moves device 4 to the top. After tb_menu saves, the sort
        // numbers become 1, 2 and 3 for ids 4, 2 and 3.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_sort).performClick();
        AppRun.idle(100);
        AppRun.click(sort, R.id.tb_menu);
        assertEquals(sort.getString(R.string.key_0126), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceDataManager.getInstance().getDeviceForId(4).getSortNum());
        assertEquals(2, DeviceDataManager.getInstance().getDeviceForId(2).getSortNum());
        assertEquals(3, DeviceDataManager.getInstance().getDeviceForId(3).getSortNum());
        // 500 ms so the Home tab redraws in the new order before its texts are compared.
        AppRun.idle(500);
        java.util.List<String> home = AppRun.texts(main);
        assertTrue(home.indexOf(third.getDeviceName()) < home.indexOf(DeviceDataManager.getInstance().getDeviceForId(2).getDeviceName()));
    }

    @Test
    public void clashingAddressIsMovedToANewOne() {
        // Two nodes share 0x0410, and so do the two devices the app knows.
        MeshService.addNode(0x0410, "A4C138000104", RADAR);
        MeshService.addNode(0x0410, "A4C138000108", RADAR);
        AppRun.addDevice("A4:C1:38:00:01:04", RADAR, 2, 0x0410);
        AppRun.addDevice("A4:C1:38:00:01:08", RADAR, 3, 0x0410);
        main = AppRun.startApp();
        // After 3500 ms the test expects device 3 moved to address 701 with its node following it,
        // while device 2 and its node keep 0x0410.
        AppRun.run(3500);
        int moved = DeviceDataManager.getInstance().getDeviceForId(3).getLocalDid();
        assertEquals("the first new address", 701, moved);
        assertEquals(0x0410, DeviceDataManager.getInstance().getDeviceForId(2).getLocalDid());
        MeshService.Node node = MeshService.getNode(moved);
        assertEquals("A4C138000108", node.mac);
        assertEquals("A4C138000104", MeshService.getNode(0x0410).mac);
    }

    /** Taps the card showing this name in the Home tab and opens what it starts. */
    private Activity openCard(String name) {
        AppRun.click(main, name);
        return AppRun.next();
    }

    /**
     * Card, then the control screen's tb_share, then settings; 300 ms lets the settings screen
     * load.
     */
    private Activity openSettings(DeviceModel device) {
        Activity control = openCard(device.getDeviceName());
        AppRun.click(control, R.id.tb_share);
        Activity setting = AppRun.next();
        AppRun.run(300);
        return setting;
    }

    /**
     * Needs an open dialog with alert_list laid out; findViewHolderForAdapterPosition returns null
     * for a row that is not laid out, which fails the click.
     */
    private static void pickRow(int position) {
        RecyclerView rows = AppRun.dialog().findViewById(R.id.alert_list);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(100);
    }

    /**
     * Builds a 1024-byte firmware image: four fixed marker bytes at 0..3, the version length plus
     * one at index 9, and the ASCII version from index 10. For "T5.24.M01.B002_r01" (18 chars)
     * byte 9 is 19 and the text fills 10..27; everything else stays zero.
     */
    private static byte[] image(String version) {
        byte[] image = new byte[1024];
        System.arraycopy(new byte[]{0x5A, (byte) 0xA5, (byte) 0xFE, (byte) 0xEF}, 0, image, 0, 4);
        image[9] = (byte) (version.length() + 1);
        byte[] text = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, image, 10, text.length);
        return image;
    }
}
