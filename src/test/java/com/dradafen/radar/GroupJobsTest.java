/*
 * Tests that build groups from the Home tab's add menu, then edit, set up and manage them through
 * the app's screens, as a user would with the simulated mesh. Each test registers its devices with
 * device() and sometimes stores groups with AppRun.addGroup, and only then calls AppRun.agree on
 * the welcome screen, so the home screen loads them on first display. Results are checked in two
 * places: the stored groups in GroupDataManager, and the group addresses each simulated
 * MeshService node holds. save() ends the add flows by tapping tb_menu and waiting for the screen
 * to finish, and fromGroup and openMembers reach a group's screens from its Home card.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dradafen.radar.common.app.AppHelper.getRoomName;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/**
 * Groups made from the Home tab's add menu, changed, set up and managed, through the simulated mesh.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Set in setUp and consumed by AppRun.agree inside each test, so anything a test adds before
     * agreeing is already in place when the main screen opens.
     */
    private Activity welcome;

    /** The app starts and asks for consent; each test adds its devices meanwhile, then agrees (AppRun.agree). */
    @Before
    public void setUp() {
        // Bluetooth must be on: HomeJobsTest shows the add menu refusing with "Turn on Bluetooth
        // first" when the adapter is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        welcome = AppRun.welcome();
        // Gives the welcome screen's queued startup work time to run before a test adds devices.
        AppRun.idle(600);
    }

    @Test
    public void normalGroupFromSelectTab() {
        // Both devices exist before agreeing, so the Select page of the add screen lists them.
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        Activity main = AppRun.agree(welcome);
        Activity add = AppRun.addMenu(main, R.id.item_3);
        // Item 3 opens a type 1 group whose name is prefilled with a running number; with no group
        // stored yet it is 1, and it becomes 2 after this save (checked at the end).
        assertTrue(AppRun.texts(add).contains("Normal group1"));
        AppRun.rename(add, "Hall");
        AppRun.click(add, "Select");
        AppRun.click(add, a.getDeviceName());
        AppRun.click(add, b.getDeviceName());
        save(add);

        assertEquals("Saved", getTextOfLatestToast());
        GroupModel group = onlyGroup();
        // Name, type and group address are compared as one list, so a failure shows all three;
        // 49153 is the address given to this first type 1 group.
        assertEquals(Arrays.asList("Hall", 1, 49153), Arrays.asList(group.getGroupName(), group.getGroupType(), group.getGroupLocalId()));
        // Members are stored as "did:status" in selection order; status 1 is what a member that
        // joined is stored with here.
        assertEquals(Arrays.asList(a.getDeviceId() + ":1", b.getDeviceId() + ":1"), members(group));
        assertEquals(singletonList(49153), node(a).groups);
        assertEquals(singletonList(49153), node(b).groups);
        // The Home card list refreshes after the add screen closes, so the check waits first.
        AppRun.idle(500);
        assertTrue(AppRun.texts(main).contains("Hall"));
        Activity next = AppRun.addMenu(main, R.id.item_3);
        assertTrue(AppRun.texts(next).contains("Normal group2"));

        // turned sideways, the add screen comes back with its device pages
        Activity turned = AppRun.rotate(next);
        // Rotation rebuilds the activity and its views, so the Select page has to be opened again
        // on the new instance.
        AppRun.click(turned, "Select");
        assertTrue(AppRun.texts(turned).toString(), AppRun.texts(turned).contains(b.getDeviceName()));
    }

    @Test
    public void linkageGroupFromSearchTab() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        Activity add = AppRun.addMenu(AppRun.agree(welcome), R.id.item_4);
        // devices that report while the Search tab is open are listed once, checked
        MeshService.report(node(a), false);
        MeshService.report(node(b), false);
        // This second report from a must not add a second row.
        MeshService.report(node(a), false);
        AppRun.idle(300);
        // Devices found here start checked, so the count reads "2 selected" and the toggle offers
        // "Deselect all".
        assertTrue(AppRun.texts(add).containsAll(Arrays.asList(a.getDeviceName(), b.getDeviceName(), "2 selected", "Deselect all")));
        // Tapping a row unchecks it; with one of two left checked, the count drops and the toggle
        // switches back to "Select all".
        AppRun.click(add, b.getDeviceName());
        assertTrue(AppRun.texts(add).containsAll(Arrays.asList("1 selected", "Select all")));
        save(add);

        GroupModel group = onlyGroup();
        // Item 4 gives type 4 and a default name numbered 1, and its group address (53249) differs
        // from the type 1 group's 49153.
        assertEquals(Arrays.asList("Linkage group1", 4, 53249), Arrays.asList(group.getGroupName(), group.getGroupType(), group.getGroupLocalId()));
        assertEquals(singletonList(a.getDeviceId() + ":1"), members(group));
        // The unchecked device is never sent the group address.
        assertTrue(node(b).groups.isEmpty());
    }

    @Test
    public void relationGroupTakesOnlyCarAndRoadLights() {
        DeviceModel radar = device(1, "0204002301");
        DeviceModel car = device(2, "0204002501");
        DeviceModel road = device(3, "0204002601");
        // Item 11 opens the type 6 group flow; the add-menu table in HomeJobsTest maps item 11 to
        // intent code 6.
        Activity add = AppRun.addMenu(AppRun.agree(welcome), R.id.item_11);
        AppRun.click(add, "Select");
        // Only the two other product ids are offered here, so the first device has no row at all.
        assertNull(AppRun.find(add, radar.getDeviceName()));
        AppRun.click(add, car.getDeviceName());
        AppRun.click(add, road.getDeviceName());
        save(add);

        GroupModel group = onlyGroup();
        // 55297 is the address this first type 6 group gets.
        assertEquals(Arrays.asList(6, 55297), Arrays.asList(group.getGroupType(), group.getGroupLocalId()));
        assertEquals(singletonList(55297), node(road).groups);
        // the relation count (one car light) reaches the group's members
        AppRun.idle(500);
        // lastSet maps a message's first byte to the last bytes sent with it; the value after 0x2f
        // is 1 because exactly one car light was chosen.
        assertArrayEquals(new byte[]{0x2f, 1}, node(road).lastSet.get(0x2f));
    }

    @Test
    public void checks() {
        DeviceModel lum1 = device(1, "0208100101");
        DeviceModel lum2 = device(2, "0208100101");
        DeviceModel busy = device(3, "0204002301");
        // Eight stored groups all holding busy put it at the app's per-device limit, so selecting
        // it below is refused.
        for (int i = 0; i < 8; i++) {
            AppRun.addGroup("G" + i, 1, singletonList(busy));
        }
        Activity add = AppRun.addMenu(AppRun.agree(welcome), R.id.item_3);
        // A name of only a space is refused as empty, so blank names are rejected after trimming.
        AppRun.rename(add, " ");
        assertEquals("The name cannot be empty", getTextOfLatestToast());
        // typeName enters into the name dialog still open after the refusal; one extra non-letter
        // character at the end is enough to reject the name.
        AppRun.typeName("Hall\u2600");
        assertEquals("Emoji and symbols are not allowed", getTextOfLatestToast());
        AppRun.typeName("Hall");
        // The name dialog closes only once an accepted name is entered.
        assertNull(AppRun.dialog());
        // Saving with no device checked is refused.
        AppRun.click(add, R.id.tb_menu);
        assertEquals("Select at least one item", getTextOfLatestToast());

        AppRun.click(add, "Select");
        AppRun.click(add, busy.getDeviceName());
        assertEquals("The device is already in the maximum number of groups", getTextOfLatestToast());
        AppRun.click(add, lum1.getDeviceName());
        // Two light sensors are each accepted when checked; the one-group rule for light sensors
        // is enforced only when saving, below.
        AppRun.click(add, lum2.getDeviceName());
        AppRun.click(add, R.id.tb_menu);
        assertEquals("Light sensor can be in at most 1 groups", getTextOfLatestToast());
        // A refused save keeps the add screen open and stores nothing: the count is still the
        // eight groups made above.
        assertFalse(add.isFinishing());
        assertEquals(8, GroupDataManager.getInstance().getDBGroupList().size());
    }

    @Test
    public void j33j34RoadGroupLimit() {
        List<DeviceModel> lights = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            // 21 devices, one more than a road group may hold.
            lights.add(device(i, "0204002301"));
        }
        Activity main = AppRun.agree(welcome);
        // Item 5 is the road group flow (type 5 in HomeJobsTest's table).
        Activity add = AppRun.addMenu(main, R.id.item_5);
        AppRun.click(add, "Select");
        // The counter and the top select-all control are in the view that holds the device pager,
        // so they are looked up from its parent.
        View select = (View) add.findViewById(R.id.vp_device).getParent();
        select.findViewById(R.id.select_all_top).performClick();
        AppRun.idle(100);
        assertEquals("21 selected", ((TextView) select.findViewById(R.id.tv_select_num)).getText().toString());
        // Saving 21 is refused; unchecking one leaves exactly 20, which is then accepted.
        AppRun.click(add, R.id.tb_menu);
        assertEquals("A road group holds at most 20 devices", getTextOfLatestToast());
        AppRun.click(add, lights.get(0).getDeviceName());
        save(add);
        GroupModel group = onlyGroup();
        // 57345 is the address of the first road group.
        assertEquals(57345, group.getGroupLocalId());
        assertEquals(20, group.getGroupDeviceList().size());

        // iv_add on the group's control screen opens the same add screen to edit members; adding
        // the 21st device back is refused the same way.
        Activity edit = fromGroup(main, group.getGroupName(), R.id.iv_add);
        AppRun.click(edit, "Select");
        AppRun.click(edit, lights.get(0).getDeviceName());
        AppRun.click(edit, R.id.tb_menu);
        assertEquals("A road group holds at most 20 devices", getTextOfLatestToast());
        // The device left out never joined, and the refused edit sent it nothing.
        assertTrue(node(lights.get(0)).groups.isEmpty());
    }

    @Test
    public void changeMembers() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002301");
        DeviceModel c = device(3, "0204002401");
        GroupModel group = AppRun.addGroup("Hall", 1, Arrays.asList(a, b));
        // c is made silent before the edit, so the join message it gets goes unanswered.
        node(c).silent = true;
        Activity add = fromGroup(AppRun.agree(welcome), "Hall", R.id.iv_add);
        // In edit mode the screen is titled "Group members" and has no name field.
        assertTrue(AppRun.texts(add).contains("Group members"));
        assertFalse(AppRun.texts(add).contains("Group name"));
        AppRun.click(add, "Select");
        // b is already a member, so tapping it unchecks it and saving removes it; c is newly
        // checked.
        AppRun.click(add, b.getDeviceName());
        AppRun.click(add, c.getDeviceName());
        save(add);

        // b leaves the group; c does not answer, so it is kept as a member that failed to join
        assertEquals("Saved, but some devices failed", getTextOfLatestToast());
        // a keeps status 1; c is stored with status 2 though it never joined.
        assertEquals(Arrays.asList(a.getDeviceId() + ":1", c.getDeviceId() + ":2"), members(onlyGroup()));
        assertEquals(singletonList(group.getGroupLocalId()), node(a).groups);
        assertTrue(node(b).groups.isEmpty() && node(c).groups.isEmpty());
    }

    @Test
    public void groupSettings() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        AppRun.addGroup("Hall", 1, Arrays.asList(a, b));
        Activity main = AppRun.agree(welcome);
        // tb_share on the group's control screen opens the group settings: name, room and member
        // count.
        Activity set = fromGroup(main, "Hall", R.id.tb_share);
        assertTrue(AppRun.texts(set).containsAll(Arrays.asList("Hall", "Default room", "2device")));

        AppRun.rename(set, "");
        assertEquals("The name cannot be empty", getTextOfLatestToast());
        AppRun.typeName("\ud83d\ude00");
        assertEquals("Emoji and symbols are not allowed", getTextOfLatestToast());
        // An accepted name is stored at once, and the Home card shows it without the settings
        // screen closing.
        AppRun.typeName("Kitchen");
        assertEquals("Kitchen", onlyGroup().getGroupName());
        assertTrue(AppRun.texts(main).contains("Kitchen"));

        // si_room opens the room list; the choice is confirmed with tb_menu, and front(set)
        // returns to the settings screen to check the row.
        AppRun.click(set, R.id.si_room);
        Activity rooms = AppRun.next();
        AppRun.click(rooms, "A area");
        AppRun.click(rooms, R.id.tb_menu);
        AppRun.front(set);
        assertTrue(AppRun.texts(set).contains("A area"));
        assertEquals("A area", getRoomName(onlyGroup().getRoomId()));

        AppRun.click(set, R.id.si_device);
        assertEquals("Group members", AppRun.texts(AppRun.next()).get(0));

        // Deleting asks first; once confirmed, the screen closes and the group is gone from the
        // store and from every member node.
        AppRun.click(set, R.id.bt_delete);
        assertTrue(AppRun.texts(set).contains("Delete the group?"));
        AppRun.click(set, R.id.alert_ok);
        AppRun.waitFor("group deleted", set::isFinishing);
        AppRun.idle(100);
        assertEquals("Deleted", getTextOfLatestToast());
        assertTrue(GroupDataManager.getInstance().getDBGroupList().isEmpty());
        assertTrue(node(a).groups.isEmpty() && node(b).groups.isEmpty());
        // After deletion the next activity is the main screen, and its Home cards drop the group
        // once refreshed.
        assertTrue(AppRun.next() instanceof MainActivity);
        AppRun.idle(500);
        assertFalse(AppRun.texts(main).contains("Kitchen"));
    }

    @Test
    public void deleteWithSilentMemberFails() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        AppRun.addGroup("Hall", 1, Arrays.asList(a, b));
        Activity set = fromGroup(AppRun.agree(welcome), "Hall", R.id.tb_share);
        // Made silent after the group exists, so b does not answer the leave message.
        node(b).silent = true;
        AppRun.click(set, R.id.bt_delete);
        AppRun.click(set, R.id.alert_ok);
        AppRun.waitFor("delete result", set::isFinishing);
        AppRun.idle(100);
        // The screen still closes, but the group is kept holding only b, now with status 4, while
        // a has left.
        assertEquals("Delete failed", getTextOfLatestToast());
        assertEquals(singletonList(b.getDeviceId() + ":4"), members(onlyGroup()));
        assertTrue(node(a).groups.isEmpty());
    }

    @Test
    public void membersListBlinkAndRetry() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        // b is silent only while the group is made, so it is stored as a failed member and answers
        // again afterwards.
        node(b).silent = true;
        AppRun.addGroup("Hall", 1, Arrays.asList(a, b));
        node(b).silent = false;
        Activity members = openMembers(AppRun.agree(welcome), "Hall");
        // b did not answer when the group was made: its row shows the error mark
        assertEquals(Arrays.asList("Group members", a.getDeviceName(), "Default room", "Blink", b.getDeviceName(),
                "Default room", "!", "Blink"), AppRun.texts(members));

        AppRun.row(members, a.getDeviceName()).findViewById(R.id.item_blink).performClick();
        AppRun.idle(300);
        // Blinking sends a message starting with 0x08 to that device alone, with 0x02 after it.
        assertArrayEquals(new byte[]{0x08, 0x02}, node(a).lastSet.get(0x08));

        // Tapping the error mark offers to retry the failed joins; confirming adds b to the mesh
        // group, stores it with status 1, and removes the mark.
        AppRun.row(members, b.getDeviceName()).findViewById(R.id.item_error).performClick();
        AppRun.idle(100);
        assertTrue(AppRun.texts(members).contains("Retry adding the devices that failed?"));
        AppRun.click(members, R.id.alert_ok);
        AppRun.waitFor("retry", () -> "Retry succeeded".equals(getTextOfLatestToast()));
        assertTrue(node(b).groups.contains(onlyGroup().getGroupLocalId()));
        assertEquals(Arrays.asList(a.getDeviceId() + ":1", b.getDeviceId() + ":1"), members(onlyGroup()));
        assertFalse(AppRun.texts(members).contains("!"));
    }

    @Test
    public void membersSelectMoveAndRemove() {
        DeviceModel a = device(1, "0204002301");
        DeviceModel b = device(2, "0204002401");
        AppRun.addGroup("Hall", 1, Arrays.asList(a, b));
        Activity members = openMembers(AppRun.agree(welcome), "Hall");
        // A long press starts selection mode with nothing selected, and the title becomes the
        // count.
        AppRun.row(members, a.getDeviceName()).performLongClick();
        AppRun.idle(100);
        assertEquals("0 selected", AppRun.texts(members).get(0));
        AppRun.click(members, R.id.menu_move);
        assertEquals("Select at least one item", getTextOfLatestToast());
        AppRun.click(members, R.id.menu_all);
        assertTrue(AppRun.texts(members).containsAll(Arrays.asList("2 selected", "Deselect all")));

        // Moving the two selected members to "B area" changes each device's stored room, and both
        // rows show it.
        AppRun.click(members, R.id.menu_move);
        AppRun.click(members, "B area");
        assertEquals("Moved", getTextOfLatestToast());
        assertEquals(Arrays.asList("Group members", a.getDeviceName(), "B area", "Blink", b.getDeviceName(),
                "B area", "Blink"), AppRun.texts(members));
        assertEquals("B area", getRoomName(DeviceDataManager.getInstance().getDeviceForId(a.getDeviceId()).getRoomId()));

        // Selection mode is entered again; tapping a row in this mode selects it instead of
        // opening it.
        AppRun.row(members, a.getDeviceName()).performLongClick();
        AppRun.click(members, a.getDeviceName());
        AppRun.click(members, R.id.menu_delete);
        AppRun.click(members, R.id.alert_ok);
        // Removal takes a off the mesh group and out of the stored members, and the list keeps
        // only b.
        AppRun.waitFor("removed", () -> "Deleted".equals(getTextOfLatestToast()));
        AppRun.idle(100);
        assertTrue(node(a).groups.isEmpty());
        assertEquals(singletonList(b.getDeviceId() + ":1"), members(onlyGroup()));
        assertEquals(Arrays.asList("Group members", b.getDeviceName(), "B area", "Blink"), AppRun.texts(members));
    }

    /** A device made by the app, at mesh address 0x0400 + n. */
    private static DeviceModel device(int n, String pid) {
        // For n = 2 this gives a MAC ending in "02", product string "0002" + pid, device id 102
        // and mesh address 0x0402.
        return AppRun.addDevice(String.format("A4:C1:38:00:04:%02X", n), "0002" + pid, 100 + n, 0x0400 + n);
    }

    private static MeshService.Node node(DeviceModel device) {
        // Looks up the simulated node by the device's mesh address (getLocalDid).
        return MeshService.getNode(device.getLocalDid());
    }

    private static GroupModel onlyGroup() {
        // Asserts there is exactly one stored group, so each test that uses it also shows that no
        // extra group was saved.
        List<GroupModel> groups = GroupDataManager.getInstance().getDBGroupList();
        assertEquals(1, groups.size());
        return groups.get(0);
    }

    /** The stored members as "did:status". */
    private static List<String> members(GroupModel group) {
        List<String> out = new ArrayList<>();
        for (GroupDevice member : group.getGroupDeviceList()) {
            // Members come out in the group's stored order, which the tests compare as given.
            out.add(member.getDid() + ":" + member.getGroupDeviceStatus());
        }
        return out;
    }

    /** The group's control screen (from its Home card), then the screen its button opens. */
    private static Activity fromGroup(Activity main, String name, int button) {
        // Opens the control screen by tapping the Home card with that name.
        AppRun.click(main, name);
        Activity control = AppRun.next();
        AppRun.idle(500);
        // A dialog may appear on the control screen after the wait; it is dismissed when present
        // so the button tap below reaches the screen.
        Dialog failed = AppRun.dialog();
        if (failed != null) {
            failed.dismiss();
        }
        AppRun.click(control, button);
        return AppRun.next();
    }

    private static Activity openMembers(Activity main, String name) {
        // The member list is reached through the settings screen's si_device row.
        AppRun.click(fromGroup(main, name, R.id.tb_share), R.id.si_device);
        return AppRun.next();
    }

    private static void save(Activity add) {
        // The add and edit screens finish only when a save succeeds.
        AppRun.click(add, R.id.tb_menu);
        AppRun.waitFor("group saved", add::isFinishing);
        // The short idle lets the save's toast and store updates land before the test checks them.
        AppRun.idle(100);
    }
}
