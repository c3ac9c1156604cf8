/*
 * Exercises homes and rooms from the started app's Home tab: listing, adding, renaming and
 * deleting homes, and adding, editing, deleting and reordering rooms. Results are checked in
 * HomeDataManager, RoomDataManager, DeviceDataManager, GroupDataManager, the DB store and the room
 * tabs of main. setUp starts the app first, then adds two lights grouped as G1 and a breaker,
 * posts event 22226 and idles. homes() and rooms() open the two list screens that tests start
 * from, while addHome and drag drive those screens. The fields main, breaker and group are set
 * anew before each test.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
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
import com.google.android.material.tabs.TabLayout;
import com.telink.ble.mesh.foundation.MeshService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homes (activity/area) and rooms (activity/room), from the Home tab of the started app, with
 * two radar lights in a group and a breaker that the app itself added.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomJobsTest {

    /**
     * The started app; homes(), rooms() and tabs() all read it.
     */
    private Activity main;
    /**
     * Device id 4 at 0x0430, which tests move between rooms.
     */
    private DeviceModel breaker;
    /**
     * Group "G1" with id 1, holding the devices with ids 2 and 3.
     */
    private GroupModel group;

    @Before
    public void setUp() {
        // Clears nodes left by an earlier test.
        MeshService.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ButtonFastUtil.isFastDoubleClick(0);
        main = AppRun.startApp();
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        breaker = AppRun.addDevice("A4:C1:38:00:02:01", "00020203000901", 4, 0x0430);
        group = AppRun.addGroup("G1", 1, Arrays.asList(d1, d2));
        // Event 22226 is posted and the main looper is idled 500 ms, so the started app handles it
        // before any test runs.
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22226));
        AppRun.idle(500);
    }

    @Test
    public void listsHomesWithRoomAndDeviceCounts() {
        Activity list = homes();
        // One home with the texts the list is expected to show for it: "4 room(s)/3 devices".
        assertEquals(Arrays.asList("Homes", "Add", "My home", "4 room(s)/3 devices"), AppRun.texts(list));
    }

    @Test
    public void addsHomeWithDefaultAndCheckedRooms() {
        Activity list = homes();
        // Toggling flips a room's check: D area starts checked and is dropped, E area starts
        // unchecked and is added. Home 2 thus gets Default room plus A, B, C and E.
        addHome(list, "Cabin", "D area", "E area");
        HomeModel cabin = HomeDataManager.getInstance().getHomeForId(2);
        assertEquals("Cabin", cabin.getHomeName());
        // A new home is not made current; home 1 stays current.
        assertEquals(0, cabin.getHomeCurrent());
        assertEquals(1, AppHelper.getCurrentHomeId());
        List<RoomModel> rooms = RoomDataManager.getInstance().getRoomList(2);
        assertEquals(Arrays.asList("Default room", "A area", "B area", "C area", "E area"), names(rooms));
        // The default room is first and has room type 1.
        assertEquals(1, rooms.get(0).getRoomType());
        AppRun.front(list);
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("Cabin", "4 room(s)/0 devices")));
        // The home dialog must list both homes.
        AppRun.click(main, R.id.tv_home_name);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("My home", "Cabin")));
    }

    @Test
    public void namesWithEmojiOrBlankAreRefused() {
        Activity list = homes();
        AppRun.click(list, R.id.tb_menu);
        Activity add = AppRun.next();
        // The emoji name is refused while the dialog stays open, so typeName retypes into it; a
        // blank name is refused too.
        AppRun.rename(add, "Cabin \uD83D\uDE00");
        assertEquals("Emoji and symbols are not allowed", ShadowToast.getTextOfLatestToast());
        assertNotNull(AppRun.dialog());
        AppRun.typeName("  ");
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        AppRun.dialog().dismiss();
        assertTrue(AppRun.texts(add).contains("My home"));

        AppRun.click(list, "My home");
        Activity info = AppRun.next();
        // A sun symbol is refused as well, and home 1 keeps its name.
        AppRun.rename(info, "Flat \u2600");
        assertEquals("Emoji and symbols are not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("My home", HomeDataManager.getInstance().getHomeForId(1).getHomeName());

        Activity rooms = rooms();
        AppRun.click(rooms, R.id.tb_menu);
        Activity edit = AppRun.next();
        // The max room id before saving; it is unchanged after a save with no name, so no room was
        // made.
        int maxRoom = RoomDataManager.getInstance().getMaxId();
        AppRun.click(edit, R.id.tb_menu);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(maxRoom, RoomDataManager.getInstance().getMaxId());
    }

    @Test
    public void renamesHome() {
        Activity list = homes();
        AppRun.click(list, "My home");
        Activity info = AppRun.next();
        AppRun.rename(info, "Flat");
        assertEquals("Flat", HomeDataManager.getInstance().getHomeForId(1).getHomeName());
        // The rename must reach the stored home list of the user, not only the manager.
        assertEquals("Flat", DB.getInstance().getHomeList(SpData.getInstance().getUserId()).get(0).getHomeName());
        AppRun.front(list);
        assertTrue(AppRun.texts(list).contains("Flat"));
        AppRun.front(main);
        assertEquals("Flat", ((TextView) main.findViewById(R.id.tv_home_name)).getText().toString());
    }

    @Test
    public void deletesCurrentHomeButNeverTheLast() {
        Activity list = homes();
        // Cabin is home 2, so deleting home 1 must make it current.
        addHome(list, "Cabin");
        AppRun.front(list);
        AppRun.click(list, "My home");
        Activity info = AppRun.next();
        AppRun.click(info, R.id.bt_delete);
        AppRun.click(info, R.id.alert_ok);
        assertTrue(info.isFinishing());
        assertEquals(Arrays.asList("Cabin"), homeNames());
        assertEquals(2, AppHelper.getCurrentHomeId());
        // Deleting a home removes its devices and groups from DB, and every room left belongs to
        // home 2.
        assertTrue(DB.getInstance().getDeviceList().isEmpty());
        assertTrue(DB.getInstance().getGroupList().isEmpty());
        for (RoomModel room : DB.getInstance().getRoomList()) {
            assertEquals(2, room.getHomeId());
        }
        AppRun.idle(500);
        assertEquals("Cabin", ((TextView) main.findViewById(R.id.tv_home_name)).getText().toString());
        // After 500 ms the tabs show Cabin's rooms, the defaults that addHome left untoggled.
        assertEquals(Arrays.asList("Default room", "A area", "B area", "C area", "D area"), tabs());

        AppRun.front(list);
        AppRun.click(list, "Cabin");
        info = AppRun.next();
        AppRun.click(info, R.id.bt_delete);
        // With one home left, delete only toasts and opens no dialog.
        assertEquals("The last home cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.dialog());
        assertEquals(Arrays.asList("Cabin"), homeNames());
    }

    @Test
    public void opensHomeRooms() {
        Activity list = homes();
        // A area is dropped and F area added. This room screen does not list Default room, while
        // the info text counts 4 rooms.
        addHome(list, "Cabin", "A area", "F area");
        AppRun.front(list);
        AppRun.click(list, "Cabin");
        Activity info = AppRun.next();
        assertTrue(AppRun.texts(info).containsAll(Arrays.asList("Cabin", "4 room(s)")));
        AppRun.click(info, R.id.si_room);
        Activity rooms = AppRun.next();
        assertEquals(Arrays.asList("Rooms", "Add", "B area", "C area", "D area", "F area"), AppRun.texts(rooms));
    }

    @Test
    public void addsRoomWithChosenMembers() {
        Activity rooms = rooms();
        AppRun.click(rooms, R.id.tb_menu);
        Activity edit = AppRun.next();
        // The add screen lists devices and groups; choosing the breaker shows "Selected 1 device".
        assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("Add room", "Breaker 0201", "G1")));
        AppRun.rename(edit, "Study");
        AppRun.click(edit, "Breaker 0201");
        assertTrue(AppRun.texts(edit).contains("Selected 1 device"));
        AppRun.click(edit, R.id.tb_menu);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        RoomModel study = last(RoomDataManager.getInstance().getRoomList());
        assertEquals("Study", study.getRoomName());
        assertEquals(1, study.getHomeId());
        assertEquals(study.getRoomId(), DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        // G1 was not chosen, so it stays in the default room.
        assertEquals(SpData.getInstance().getDefaultRoomId(), GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        AppRun.front(rooms);
        // The new room is last in both the list and the tabs.
        assertEquals("Study", last(AppRun.texts(rooms)));
        AppRun.idle(100);
        assertEquals("Study", last(tabs()));
    }

    @Test
    public void renamesRoomAndChangesMembers() {
        Activity rooms = rooms();
        AppRun.click(rooms, "A area");
        Activity edit = AppRun.next();
        AppRun.rename(edit, "Hall");
        // A area is room id 2.
        assertEquals("Hall", RoomDataManager.getInstance().getRoomForId(2).getRoomName());
        // Choosing G1 moves it into room 2; choosing it again on the next visit returns it to the
        // default room.
        AppRun.click(edit, "G1");
        AppRun.click(edit, R.id.tb_menu);
        assertEquals(2, GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        AppRun.front(rooms);
        // Lets the rooms screen reload before Hall is tapped.
        AppRun.idle(1000);
        AppRun.click(rooms, "Hall");
        edit = AppRun.next();
        assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("Edit room", "Hall", "Selected 1 device")));
        AppRun.click(edit, "G1");
        AppRun.click(edit, R.id.tb_menu);
        assertEquals(SpData.getInstance().getDefaultRoomId(), GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        assertEquals(Arrays.asList("Default room", "Hall", "B area", "C area", "D area"), tabs());
    }

    @Test
    public void deletesRoomsMembersGoToDefaultRoom() {
        DeviceModel model = DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId());
        // The breaker starts in A area so deleting that room shows where it goes.
        model.setRoomId(2);
        model.save();
        Activity rooms = rooms();
        // A long click enters selection mode without selecting the row; Delete with nothing chosen
        // only toasts.
        AppRun.row(rooms, "A area").performLongClick();
        AppRun.click(rooms, "Delete");
        assertEquals("Select the rooms to delete", ShadowToast.getTextOfLatestToast());
        AppRun.click(rooms, "A area");
        AppRun.click(rooms, "B area");
        AppRun.click(rooms, "Delete");
        AppRun.click(rooms, R.id.alert_ok);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(RoomDataManager.getInstance().getRoomForId(2));
        assertNull(RoomDataManager.getInstance().getRoomForId(3));
        // Members of deleted rooms go to room 1, the default room of home 1.
        assertEquals(1, DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        assertEquals(Arrays.asList("Rooms", "Add", "C area", "D area"), AppRun.texts(rooms));
        AppRun.idle(100);
        assertEquals(Arrays.asList("Default room", "C area", "D area"), tabs());

        // the rooms of a home that is not the current one
        Activity list = homes();
        addHome(list, "Cabin");
        model = DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId());
        model.setHomeId(2);
        // Index 2 of home 2's room list is B area (after Default room and A area). initDBDevice
        // then reloads the changed device from DB.
        model.setRoomId(RoomDataManager.getInstance().getRoomList(2).get(2).getRoomId());
        model.save();
        DeviceDataManager.getInstance().initDBDevice();
        AppRun.front(list);
        AppRun.click(list, "Cabin");
        AppRun.click(AppRun.next(), R.id.si_room);
        rooms = AppRun.next();
        // The rooms of home 2 are edited while home 1 is current; the breaker must land in home
        // 2's default room.
        AppRun.row(rooms, "B area").performLongClick();
        AppRun.click(rooms, "B area");
        AppRun.click(rooms, "Delete");
        AppRun.click(rooms, R.id.alert_ok);
        assertEquals(SpData.getInstance().getDefaultRoomId(2), DB.getInstance().getDeviceList(SpData.getInstance().getUserId(), 2).get(0).getRoomId());
    }

    @Test
    public void reordersRoomsByDrag() throws Exception {
        Activity rooms = rooms();
        // C area moves to position 0, the first row here, since Default room is not listed. The
        // saved order is thus Default room, C, A, B, D.
        drag(rooms, "C area", 0);
        AppRun.click(rooms, R.id.tb_menu);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(rooms.isFinishing());
        assertEquals(Arrays.asList("Default room", "C area", "A area", "B area", "D area"), names(RoomDataManager.getInstance().getRoomList()));
        AppRun.idle(100);
        assertEquals(Arrays.asList("Default room", "C area", "A area", "B area", "D area"), tabs());
    }

    @Test
    public void reordersAnotherHomesRoomsDefaultRoomStaysFirst() throws Exception {
        Activity list = homes();
        addHome(list, "Cabin");
        AppRun.front(list);
        AppRun.click(list, "Cabin");
        AppRun.click(AppRun.next(), R.id.si_room);
        Activity rooms = AppRun.next();
        drag(rooms, "D area", 0);
        AppRun.click(rooms, R.id.tb_menu);
        AppRun.click(main, R.id.tv_home_name);
        AppRun.click(main, "Cabin");
        // 2000 ms so the switch of home and the tab rebuild finish.
        AppRun.idle(2000);
        assertEquals(Arrays.asList("Default room", "D area", "A area", "B area", "C area"), tabs());
    }

    @Test
    public void movesDeviceAndGroupToAnotherRoom() {
        // Breaker card, control screen, settings, then the room screen.
        AppRun.click(main, "Breaker 0201");
        AppRun.click(AppRun.next(), R.id.tb_share);
        Activity setting = AppRun.next();
        AppRun.click(setting, R.id.si_room);
        Activity change = AppRun.next();
        AppRun.click(change, "B area");
        AppRun.click(change, R.id.tb_menu);
        assertTrue(change.isFinishing());
        // B area is room id 3. The breaker then leaves the current tab of main.
        assertEquals(3, DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        AppRun.front(setting);
        assertTrue(AppRun.texts(setting).contains("B area"));
        AppRun.idle(500);
        assertFalse(AppRun.texts(main).contains("Breaker 0201"));

        // The wait lets main finish redrawing before G1's card is tapped.
        AppRun.idle(1000);
        AppRun.click(main, "G1");
        AppRun.click(AppRun.next(), R.id.tb_share);
        setting = AppRun.next();
        AppRun.click(setting, R.id.si_room);
        change = AppRun.next();
        AppRun.click(change, "C area");
        AppRun.click(change, R.id.tb_menu);
        // C area is room id 4.
        assertEquals(4, GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        AppRun.front(setting);
        assertTrue(AppRun.texts(setting).contains("C area"));
    }

    /** Sort mode, then a drag of the row to the position, as ItemTouchHelper drives its callback. */
    private static void drag(Activity rooms, String title, int to) throws Exception {
        // A long click on A area opens the menu with Sort.
        AppRun.row(rooms, "A area").performLongClick();
        AppRun.click(rooms, "Sort");
        RecyclerView rv = rooms.findViewById(R.id.rv);
        View row = AppRun.row(rooms, title);
        row.performLongClick();
        // The screen's callback is read from its private field itemTouchHelperCallback by
        // reflection, so renaming that field breaks this helper.
        java.lang.reflect.Field f = rooms.getClass().getDeclaredField("itemTouchHelperCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(rooms);
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(row);
        // The row must allow an upward drag, or onMove would not be reached in real use.
        assertNotEquals(0, callback.getMovementFlags(rv, vh) & ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0));
        // onMove places the row at position to, and clearView ends the drag as after a drop.
        callback.onMove(rv, vh, rv.findViewHolderForAdapterPosition(to));
        callback.clearView(rv, vh);
        AppRun.idle(100);
    }

    private void addHome(Activity list, String name, String... toggledRooms) {
        // Toggles are applied before the name, then tb_menu saves. The add screen must finish, and
        // 1000 ms lets the homes list reload.
        AppRun.click(list, R.id.tb_menu);
        Activity add = AppRun.next();
        for (String room : toggledRooms) {
            AppRun.click(add, room);
        }
        AppRun.rename(add, name);
        AppRun.click(add, R.id.tb_menu);
        assertTrue(add.isFinishing());
        AppRun.idle(1000);
    }

    /** Home tab: home name, then the family management row of the home dialog. */
    private Activity homes() {
        AppRun.click(main, R.id.tv_home_name);
        AppRun.click(main, R.id.rl_family_mgr);
        return AppRun.next();
    }

    /** Home tab: the room menu's room item. */
    private Activity rooms() {
        AppRun.click(main, R.id.iv_room_menu);
        AppRun.popupItem(R.id.item_room);
        return AppRun.next();
    }

    private List<String> tabs() {
        // Texts of all room tabs of main, in tab order.
        TabLayout tabLayout = main.findViewById(R.id.tab_room);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return out;
    }

    private static List<String> names(List<RoomModel> rooms) {
        List<String> out = new ArrayList<>();
        for (RoomModel room : rooms) {
            out.add(room.getRoomName());
        }
        return out;
    }

    private static List<String> homeNames() {
        List<String> out = new ArrayList<>();
        for (HomeModel home : HomeDataManager.getInstance().getHomeList()) {
            out.add(home.getHomeName());
        }
        return out;
    }

    private static <T> T last(List<T> list) {
        // Last element; an empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
