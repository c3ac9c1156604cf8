/*
 * Robolectric tests that add devices through the Home tab's add menu, as a user would. Each test
 * registers simulated BLE devices in SimDevices, starts the app with AppRun.startApp, opens one
 * menu item, and lets app time pass with AppRun.run or idle. It then checks the toast, the device,
 * group and room managers, the MeshService node state the app configured, and the icon on the Home
 * card. A SimGateway on loopback answers only the cable-gateway test. SimDevices and MeshService
 * hold static state, so setUp must reset them before every test.
 */
package com.dradafen.radar;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.google.android.material.tabs.TabLayout;
import com.telink.ble.mesh.foundation.MeshService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import sim.SimDevice;
import sim.SimDevices;
import sim.SimGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding devices from the Home tab's add menu (HomeAddPopupWindow items) against the
 * simulated devices, the mesh stand-in and the simulated gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /**
     * The same five-byte version goes to each device that sim() builds.
     */
    private static final byte[] VERSION = {1, 0, 0, 0, 1};

    @Before
    public void setUp() {
        // Both registries are static, so without this the devices and nodes from one test would
        // still answer in the next.
        SimDevices.clear();
        MeshService.reset();
        // Starts each test with Bluetooth on and the scan and location permissions granted; single
        // tests switch Bluetooth or location off afterwards to reach the refusal paths.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        location(true);
        // Points this setting at loopback, the address where addsGatewayByCable starts its
        // SimGateway.
        SPUtil.putSetting("DATA_UDP_BROADCAST_IP", "127.0.0.1");
    }

    @Test
    public void pairsRemoteControl() {
        SimDevice rc = sim(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828);
        Activity main = AppRun.startApp();
        pairRemote(main);

        assertEquals("Remote control added", ShadowToast.getTextOfLatestToast());
        DeviceModel d = DeviceDataManager.getInstance().getDeviceForId(1);
        assertEquals("0002020C000301", d.getProductId());
        assertEquals("A4C138000001", d.getDeviceMac());
        assertEquals(RoomDataManager.getInstance().getRoomList().get(0).getRoomId(), d.getRoomId());
        // Pairing gives the app the remote's first net id as its mesh id, and the key list holds
        // that id as a long with a trailing comma, for example "5," for a single key of value 5.
        assertTrue(Arrays.equals(MeshManager.getInstance().getMeshId(), rc.netIds.get(0)));
        assertEquals(BitUtil.bytesToLong(rc.netIds.get(0)) + ",", d.getNetKeyList());
        // Tab 0 is the first room, the same room the device was put into above.
        assertEquals(R.mipmap.ic_rc_config, cardIcon(main, 0, "Remote control"));
    }

    @Test
    public void remoteNeedsBluetoothAndFailsWhenFullOrAbsent() {
        SimDevice rc = sim(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828);
        // This remote answers the pairing attempt by reporting that its memory is full.
        rc.memoryFull = true;
        Activity main = AppRun.startApp();
        // Bluetooth goes off only after startup, so item 1 itself is refused: no screen starts and
        // the key_0451 toast shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppRun.addMenuItem(main, R.id.item_1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(main.getString(R.string.key_0451), ShadowToast.getTextOfLatestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity add = AppRun.addMenu(main, R.id.item_1);
        // The same pairing button that pairRemote taps.
        AppRun.click(add, 2131296379);
        AppRun.run(2000);
        assertEquals("The remote control memory is full", ShadowToast.getTextOfLatestToast());
        // With no device left to answer, the second attempt can only end in failure; 15.5 s of app
        // time is enough for the failure toast, and no device is stored.
        SimDevices.clear();
        AppRun.click(add, 2131296379);
        AppRun.run(15500);
        assertEquals("Pairing failed", ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceDataManager.getInstance().getDeviceList().isEmpty());
    }

    @Test
    public void addsRadarLightsIntoRoomAndNewGroup() {
        // Item 2 needs a paired remote (see
        // needsRemoteSkipsAddedDevicesAndSavesGroupAfterLoginTimeout), so one is paired first.
        sim(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828);
        sim("SY_RADAR", "A4:C1:38:00:01:04", "00020204002301", 2, 0x0410, 0x1828);
        sim("SY_RADAR", "A4:C1:38:00:01:08", "00020204002401", 3, 0x0420, 0x1828);
        sim("SY_BRK", "A4:C1:38:00:02:01", "00020203000901", 4, 0x0430, 0x1828);
        // A radar on another net id; together with the breaker above, it must not be listed, which
        // leaves 2 of the 5 devices.
        sim("SY_RADAR", "A4:C1:38:00:01:0C", "00020204002301", 9, 0x0440, 0x1828).netId = new byte[]{9, 9, 9, 9};
        Activity main = AppRun.startApp();
        pairRemote(main);
        Activity add = AppRun.addMenu(main, R.id.item_2);
        AppRun.run(1000);
        assertTrue(AppRun.texts(add).containsAll(Arrays.asList("2 device(s) found", "A4:C1:38:00:01:04", "A4:C1:38:00:01:08")));
        assertFalse(AppRun.texts(add).contains("A4:C1:38:00:02:01"));
        assertFalse(AppRun.texts(add).contains("A4:C1:38:00:01:0C"));

        AppRun.click(add, "Next");
        RecyclerView groups = add.findViewById(R.id.rv_group);
        // Picks the last group row; the checks below expect a new group named "Linkage group1"
        // holding both radars.
        item(add, R.id.rv_group, groups.getAdapter().getItemCount() - 1);
        AppRun.click(add, "OK");
        // Room row 1 matches getRoomList().get(1), which the saved devices must carry.
        item(add, R.id.rv_room, 1);
        AppRun.click(add, "Save");
        // Allows 7 s of app time for the mesh group configuration before "Saved" shows and the
        // screen finishes.
        AppRun.run(7000);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        int room = RoomDataManager.getInstance().getRoomList().get(1).getRoomId();
        GroupModel group = GroupDataManager.getInstance().getGroupList().get(0);
        assertEquals("Linkage group1", group.getGroupName());
        assertEquals(2, group.getGroupDeviceList().size());
        for (int did : new int[]{2, 3}) {
            DeviceModel d = DeviceDataManager.getInstance().getDeviceForId(did);
            assertEquals(room, d.getRoomId());
            MeshService.Node node = MeshService.getNode(d.getLocalDid());
            assertEquals(d.getProductId(), node.pid);
            // The mesh node keeps the MAC with colons while the model stores it without them, e.g.
            // "A4:C1:38:00:01:04" becomes "A4C138000104".
            assertEquals(d.getDeviceMac(), node.mac.replace(":", ""));
            assertEquals(Arrays.asList(group.getGroupLocalId()), node.groups);
        }
        // The local id is the sim's mesh address, 0x0420 for device 3.
        assertEquals(0x0420, DeviceDataManager.getInstance().getDeviceForId(3).getLocalDid());
        assertEquals(R.mipmap.ic_00020204002301_1, cardIcon(main, 0, "Linkage group1"));
    }

    @Test
    public void eachAddItemListsOnlyItsOwnType() {
        SimDevice rc = sim(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828);
        // Each default name is the type name followed by the last two MAC bytes, e.g.
        // "A4:C1:38:00:02:01" gives "Breaker 0201".
        String[][] devices = {{"00020203000901", "Breaker 0201"}, {"00020209000D01", "Presence sensor 0202"},
                {"00020204002501", "Radar car light 0203"}, {"00020204002601", "Radar road light 0204"}};
        int[] items = {R.id.item_9, R.id.item_10, R.id.item_12, R.id.item_13};
        for (int i = 0; i < devices.length; i++) {
            // With i from 0 to 3 this makes SY_0 to SY_3, MACs ending 02:01 to 02:04, device ids
            // 10 to 13 and mesh addresses 0x0501 to 0x0504.
            sim("SY_" + i, "A4:C1:38:00:02:0" + (i + 1), devices[i][0], 10 + i, 0x0501 + i, 0x1828);
        }
        Activity main = AppRun.startApp();
        // Instead of going through pairRemote, the remote sim is given the app's current mesh id.
        rc.netIds.add(MeshManager.getInstance().getMeshId());
        for (int i = 0; i < items.length; i++) {
            Activity add = AppRun.addMenu(main, items[i]);
            AppRun.run(500);
            // Although four devices advertise, each add screen lists just one: the device of its
            // own type.
            assertTrue(AppRun.texts(add).containsAll(Arrays.asList("1 device(s) found", "A4:C1:38:00:02:0" + (i + 1))));
            AppRun.click(add, "Next");
            // The screen is expected to finish right after Save, with no extra time passed.
            AppRun.click(add, "Save");
            assertTrue(add.isFinishing());
            DeviceModel d = DeviceDataManager.getInstance().getDeviceForId(10 + i);
            assertEquals(devices[i][1], d.getDeviceName());
            assertEquals(devices[i][0], MeshService.getNode(0x0501 + i).pid);
        }
        assertEquals(R.mipmap.ic_breaker_03000901, cardIcon(main, 0, "Breaker 0201"));
        assertEquals(R.mipmap.ic_0209000d01, cardIcon(main, 0, "Presence sensor 0202"));
    }

    @Test
    public void needsRemoteSkipsAddedDevicesAndSavesGroupAfterLoginTimeout() {
        sim("SY_RADAR", "A4:C1:38:00:01:04", "00020204002301", 2, 0x0410, 0x1828);
        Activity main = AppRun.startApp();
        AppRun.addMenuItem(main, R.id.item_2);
        // No remote has been paired yet, so item 2 is refused with this toast and starts no
        // screen.
        assertEquals("Add a remote control first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        sim(SimDevice.REMOTE_NAME, "A4:C1:38:00:00:01", "0002020C000301", 1, 0x0101, 0x1828);
        pairRemote(main);
        Activity add = AppRun.addMenu(main, R.id.item_2);
        AppRun.run(500);
        AppRun.click(add, "Next");
        item(add, R.id.rv_group, 0);
        AppRun.click(add, "OK");
        // With the mesh service idle, the group subscription is never confirmed. After 35 s of app
        // time the group is still saved, but its device has status 2, the node has no group, and
        // the device record is kept.
        MeshService.getInstance().idle(true);
        AppRun.click(add, "Save");
        AppRun.run(35000);
        assertEquals("Saved, but some devices failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, GroupDataManager.getInstance().getGroupList().get(0).getGroupDeviceList().get(0).getGroupDeviceStatus());
        assertTrue(MeshService.getNode(0x0410).groups.isEmpty());
        assertNotNull(DeviceDataManager.getInstance().getDeviceForId(2));

        // The radar is already added, so a new search lists nothing and offers no Next.
        add = AppRun.addMenu(main, R.id.item_2);
        AppRun.run(1500);
        assertTrue(AppRun.texts(add).contains("No device yet"));
        assertFalse(AppRun.texts(add).contains("Next"));
    }

    @Test
    public void addsEightKeyRemoteAndLightSensorAfterRetry() {
        sim("SY_8K", "A4:C1:38:00:03:01", "00020209000701", 5, 0x0601, 0x1827);
        sim("SY_LUM", "A4:C1:38:00:03:02", "00020208100101", 6, 0x0602, 0x1827);
        Activity main = AppRun.startApp();
        // Location goes off only after startup, so the scan screen asks for it first
        // (turnOnLocationFromScan).
        location(false);
        Activity guide = AppRun.addMenu(main, R.id.item_7);
        AppRun.click(guide, "Next");
        Activity scan = AppRun.next();
        AppRun.run(500);
        turnOnLocationFromScan(scan);
        // The light sensor also advertises, but item 7's scan lists only the 8-key remote.
        assertEquals(Arrays.asList("8-key remote"), listed(scan));
        item(scan, R.id.rv_device, 0);
        AppRun.run(1500);
        assertTrue(scan.isFinishing());
        DeviceModel key8 = DeviceDataManager.getInstance().getDeviceForId(5);
        assertEquals("8-key remote 0301", key8.getDeviceName());
        assertEquals("00020209000701", MeshService.getNode(0x0601).pid);
        // Adding this first device also logged the app into the mesh.
        assertTrue(MeshManager.getInstance().isLogin());

        SimDevice lum = SimDevices.find("A4:C1:38:00:03:02");
        // The light sensor is taken away so that item 8's scan finds nothing; after 10.5 s the
        // screen offers "Search again".
        SimDevices.remove(lum.mac);
        guide = AppRun.addMenu(main, R.id.item_8);
        AppRun.click(guide, "Next");
        scan = AppRun.next();
        AppRun.run(10500);
        assertTrue(AppRun.texts(scan).containsAll(Arrays.asList("No device found", "Search again")));
        SimDevices.add(lum);
        AppRun.click(scan, "Search again");
        AppRun.run(500);
        item(scan, R.id.rv_device, 0);
        AppRun.run(1500);
        assertEquals(0x0602, DeviceDataManager.getInstance().getDeviceForId(6).getLocalDid());
        // The app's mesh id equals the light sensor's net id.
        assertTrue(Arrays.equals(MeshManager.getInstance().getMeshId(), lum.netId));
        assertEquals(R.mipmap.ic_00020208100101, cardIcon(main, 0, "Light sensor 0302"));
    }

    @Test
    public void addsGatewayByCable() throws Exception {
        SimDevice gw = sim("SY_GW", "A4:C1:38:00:04:01", "00020412000101", 7, 0, 0x1827);
        // The gateway sim reports the version string "1.0.0_t"; the finally block stops it so it
        // does not stay up into later tests.
        SimGateway gateway = new SimGateway(gw, "1.0.0_t");
        gateway.start("127.0.0.1");
        try {
            Activity main = AppRun.startApp();
            AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
            Activity guide = AppRun.addMenu(main, R.id.item_6);
            AppRun.click(guide, "Next");
            Activity config = AppRun.next();
            // The gateway exchange runs on worker threads, so this waits in real time and does not
            // just advance the looper.
            AppRun.waitFor("the gateway", () -> DeviceDataManager.getInstance().isHaveGateway());
            AppRun.run(2000);
            assertTrue(AppRun.texts(config).contains("The device was added."));
            DeviceModel d = DeviceDataManager.getInstance().getDeviceForId(7);
            assertEquals("A4C138000401", d.getDeviceMac());
            // The stored device password is the "password" value from the gateway's security-info
            // JSON.
            assertEquals(new JSONObject(gw.securityInfo).getString("password"), d.getDevicePwd());
            MeshService.Node radar = MeshService.getNode(0x0410);
            // lastSet is keyed by the first byte of each set message; 0x20 has to carry the
            // gateway's local id as its second byte.
            assertTrue(Arrays.equals(new byte[]{0x20, (byte) d.getLocalDid()}, radar.lastSet.get(0x20)));
            assertTrue(Arrays.equals(new byte[]{0x23, 0x68, 0x01}, radar.lastSet.get(0x23)));
            assertEquals(R.mipmap.ic_00020112000101, cardIcon(main, 0, "Gateway"));

            // Once a gateway exists, item 6 is refused with the key_0536 toast.
            AppRun.addMenuItem(main, R.id.item_6);
            assertEquals(main.getString(R.string.key_0536), ShadowToast.getTextOfLatestToast());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void rejectsBadStaticIpAndFailsWhenNoGatewayAnswers() {
        Activity main = AppRun.startApp();
        Activity guide = AppRun.addMenu(main, R.id.item_6);
        // Ticking cb_ip switches to a static address; "192.168.1" has only three parts, so Next
        // shows the address-error toast and starts no screen.
        AppRun.click(guide, R.id.cb_ip);
        ((TextView) guide.findViewById(R.id.ed_ip)).setText("192.168.1");
        AppRun.click(guide, "Next");
        assertEquals("输入的IP地址不正确!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Unticking goes back to searching on the network. No gateway runs in this test, so after
        // 91 s of app time the config screen shows its failure panel.
        AppRun.click(guide, R.id.cb_ip);
        AppRun.click(guide, "Next");
        Activity config = AppRun.next();
        AppRun.idle(91000);
        assertEquals(View.VISIBLE, config.findViewById(R.id.rl_config_fail).getVisibility());
        assertFalse(DeviceDataManager.getInstance().isHaveGateway());
    }

    @Test
    public void addsGatewayByBluetoothOrFailsOutOfReach() throws Exception {
        SimDevice gw = sim("SY_GW", "A4:C1:38:00:04:01", "00020414000101", 7, 0, 0x1827);
        sim("SY_8K", "A4:C1:38:00:03:01", "00020209000701", 5, 0x0601, 0x1827);
        Activity main = AppRun.startApp();
        location(false);
        Activity scan = bluetoothScan(main);
        turnOnLocationFromScan(scan);
        // The 8-key remote also advertises, but this scan lists only the gateway.
        assertEquals(Arrays.asList("Gateway"), listed(scan));
        // The gateway disappears before it is tapped, so connecting fails within 20 s of app time.
        SimDevices.remove(gw.mac);
        item(scan, R.id.rv_device, 0);
        Activity config = AppRun.next();
        AppRun.idle(20000);
        assertEquals(View.VISIBLE, config.findViewById(R.id.rl_config_fail).getVisibility());
        assertFalse(DeviceDataManager.getInstance().isHaveGateway());

        AppRun.click(config, "Retry");
        SimDevices.add(gw);
        // the phone's zone is shown by an abbreviation ("MST"), not as a GMT offset
        TimeZone zone = TimeZone.getDefault();
        // Phoenix stays at UTC−7 all year, so the expected "-7.0" does not depend on the date; the
        // finally block puts back the default zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Phoenix"));
        try {
            // The gateway row is still listed on the scan screen, so it is tapped again after
            // Retry.
            item(scan, R.id.rv_device, 0);
            config = AppRun.next();
            AppRun.run(500);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertTrue(AppRun.texts(config).contains("The device was added."));
        DeviceModel d = DeviceDataManager.getInstance().getDeviceForId(7);
        assertEquals("00020414000101", d.getProductId());
        assertEquals(new JSONObject(gw.securityInfo).getString("password"), d.getDevicePwd());
        assertEquals(d.getLocalDid(), new JSONObject(gw.securityInfo).getInt("meshAddress"));
        // The gateway receives the offset in hours as text, here "-7.0".
        assertEquals("-7.0", new JSONObject(gw.securityInfo).getString("timezone"));
    }

    /** Item 6, Bluetooth mode, Next: the scan screen after its first adverts. */
    private Activity bluetoothScan(Activity main) {
        Activity guide = AppRun.addMenu(main, R.id.item_6);
        // The toolbar menu switches the guide to Bluetooth mode before Next.
        AppRun.click(guide, R.id.tb_menu);
        AppRun.popupItem(R.id.item_ble);
        AppRun.click(guide, "Next");
        Activity scan = AppRun.next();
        // Allows 300 ms for the first adverts to be listed.
        AppRun.run(300);
        return scan;
    }

    private static void location(boolean on) {
        // Only the GPS provider is toggled, and that is what the scan screens' location check sees
        // here.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** With location off, a scan screen asks first: "Settings", location turned on there, and back. */
    private static void turnOnLocationFromScan(Activity scan) {
        // While location is off, the screen lists nothing.
        assertTrue(listed(scan).isEmpty());
        AppRun.click(AppRun.dialog().getWindow().getDecorView(), "Settings");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        location(true);
        // The settings screen returns RESULT_CANCELED even so; the scan screen goes ahead now that
        // location is on, and 500 ms lets it list devices.
        shadowOf(scan).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppRun.run(500);
    }

    /** The titles of the devices a scan screen lists. */
    private static List<String> listed(Activity scan) {
        // Collects texts only from rows attached as children, so rows scrolled out of view are not
        // included.
        RecyclerView rv = scan.findViewById(R.id.rv_device);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.addAll(AppRun.texts(rv.getChildAt(i)));
        }
        return out;
    }

    private static SimDevice sim(String name, String mac, String pid, int did, int address, int service) {
        // Registering the device makes it part of what scans and connections see; it is returned
        // so a test can change it, e.g. memoryFull or netId.
        SimDevice d = new SimDevice(name, mac, pid, did, address, service, VERSION);
        SimDevices.add(d);
        return d;
    }

    /** Pairing a remote through the add menu: item 1, the pairing button, and the app time the remote takes. */
    private void pairRemote(Activity main) {
        Activity add = AppRun.addMenu(main, R.id.item_1);
        AppRun.click(add, 2131296379);
        // Allows 4.5 s of app time for pairing; the screen finishing is how success shows.
        AppRun.run(4500);
        assertTrue(add.isFinishing());
    }

    private static void item(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // The position must be a row that is laid out right now.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(100);
    }

    /** The icon resource of the Home card with this title, on the tab of the room at this index. */
    private static int cardIcon(Activity main, int tab, String title) {
        ((TabLayout) main.findViewById(R.id.tab_room)).getTabAt(tab).select();
        // Selecting the tab swaps the room page, and 500 ms lets the cards bind.
        AppRun.idle(500);
        View card = AppRun.find(main, title);
        assertNotNull(title + " in " + AppRun.texts(main), card);
        // Climbs from the title text to the nearest ancestor holding an item_icon, which is the
        // card itself.
        while (card.findViewById(R.id.item_icon) == null) {
            card = (View) card.getParent();
        }
        ImageView icon = card.findViewById(R.id.item_icon);
        // Gives the resource id the drawable was loaded from, so it can be compared with R.mipmap
        // values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
