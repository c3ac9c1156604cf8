/*
 * Shows one room's devices and device groups as cards in a two-column grid and lets the user open,
 * select, delete or move them. Cards come from the shared device and group managers through
 * loadDeviceList, filtered by room and an optional search word. The whole list is rebuilt on
 * device, group and room events from EventBus. Long-pressing a card puts the adapter into a device
 * or group menu mode. In that mode taps toggle selection, and the hosting MainActivity drives
 * select-all, delete, move and hide through the public onMenu methods. The card keys in
 * selectedCardList carry check marks across reloads.
 */
package com.dradafen.radar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventGroup;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.CustomGridLayoutManager;
import com.dradafen.radar.ui.SpacesItemDecoration2;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.dradafen.radar.ui.dialog.MoveDeviceDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListFragment extends BaseActionFragment {

    private static final String TAG = "DeviceListFragment";

    /**
     * Both views are bound by ButterKnife in initView and released in onDestroyView.
     */
    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Cards most recently loaded for this room; replaced on every reload and handed to the
     * adapter.
     */
    private List<CardBean> curCardList = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Room whose cards this fragment shows; every load compares device and group room ids against
     * it.
     */
    private int curRid;
    /**
     * Set in onAttach only when the host is a MainActivity and cleared in onDetach, so every use
     * checks it for null.
     */
    private MainActivity mMainActivity;
    private HomeAdapter homeAdapter;
    private GridLayoutManager layoutManager;
    private SpacesItemDecoration2 itemDecoration;

    /**
     * Sets curRid directly for immediate use and also stores it in the arguments so initView can
     * restore it when the framework recreates the fragment from its arguments.
     */
    public static DeviceListFragment newInstance(int rid, int index) {
        LogUtil.d(TAG, "newInstance() called with: rid = [" + rid + "], index = [" + index + "]");
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setCurRid(rid);
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_room_id", rid);
        bundle.putInt("fragment_room_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for events before the base class builds the view, so the two onEventMainThread
        // handlers can receive posts.
        registerEventBus();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_device_list, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Reads the room id back from the arguments, which survive fragment recreation while
            // plain fields do not; falls back to 0 if the key is absent.
            curRid = args.getInt("fragment_room_id", 0);
           LogUtil.d(TAG, "initView() called with: curRid = [" + curRid + "]");
        }
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    public int getCurRid() {
        return curRid;
    }

    public void setCurRid(int curRid) {
        this.curRid = curRid;
    }

    @Override
    protected void initVariables() {
        initHomeList();
    }

    /**
     * Loads the room's cards with no filter and sets up the grid, its spacing and the adapter. It
     * shows the empty placeholder instead of the list when no card matches.
     */
    private void initHomeList() {
        curCardList = loadDeviceList(curRid, null);
        layoutManager = new CustomGridLayoutManager(mContext, 2);
        itemDecoration = new SpacesItemDecoration2(2, 30, false);
        homeAdapter = new HomeAdapter(curCardList);
        rvDevice.setAdapter(homeAdapter);
        rvDevice.addItemDecoration(itemDecoration);

        rvDevice.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) rvDevice.getItemAnimator()).setSupportsChangeAnimations(false);
        llEmpty.setVisibility(curCardList.size() == 0 ? View.VISIBLE : View.GONE);
        rvDevice.setVisibility(curCardList.size() == 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void initListener() {
        //设备列表recyclerView
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Ignores a second tap on the same view id within 500 ms, so one card can't launch
                // two screens or toggle twice.
                if (ButtonFastUtil.isFastDoubleClick(view.getId(), 500L)) return;
                // Only cards of type 0 react; in menu mode a tap toggles selection instead of
                // opening the control screen.
                if (homeAdapter.getData().get(position).cardType == 0) {
                    if (!homeAdapter.isMenuMode()) {
                        startDeviceActivity(position);
                    } else {
                        checkDevice(position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        homeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // A long press on a type 0 card enters menu mode, using the menu type of the
                    // pressed card: a device card gives the device menu, otherwise the group menu.
                    if (homeAdapter.getData().get(position).cardType == 0) {
                        final CardBean cardBean = homeAdapter.getData().get(position);
                        // 1: device menu, 2: group menu
                        int menuType = cardBean.deviceModel != null ? 1 : 2;
                        if (!homeAdapter.isMenuMode()) {
                            homeAdapter.setMenuMode(menuType, true, false);
                            if (mMainActivity != null) {
                                mMainActivity.showMenu(menuType);
                                // The menu counter gets two values: the number of cards of the
                                // current menu type and the number checked.
                                mMainActivity.updateMenu(new int[]{homeAdapter.getItemCountByMenuType(), homeAdapter.getCheckNum()});
                            }
                        } else {
                            // Already in menu mode, so the activity menu is only shown again and
                            // the selection is left as it is.
                            if (mMainActivity != null) {
                                mMainActivity.showMenu(menuType);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the long press as handled.
                return true;
            }
        });

    }

    /**
     * Toggles one card's check and mirrors the result in selectedCardList. Removing the key first
     * and re-adding it only when checked keeps at most one copy. For example, key K checked gives
     * [K], and a second tap gives [].
     */
    private void checkDevice(int position) {
        CardBean cardBean = homeAdapter.checkDevice(position);
        if (cardBean != null) {
            selectedCardList.remove(cardBean.getCardKey());
            if (cardBean.cardCheck) {
                selectedCardList.add(cardBean.getCardKey());
            }
        }
        if (mMainActivity != null) {
            mMainActivity.updateMenu(new int[]{homeAdapter.getItemCountByMenuType(), homeAdapter.getCheckNum()});
        }
    }

    /**
     * Shared buffer for getAppend; the event handler also resets it.
     */
    StringBuilder builder = new StringBuilder();

    private String getAppend(Object... strings) {
        builder.setLength(0);
        for (Object string : strings) {
            builder.append(string);
        }
        return builder.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject eventMsg) {
        builder.setLength(0);
        if (eventMsg == null) return;
        switch (eventMsg.what) {
            case EventMsgObject.STATE_DEVICE_INFORM:
            case EventMsgObject.STATE_DEVICES_INFORM:
                deviceAllChange();
                break;
            case EventMsgObject.DATA_CHANGE_DEVICE_INFO:
                // The event object must be an Integer device id here; only that one card is
                // refreshed instead of reloading the list.
                int did = (int) eventMsg.object;
                homeAdapter.updateOnceDevice(did);

                break;
            case EventMsgObject.SY_DEVICE_ADD:
            case EventMsgObject.SY_DEVICE_DELETE:
            case EventMsgObject.SY_DEVICE_UPDATE:
            case EventMsgObject.SY_DEVICE_MOVE_TO_DEVICE:
            case EventMsgObject.SY_ROOM_UPDATE:
            // Any of these codes, including the raw value, triggers a full reload of the room's
            // cards.
            case 22232:
                deviceAllChange();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGroup eventMsg) {
        switch (eventMsg.getWhat()) {
            // These group event codes also rebuild the whole card list.
            case 3:
            case 5:
            case 6:
            case 80001:
            case 80002:
                deviceAllChange();
                Log.d(TAG, "EventGroup() called with: event = [" + eventMsg + "]");
                break;
        }
    }


    public void deviceAllChange() {
        deviceAllChange(null);
    }

    /**
     * Rebuilds the cards for the current room with the given search word (null for none) and swaps
     * them into the adapter. The null check on llEmpty skips visibility changes when the views are
     * not bound. Span count is reset to 2 on both the decoration and the layout manager so they
     * stay in step. Any exception is printed and the current list stays on screen.
     */
    public void deviceAllChange(String filter) {
        try {
            curCardList = loadDeviceList(curRid, filter);
            int spanCount = 2;
           if (llEmpty != null) {
                llEmpty.setVisibility(curCardList.size() == 0 ? View.VISIBLE : View.GONE);
                rvDevice.setVisibility(curCardList.size() == 0 ? View.GONE : View.VISIBLE);

            }
            itemDecoration.setSpanCount(spanCount);
            layoutManager.setSpanCount(spanCount);
            homeAdapter.setNewData(curCardList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Card keys of checked cards. It survives reloads so that rebuilt cards come back checked; it
     * is cleared when the menu hides.
     */
    private final List<String> selectedCardList = new ArrayList<>();

    /**
     * Builds device cards and then group cards, each marked checked if its key is in
     * selectedCardList, and sorts them with CardBean's own ordering. With no filter, a device is
     * listed when it is in the room and not in a group there, and every group in the room is
     * listed. With a filter, matching is a case-sensitive substring test on the name. So "lamp"
     * lists a device named "Desk lamp" in the room even when it belongs to a group, but not "Desk
     * Lamp".
     */
    public List<CardBean> loadDeviceList(int rid, String filterWord) {
        LogUtil.d(TAG, "loadDeviceList() end called rid=" + rid + " filter=" + filterWord);
        List<CardBean> allDeviceGroupList = new ArrayList<>();
        // Empty and null both count as no filter.
        boolean hasFilter = !TextUtils.isEmpty(filterWord);
        List<DeviceModel> deviceModelList = DeviceDataManager.getInstance().getDeviceList();
        List<GroupModel> groups = GroupDataManager.getInstance().getGroupList();
        if (deviceModelList != null && deviceModelList.size() > 0) {
            for (DeviceModel deviceModel : deviceModelList) {
                boolean isExistGroup = GroupHelper.isDeviceInGroup(deviceModel.getDeviceId(), curRid);
                if (curRid == SpData.getInstance().getDefaultRoomId()) {
                }

                boolean titleMatch = false;
                if (hasFilter) {
                    //是否包含设备过滤
                    if (deviceModel.getDeviceName().contains(filterWord)) {
                        titleMatch = true;
                    }

                }
                if (curRid == deviceModel.getRoomId() && ((!hasFilter && !isExistGroup) || (hasFilter && titleMatch))) {
                    CardBean cardModel = new CardBean(deviceModel, rid, 0);
                    if (selectedCardList.contains(cardModel.getCardKey())) {
                        cardModel.cardCheck = true;
                    }
                    allDeviceGroupList.add(cardModel);
                }
            }
        }
        if (groups != null && groups.size() > 0) {
            for (GroupModel groupModel : groups) {
                boolean titleMatch = false;
                if (hasFilter) {
                    //是否包含分组过滤
                    if (groupModel.getGroupName().contains(filterWord)) {
                        titleMatch = true;
                    }

                }
                if (curRid == groupModel.getRoomId() && (!hasFilter || titleMatch)) {

                    CardBean cardModel = new CardBean(groupModel, rid, 0);
                    if (selectedCardList.contains(cardModel.getCardKey())) {
                        cardModel.cardCheck = true;
                    }
                    allDeviceGroupList.add(cardModel);
                }
            }

        }
        Collections.sort(allDeviceGroupList);
        return allDeviceGroupList;
    }

    /**
     * 进入控制界面
     */
    private void startDeviceActivity(int position) {
        try {
            if (homeAdapter.getData().size() > position) {
                final CardBean cardBean = homeAdapter.getData().get(position);
                // Passes for card types 0 and 3.
                if (cardBean.cardType != 5 && (cardBean.cardType == 0 || cardBean.cardType == 3)) {
                    if (cardBean.deviceModel != null) {
                        String pid = cardBean.deviceModel.getProductId();
                        BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(pid);
                        if (deviceManifest != null) {
                            Class clazz = deviceManifest.getDeviceConfig().getDeviceActivityClass();
                            if (clazz != null) {
                                startActivity(clazz, cardBean.deviceModel.getDeviceId());
                            }
                        } else {
                            ToastUtils.show(getString(R.string.key_0522));
                            LogUtil.w(TAG, "startDeviceActivity() called with: position = [" + position + "] deviceManifest=null pid=[" + pid + "]");
                        }
                    } else if (cardBean.groupModel != null) {
                        BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(GroupHelper.getPid(cardBean.groupModel));
                        if (deviceManifest != null) {
                            Class clazz = deviceManifest.getDeviceConfig().getGroupActivityClass();
                            if (clazz != null) {
                                Intent intent = new Intent(mContext, clazz);
                                intent.putExtra("CONTROL_TYPE", 1);
                                intent.putExtra("intentCode", cardBean.groupModel.getGroupId());
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.show(getString(R.string.key_0522));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks or unchecks every card through the adapter, then replaces selectedCardList with the
     * keys it returns. This keeps the remembered selection equal to what is shown before the
     * activity counter is refreshed.
     */
    public void onMenuSelectAll(boolean state) {
        if (homeAdapter == null) {
            LogUtil.e(TAG, "onMenuSelectAll homeAdapter==null" + this + " curid=" + curRid);
            return;
        }
        List<String> selectCheckedList = homeAdapter.checkAll(state);
        try {
            selectedCardList.clear();
            selectedCardList.addAll(selectCheckedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMainActivity != null) {
            mMainActivity.updateMenu(new int[]{homeAdapter.getItemCountByMenuType(), homeAdapter.getCheckNum()});
        }
    }

    /**
     * Leaves menu mode and forgets every selection, so the next reload shows no checked cards.
     */
    public void onMenuHide() {
        if (homeAdapter == null) {
            LogUtil.e(TAG, "onMenuHide homeAdapter==null" + this + " curid=" + curRid);
            return;
        }
        if (homeAdapter != null) {
            LogUtil.d(TAG, "onMenuHide() called isCurrentFragment");
            homeAdapter.setMenuMode(0, false);
            if (selectedCardList != null) {
                selectedCardList.clear();
            }
        }

    }

    /**
     * Adapter menu type 1 deletes the checked devices; any other type deletes the checked groups.
     */
    public void onMenuDelete() {
        if (homeAdapter == null) {
            LogUtil.e(TAG, "onMenuDelete homeAdapter==null" + this + " curid=" + curRid);
            return;
        }
        if (homeAdapter.getMenuType() == 1) {
            deleteDeviceList();
        } else {
            deleteGroupList();
        }
    }

    /**
     * Asks for confirmation, then deletes the checked groups over the mesh. An empty selection
     * only shows a toast. The ids are read again in the click handler, so the deletion uses the
     * selection at confirm time.
     */
    private void deleteGroupList() {
        final List<Integer> checkIdList = homeAdapter.getCheckIds();
        if (checkIdList.size() == 0) {
            ToastUtils.show(App.getApp().getString(R.string.key_0166));
            return;
        }

        AlertMsgDialog dialog = new AlertMsgDialog(mContext, R.string.key_0488, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.key_0173, false);
                List<Integer> checkIdList = homeAdapter.getCheckIds();
                List<GroupModel> groupList = new ArrayList<>();
                for (Integer integer : checkIdList) {
                    groupList.add(GroupDataManager.getInstance().getGroupForId(integer));
                }
                // When the mesh reports completion, each checked group is removed from the local
                // store. Posting through rvDevice then runs delSuc on the UI thread, whatever
                // thread the callback arrives on.
                MeshManager.getInstance().deleteGroupList(groupList, new MeshSubscribe.OnGroupConfigListener() {
                    @Override
                    public void onConfig(List<MeshSubscribe.GroupSub> successList, boolean allSuc) {
                        for (Integer integer : checkIdList) {
                            GroupDataManager.getInstance().deleteGroup(integer);
                        }
                        rvDevice.post(new Runnable() {
                            @Override
                            public void run() {
                                delSuc();
                            }
                        });

                    }

                    @Override
                    public void onProgress(int SumOfset, int present, boolean has) {
                        // The progress text gets the base message followed by a count, for example
                        // "…3/10".
                        updateProgressMsg(getString(R.string.key_0173) + present + "/" + SumOfset);
                    }
                });

            }
        });
        dialog.show();


    }

    /**
     * Confirms, then sends a delete command for the checked device ids. Both success and error
     * post delSuc to the UI thread, so the progress closes and the list reloads either way.
     */
    private void deleteDeviceList() {
        final List<Integer> checkIdList = homeAdapter.getCheckIds();
        if (checkIdList.size() == 0) {
            ToastUtils.show(App.getApp().getString(R.string.key_0166));
            return;
        }

        AlertMsgDialog dialog = new AlertMsgDialog(mContext, R.string.key_0178, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress(R.string.key_0173, false);
                List<Integer> checkIdList = homeAdapter.getCheckIds();
                MeshManager.getInstance().deleteDeviceListCmd(checkIdList, new ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        rvDevice.post(new Runnable() {
                            @Override
                            public void run() {
                                delSuc();
                            }
                        });
                    }

                    @Override
                    public void onError(String code, String error) {

                        rvDevice.post(new Runnable() {
                            @Override
                            public void run() {
                                delSuc();
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Closes progress and the activity menu, then clears the menu mode and selection before
     * reloading. Because of this order, the rebuilt cards come back unchecked.
     */
    private void delSuc() {
        try {
            dismissProgress();
            if (mMainActivity != null) {
                mMainActivity.hideMenu();
            }
            onMenuHide();
            deviceAllChange();
            ToastUtils.show(R.string.key_0174);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the checked cards of the current menu type to the room picked in the dialog, saving
     * each model. It then posts SY_DEVICE_MOVE_TO_DEVICE so registered lists, this one included,
     * reload. mContext falls back to the host activity, and the method returns if neither is
     * available.
     */
    public void onMenuMove() {

        if (homeAdapter == null) {
            LogUtil.e(TAG, "onMenuMove homeAdapter==null");
            return;
        }
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext == null) return;

        final List<Integer> checkIdList = homeAdapter.getCheckIds();
        if (checkIdList.size() == 0) {
            ToastUtils.show(App.getApp().getString(R.string.key_0166));
            return;
        }

        MoveDeviceDialog dialog = new MoveDeviceDialog(mContext, curRid, new MoveDeviceDialog.DialogListener() {
            @Override
            public void onItemClick(int position, int rid) {
                showProgress(R.string.key_0485);
                for (CardBean cardBean : homeAdapter.getData()) {
                    // A card is moved only when it is checked and its model kind matches the menu
                    // type: devices in menu type 1, groups in menu type 2.
                    if (cardBean.cardCheck && cardBean.deviceModel != null && homeAdapter.getMenuType() == 1) {
                        cardBean.deviceModel.setRoomId(rid);
                        cardBean.deviceModel.save();
                    } else {
                        if (cardBean.cardCheck && cardBean.groupModel != null && homeAdapter.getMenuType() == 2) {
                            cardBean.groupModel.setRoomId(rid);
                            cardBean.groupModel.save();

                        }

                    }
                }
                mMainActivity.hideMenu();
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_MOVE_TO_DEVICE));
                dismissProgress();
                ToastUtils.show(R.string.key_0486);
            }
        });
        dialog.show();

    }

    /**
     * Searching is a reload of this room with the typed text as the name filter.
     */
    public void searchDevice(String content) {
        deviceAllChange(content);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws if the host is not a MainActivity; the exception is printed and
            // mMainActivity stays null.
            mMainActivity = (MainActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView() called curRid=[" + curRid + "]" + this);
        // Releases the ButterKnife bindings made in initView; the views must not be used after
        // this.
        unbinder.unbind();
    }
}
