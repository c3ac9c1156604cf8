package com.dradafen.radar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.activity.app.WelcomeActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23-J32: homes (activity/area) and rooms (activity/room), from the Home tab of the started app, with
 * two radar lights in a group and a breaker that the app itself added.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomJobsTest {

    private ActivityController<?> mainC;
    private Activity main;
    private DeviceModel breaker;
    private GroupModel group;

    @Before
    public void setUp() {
        MeshService.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ButtonFastUtil.isFastDoubleClick(0);
        Activity welcome = AppRun.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.idle(600);
        AppRun.click(welcome, R.id.alert_ok);
        AppRun.idle(400);
        mainC = nextC();
        main = mainC.get();
        AppRun.idle(1000);
        DeviceModel d1 = AppRun.addDevice("A4:C1:38:00:01:04", "00020204002301", 2, 0x0410);
        DeviceModel d2 = AppRun.addDevice("A4:C1:38:00:01:08", "00020204002401", 3, 0x0420);
        breaker = AppRun.addDevice("A4:C1:38:00:02:01", "00020203000901", 4, 0x0430);
        group = AppRun.addGroup("G1", 1, Arrays.asList(d1, d2));
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22226));
        AppRun.idle(500);
    }

    @Test
    public void j23ListsHomesWithRoomAndDeviceCounts() {
        Activity list = homes().get();
        assertEquals(Arrays.asList("Homes", "Add", "My home", "4 room(s)/3 devices"), AppRun.texts(list));
    }

    @Test
    public void j24AddsHomeWithDefaultAndCheckedRooms() {
        ActivityController<?> listC = homes();
        addHome(listC.get(), "Cabin", "D area", "E area");
        HomeModel cabin = HomeDataManager.getInstance().getHomeForId(2);
        assertEquals("Cabin", cabin.getHomeName());
        assertEquals(0, cabin.getHomeCurrent());
        assertEquals(1, AppHelper.getCurrentHomeId());
        List<RoomModel> rooms = RoomDataManager.getInstance().getRoomList(2);
        assertEquals(Arrays.asList("Default room", "A area", "B area", "C area", "E area"), names(rooms));
        assertEquals(1, rooms.get(0).getRoomType());
        front(listC);
        assertTrue(AppRun.texts(listC.get()).containsAll(Arrays.asList("Cabin", "4 room(s)/0 devices")));
        AppRun.click(main, R.id.tv_home_name);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("My home", "Cabin")));
    }

    @Test
    public void namesWithEmojiOrBlankAreRefused() {
        Activity list = homes().get();
        AppRun.click(list, R.id.tb_menu);
        Activity add = AppRun.next();
        name(add, "Cabin \uD83D\uDE00");
        assertEquals("Emoji and symbols are not allowed", ShadowToast.getTextOfLatestToast());
        assertNotNull(AppRun.dialog());
        ((EditText) AppRun.dialog().findViewById(R.id.et_name)).setText("  ");
        AppRun.click(add, R.id.alert_ok);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        AppRun.dialog().dismiss();
        assertTrue(AppRun.texts(add).contains("My home"));

        clickRow(list, "My home");
        Activity info = AppRun.next();
        name(info, "Flat \u2600");
        assertEquals("Emoji and symbols are not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("My home", HomeDataManager.getInstance().getHomeForId(1).getHomeName());

        Activity rooms = rooms().get();
        AppRun.click(rooms, R.id.tb_menu);
        Activity edit = AppRun.next();
        int maxRoom = RoomDataManager.getInstance().getMaxId();
        AppRun.click(edit, R.id.tb_menu);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(maxRoom, RoomDataManager.getInstance().getMaxId());
    }

    @Test
    public void j25RenamesHome() {
        ActivityController<?> listC = homes();
        clickRow(listC.get(), "My home");
        Activity info = AppRun.next();
        name(info, "Flat");
        assertEquals("Flat", HomeDataManager.getInstance().getHomeForId(1).getHomeName());
        assertEquals("Flat", DB.getInstance().getHomeList(SpData.getInstance().getUserId()).get(0).getHomeName());
        front(listC);
        assertTrue(AppRun.texts(listC.get()).contains("Flat"));
        front(mainC);
        assertEquals("Flat", ((TextView) main.findViewById(R.id.tv_home_name)).getText().toString());
    }

    @Test
    public void j26DeletesCurrentHomeButNeverTheLast() {
        ActivityController<?> listC = homes();
        addHome(listC.get(), "Cabin");
        front(listC);
        clickRow(listC.get(), "My home");
        Activity info = AppRun.next();
        AppRun.click(info, R.id.bt_delete);
        AppRun.click(info, R.id.alert_ok);
        assertTrue(info.isFinishing());
        assertEquals(Arrays.asList("Cabin"), homeNames());
        assertEquals(2, AppHelper.getCurrentHomeId());
        assertTrue(DB.getInstance().getDeviceList().isEmpty());
        assertTrue(DB.getInstance().getGroupList().isEmpty());
        for (RoomModel room : DB.getInstance().getRoomList()) {
            assertEquals(2, room.getHomeId());
        }
        AppRun.idle(500);
        assertEquals("Cabin", ((TextView) main.findViewById(R.id.tv_home_name)).getText().toString());
        assertEquals(Arrays.asList("Default room", "A area", "B area", "C area", "D area"), tabs());

        front(listC);
        clickRow(listC.get(), "Cabin");
        info = AppRun.next();
        AppRun.click(info, R.id.bt_delete);
        assertEquals("The last home cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.dialog());
        assertEquals(Arrays.asList("Cabin"), homeNames());
    }

    @Test
    public void j27OpensHomeRooms() {
        ActivityController<?> listC = homes();
        addHome(listC.get(), "Cabin", "A area", "F area");
        front(listC);
        clickRow(listC.get(), "Cabin");
        Activity info = AppRun.next();
        assertTrue(AppRun.texts(info).containsAll(Arrays.asList("Cabin", "4 room(s)")));
        AppRun.click(info, R.id.si_room);
        Activity rooms = AppRun.next();
        assertEquals(Arrays.asList("Rooms", "Add", "B area", "C area", "D area", "F area"), AppRun.texts(rooms));
    }

    @Test
    public void j28AddsRoomWithChosenMembers() {
        ActivityController<?> roomsC = rooms();
        AppRun.click(roomsC.get(), R.id.tb_menu);
        Activity edit = AppRun.next();
        assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("Add room", "Breaker 0201", "G1")));
        name(edit, "Study");
        clickRow(edit, "Breaker 0201");
        assertTrue(AppRun.texts(edit).contains("Selected 1 device"));
        AppRun.click(edit, R.id.tb_menu);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        RoomModel study = last(RoomDataManager.getInstance().getRoomList());
        assertEquals("Study", study.getRoomName());
        assertEquals(1, study.getHomeId());
        assertEquals(study.getRoomId(), DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        assertEquals(SpData.getInstance().getDefaultRoomId(), GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        front(roomsC);
        assertEquals("Study", last(AppRun.texts(roomsC.get())));
        AppRun.idle(100);
        assertEquals("Study", last(tabs()));
    }

    @Test
    public void j29RenamesRoomAndChangesMembers() {
        ActivityController<?> roomsC = rooms();
        clickRow(roomsC.get(), "A area");
        Activity edit = AppRun.next();
        name(edit, "Hall");
        assertEquals("Hall", RoomDataManager.getInstance().getRoomForId(2).getRoomName());
        clickRow(edit, "G1");
        AppRun.click(edit, R.id.tb_menu);
        assertEquals(2, GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        front(roomsC);
        AppRun.idle(1000);
        clickRow(roomsC.get(), "Hall");
        edit = AppRun.next();
        assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("Edit room", "Hall", "Selected 1 device")));
        clickRow(edit, "G1");
        AppRun.click(edit, R.id.tb_menu);
        assertEquals(SpData.getInstance().getDefaultRoomId(), GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        assertEquals(Arrays.asList("Default room", "Hall", "B area", "C area", "D area"), tabs());
    }

    @Test
    public void j30DeletesRoomsMembersGoToDefaultRoom() {
        DeviceModel model = DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId());
        model.setRoomId(2);
        model.save();
        Activity rooms = rooms().get();
        row(rooms, "A area").performLongClick();
        AppRun.click(rooms, "Delete");
        assertEquals("Select the rooms to delete", ShadowToast.getTextOfLatestToast());
        clickRow(rooms, "A area");
        clickRow(rooms, "B area");
        AppRun.click(rooms, "Delete");
        AppRun.click(rooms, R.id.alert_ok);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(RoomDataManager.getInstance().getRoomForId(2));
        assertNull(RoomDataManager.getInstance().getRoomForId(3));
        assertEquals(1, DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        assertEquals(Arrays.asList("Rooms", "Add", "C area", "D area"), AppRun.texts(rooms));
        AppRun.idle(100);
        assertEquals(Arrays.asList("Default room", "C area", "D area"), tabs());
    }

    @Test
    public void j31ReordersRoomsByDrag() throws Exception {
        Activity rooms = rooms().get();
        drag(rooms, "C area", 0);
        AppRun.click(rooms, R.id.tb_menu);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(rooms.isFinishing());
        assertEquals(Arrays.asList("Default room", "C area", "A area", "B area", "D area"), names(RoomDataManager.getInstance().getRoomList()));
        AppRun.idle(100);
        assertEquals(Arrays.asList("Default room", "C area", "A area", "B area", "D area"), tabs());
    }

    @Test
    public void j31ReordersAnotherHomesRoomsDefaultRoomStaysFirst() throws Exception {
        ActivityController<?> listC = homes();
        addHome(listC.get(), "Cabin");
        front(listC);
        clickRow(listC.get(), "Cabin");
        AppRun.click(AppRun.next(), R.id.si_room);
        Activity rooms = AppRun.next();
        drag(rooms, "D area", 0);
        AppRun.click(rooms, R.id.tb_menu);
        AppRun.click(main, R.id.tv_home_name);
        clickRow(main, "Cabin");
        AppRun.idle(2000);
        assertEquals(Arrays.asList("Default room", "D area", "A area", "B area", "C area"), tabs());
    }

    @Test
    public void j32MovesDeviceAndGroupToAnotherRoom() {
        clickRow(main, "Breaker 0201");
        AppRun.click(AppRun.next(), R.id.tb_share);
        ActivityController<?> settingC = nextC();
        AppRun.click(settingC.get(), R.id.si_room);
        Activity change = AppRun.next();
        clickRow(change, "B area");
        AppRun.click(change, R.id.tb_menu);
        assertTrue(change.isFinishing());
        assertEquals(3, DeviceDataManager.getInstance().getDeviceForId(breaker.getDeviceId()).getRoomId());
        front(settingC);
        assertTrue(AppRun.texts(settingC.get()).contains("B area"));
        AppRun.idle(500);
        assertFalse(AppRun.texts(main).contains("Breaker 0201"));

        AppRun.idle(1000);
        clickRow(main, "G1");
        AppRun.click(AppRun.next(), R.id.tb_share);
        settingC = nextC();
        AppRun.click(settingC.get(), R.id.si_room);
        change = AppRun.next();
        clickRow(change, "C area");
        AppRun.click(change, R.id.tb_menu);
        assertEquals(4, GroupDataManager.getInstance().getGroupForId(group.getGroupId()).getRoomId());
        front(settingC);
        assertTrue(AppRun.texts(settingC.get()).contains("C area"));
    }

    /** Sort mode, then a drag of the row to the position, as ItemTouchHelper drives its callback. */
    private static void drag(Activity rooms, String title, int to) throws Exception {
        row(rooms, "A area").performLongClick();
        AppRun.click(rooms, "Sort");
        RecyclerView rv = rooms.findViewById(R.id.rv);
        View row = row(rooms, title);
        row.performLongClick();
        java.lang.reflect.Field f = rooms.getClass().getDeclaredField("itemTouchHelperCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(rooms);
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(row);
        assertNotEquals(0, callback.getMovementFlags(rv, vh) & ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP, 0));
        callback.onMove(rv, vh, rv.findViewHolderForAdapterPosition(to));
        callback.clearView(rv, vh);
        AppRun.idle(100);
    }

    /** Brings the screen back to the front, as when the screen above it finishes. */
    private static void front(ActivityController<?> controller) {
        controller.pause().resume();
        AppRun.idle(100);
    }

    private void addHome(Activity list, String name, String... toggledRooms) {
        AppRun.click(list, R.id.tb_menu);
        Activity add = AppRun.next();
        for (String room : toggledRooms) {
            clickRow(add, room);
        }
        name(add, name);
        AppRun.click(add, R.id.tb_menu);
        assertTrue(add.isFinishing());
        AppRun.idle(1000);
    }

    /** Home tab: home name, then the family management row of the home dialog. */
    private ActivityController<?> homes() {
        AppRun.click(main, R.id.tv_home_name);
        AppRun.click(main, R.id.rl_family_mgr);
        return nextC();
    }

    /** Home tab: the room menu's room item. */
    private ActivityController<?> rooms() {
        AppRun.click(main, R.id.iv_room_menu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_room).performClick();
        AppRun.idle(100);
        return nextC();
    }

    private static void name(Activity activity, String text) {
        AppRun.click(activity, R.id.si_name);
        ((EditText) AppRun.dialog().findViewById(R.id.et_name)).setText(text);
        AppRun.click(activity, R.id.alert_ok);
    }

    private List<String> tabs() {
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
        return list.get(list.size() - 1);
    }

    private static void clickRow(Activity activity, String text) {
        row(activity, text).performClick();
        AppRun.idle(100);
    }

    /** The list row (the RecyclerView's child) that shows this text, in the activity or its dialog. */
    private static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null && AppRun.dialog() != null) {
            view = find(AppRun.dialog().getWindow().getDecorView(), text);
        }
        assertNotNull("no row shows " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the activity the app started last and keeps its controller, to bring it back to the front. */
    private static ActivityController<?> nextC() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
