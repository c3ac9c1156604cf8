/*
 * Shows the cards for one room id in a ViewPager page, either to reorder them (sort mode, devices
 * plus groups) or to pick devices for the group being edited (select mode). The room id, index and
 * mode travel in the argument bundle from newInstance. initView reads them, initVariables builds
 * the cards through loadDeviceList and hands them to DeviceRoomAdapter, and initListener wires
 * drag, move-to-top, blink and check handlers. Check changes in select mode post event 22233 with
 * whether all enabled cards are checked and how many are. The pager can later retarget the page
 * through setCurRid and setCurCardList, and read the choice back through getCheckList and
 * getUpdateList.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.bean.CardBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.fragment.BaseActionFragment;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.OnRecyclerItemClickListener;
import com.dradafen.radar.ui.RecyItemTouchHelperCallback;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomDeviceFragment extends BaseActionFragment {
    private static final String TAG = "DeviceListFragment";

    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Room whose cards are shown; 0 means every room, since both loaders skip the room test when
     * rid is 0.
     */
    private int curRid;
    /**
     * RoomPagerAdapter.TYPE_SORT or TYPE_SELECT; picks the loader and whether a click toggles a
     * card.
     */
    private int curType;
    /**
     * Read once from ViewDataHelper in initView; FILTER_TYPE_NORMAL or FILTER_TYPE_RELATION
     * decides which devices are listed and enabled in select mode.
     */
    private int filterType;
    private DeviceRoomAdapter mAdapter;
    RecyItemTouchHelperCallback itemTouchHelperCallback;
    private List<CardBean> curCardList = new ArrayList<>();
    /**
     * Device ids already in the group being edited, taken once in initVariables; it is the
     * baseline for preset checks and for the diff in getUpdateList.
     */
    List<Integer> mSelectList;
    Unbinder unbinder;

    /**
     * The bundle keys are read back by initView and by RoomPagerAdapter.getItemId and getItemRid,
     * so they must stay in step.
     */
    public static RoomDeviceFragment newInstance(int rid, int index, int type) {
        LogUtil.d(TAG, "newInstance() called with: rid = [" + rid + "], index = [" + index + "]");

        RoomDeviceFragment fragment = new RoomDeviceFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_room_id", rid);
        bundle.putInt("fragment_room_index", index);
        bundle.putInt("fragment_data_type", type);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_device_list2, container, false);

        Bundle bundle = getArguments();

        // Without arguments curRid and curType stay 0, which means all rooms in sort mode.
        if (bundle != null) {
            curRid = bundle.getInt("fragment_room_id", 0);
            curType = bundle.getInt("fragment_data_type", 0);
            filterType = ViewDataHelper.getInstance().getFilterType();

            LogUtil.d(TAG, "initView() called with: curRid = [" + curRid + "]");
        }

        // rvDevice and llEmpty are only usable after this bind; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this,root);
        return root;
    }

    @Override
    protected void initVariables() {
        // Must run before loadDeviceList, because the select loader reads mSelectList for preset
        // checks and enable state.
        mSelectList = getSelectList();
        curCardList = loadDeviceList(curRid, true);

        mAdapter = new DeviceRoomAdapter(R.layout.item_room_device2, curCardList,curType);
        rvDevice.setLayoutManager(new LinearLayoutManager(mContext));
        rvDevice.setAdapter(mAdapter);
        // The empty view and the list are shown in turn, never both.
        llEmpty.setVisibility(curCardList == null || curCardList.isEmpty() ? View.VISIBLE : View.GONE);
        rvDevice.setVisibility(curCardList == null || curCardList.isEmpty() ? View.GONE : View.VISIBLE);

        // getCheckNum(false) counts every checked card, disabled ones too, so the host is told the
        // starting selection whenever the edited group already has members.
        if (getCheckNum(false) != 0) {
            EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22233).append(isCheckAll()).append(getCheckNum(true)));
        }
    }

    /**
     * Returns an empty list when no group is being edited (edit group id 0); otherwise the device
     * ids of that group's members, e.g. members 5 and 9 give [5, 9].
     */
    private List<Integer> getSelectList() {
        List<Integer> list = new ArrayList<>();

        if (ViewDataHelper.getInstance().getEditGroup() != 0) {
            GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(ViewDataHelper.getInstance().getEditGroup());
               for (GroupDevice groupDevice : groupModel.getGroupDeviceList()){
                   list.add(groupDevice.getDid());
               }
        }

        return list;
    }

    @Override
    protected void initListener() {
        // Dragging is switched on here but only begins from the long press below, via startDrag;
        // when a drag ends every row is rebound.
        itemTouchHelperCallback = new RecyItemTouchHelperCallback(mAdapter, false, false);
        itemTouchHelperCallback.setCanDrag(true);
        itemTouchHelperCallback.setOnDragFinishListener(new RecyItemTouchHelperCallback.OnDragFinishListener() {
            @Override
            public void onDragFinish() {
                mAdapter.notifyDataSetChanged();
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rvDevice);

        rvDevice.addOnItemTouchListener(new OnRecyclerItemClickListener(rvDevice) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                LogUtil.d(TAG, "onLongClick() called with: mAdapter.getState()  = [" + mAdapter + "]");
                itemTouchHelper.startDrag(vh);
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // Moves the card to the top by swapping it down one step at a time; from position 3
            // the swaps are (3,2), (2,1), (1,0), so it lands at 0 and the cards above shift down
            // one with their order kept.
            if (view.getId() == R.id.item_sort) {
                for (int i = position; i > 0; i--) {
                    Collections.swap(mAdapter.getData(), i, i - 1);
                }
                mAdapter.notifyItemMoved(position, 0);
                mAdapter.notifyDataSetChanged();
            }
            else if (view.getId() == R.id.item_blink){
                // Asks the mesh device to blink by its device id; success and error are both
                // ignored.
                MeshDeviceHelper.getInstance().blink(mAdapter.getItem(position).deviceModel.getDeviceId(),new ResultCallBack(){
                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onError(String code, String error) {

                    }
                });
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only select mode toggles cards on click; in sort mode a click does nothing.
                if (curType == RoomPagerAdapter.TYPE_SELECT) {
                    CardBean cardBean = mAdapter.getItem(position);

                    // A card not yet checked whose device fails AppHelper.checkDeviceMax is
                    // refused with a toast; unchecking is never blocked by this test.
                    if (!cardBean.cardCheck && AppHelper.checkDeviceMax(cardBean.deviceModel.getDeviceId())) {
                        ToastUtils.show(getString(R.string.key_0279));
                        return;
                    }

                    // Disabled cards ignore the click, so they keep their preset check.
                    if (cardBean.enable) {
                        mAdapter.check(position);
                        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22233).append(isCheckAll()).append(getCheckNum(true)));
                    }
                }
            }

        });
    }

    /**
     * Sort mode lists the room's devices, then its groups, and sorts them with CardBean's
     * ordering. The group-membership test reads the field curRid rather than rid, so callers that
     * switch rooms set curRid first, as RoomPagerAdapter.changeFragmentRid does. isLoadOld is read
     * only by the select loader.
     */
    public List<CardBean> loadDeviceList(int rid, boolean isLoadOld) {
        if (curType == RoomPagerAdapter.TYPE_SELECT) {
            return loadDeviceListToSelect(rid, isLoadOld);
        } else {
            List<CardBean> cardList = new ArrayList<>();
            List<DeviceModel> deviceList = DeviceDataManager.getInstance().getDeviceList();
            List<GroupModel> groupModels = GroupDataManager.getInstance().getGroupList();

            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceModel deviceModel : deviceList) {
                    boolean isExistGroup = GroupHelper.isDeviceInGroup(deviceModel.getDeviceId(),curRid);

                    if (isExistGroup || (rid != 0 && rid != deviceModel.getRoomId())) {
                        continue;
                    }

                    CardBean cardBean = new CardBean(deviceModel, rid, 0);
                    cardList.add(cardBean);
                }
            }

            if (groupModels != null && groupModels.size() > 0) {
                for (GroupModel groupModel : groupModels) {
                    if (rid != 0 && rid != groupModel.getRoomId()) {
                        continue;
                    }

                    CardBean cardBean = new CardBean(groupModel, rid, 0);
                    cardList.add(cardBean);
                }
            }

            Collections.sort(cardList);
            return cardList;
        }
    }
    /**
     * Lists only devices of the room (or of all rooms for rid 0) whose product can join a BLE
     * group and that pass relationGroupFilter. With isLoadOld, members of the edited group start
     * checked. Enable is worked out only when the group has no members yet; otherwise it keeps
     * whatever the CardBean constructor set.
     */
    public List<CardBean> loadDeviceListToSelect(int rid, boolean isLoadOld) {
        List<CardBean> cardList = new ArrayList<>();
        List<DeviceModel> deviceList = DeviceDataManager.getInstance().getDeviceList();

        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceModel deviceModel : deviceList) {
                if (rid == 0 || rid == deviceModel.getRoomId()) {
                    if (AppHelper.isBleGroup(deviceModel.getProductId()) && relationGroupFilter(deviceModel, filterType)) {

                        CardBean cardBean = new CardBean(deviceModel, rid, 0);

                        if (isLoadOld) {
                            cardBean.cardCheck = mSelectList.contains(deviceModel.getDeviceId());
                        }

                        if (mSelectList.size() == 0) {
                            cardBean.enable = !AppHelper.checkDeviceMax(deviceModel.getDeviceId())
                                    && relationEnable(deviceModel, filterType);
                        }

                        cardList.add(cardBean);
                    }
                }
            }
        }
        Collections.sort(cardList);
        return cardList;
    }

    /**
     * && binds tighter than ||, so normal mode passes every device and relation mode only devices
     * whose product supports relation groups; any other filter value passes none.
     */
    private boolean relationGroupFilter(DeviceModel deviceModel, int filterType) {
        return filterType == RoomPagerAdapter.FILTER_TYPE_NORMAL
                || filterType == RoomPagerAdapter.FILTER_TYPE_RELATION
                && AppHelper.isSupportRelationGroup(deviceModel.getProductId());
    }

    /**
     * In relation mode a device is enabled only while it belongs to no relation group; a count of
     * 1 disables it. Other modes always enable.
     */
    public boolean relationEnable(DeviceModel deviceModel, int filterType) {
        if (filterType == RoomPagerAdapter.FILTER_TYPE_RELATION) {
            int num = GroupHelper.getInRelationGroupNum(deviceModel.getDeviceId());
            return num == 0;
        } else {
            return true;
        }
    }

    public List<CardBean> getCurCardList() {
        return curCardList;
    }

    public void setCurCardList(List<CardBean> curCardList) {
        this.curCardList = curCardList;
        // Without a view the page loads the list again from curRid when its view is made.
        if (getView() != null) {
            // Replaces the adapter's data and redraws; empty-view toggling mirrors initVariables.
            mAdapter.setNewData(curCardList);
            llEmpty.setVisibility(curCardList.isEmpty() ? View.VISIBLE : View.GONE);
            rvDevice.setVisibility(curCardList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the device of each card in current adapter order, so drags and move-to-top are
     * reflected; empty before the adapter exists.
     */
    public List<DeviceModel> getAllList() {
        List<DeviceModel> objects = new ArrayList<>();

        if (mAdapter != null) {
            for (CardBean cardBean : mAdapter.getData()) {
                objects.add(cardBean.deviceModel);
            }
        }

        return objects;
    }

    /**
     * isDisable true skips disabled cards, false counts them. If the adapter is not built yet the
     * exception is caught and an empty list is returned.
     */
    public List<DeviceModel> getCheckList(boolean isDisable) {
        List<DeviceModel> objects = new ArrayList<>();

        try {
            for (CardBean cardBean : mAdapter.getData()) {
                if (!isDisable || cardBean.enable) {
                    if (cardBean.cardCheck) {
                        objects.add(cardBean.deviceModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    /**
     * Diffs the enabled cards against mSelectList, keyed by local device id: 0 when checked now
     * but not a member at start, 1 when unchecked now but a member. With start [5] and only device
     * 7 checked, 7 maps to 0 and 5 to 1; unchanged and disabled cards are left out.
     */
    public Map<Integer, Integer> getUpdateList() {
        Map<Integer, Integer> map = new HashMap<>();

        try {
            for (CardBean cardBean : mAdapter.getData()) {
                if (cardBean.enable) {
                    DeviceModel deviceModel = cardBean.deviceModel;
                    if(cardBean.cardCheck && !mSelectList.contains(deviceModel.getDeviceId())){
                        map.put(deviceModel.getLocalDid(),0);
                    }
                    if(!cardBean.cardCheck && mSelectList.contains(deviceModel.getDeviceId())){
                        map.put(deviceModel.getLocalDid(),1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void checkAll(boolean isCheck) {
        mAdapter.checkAll(isCheck);

        // Posts the same event as a single click, so the host's counts stay in step.
        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(22233).append(isCheckAll()).append(getCheckNum(true)));
    }

    /**
     * Disabled cards are ignored, so an empty list or one of only disabled cards reports true.
     */
    public boolean isCheckAll() {
        for (CardBean cardBean : mAdapter.getData()) {
            if (cardBean.enable && !cardBean.cardCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * isDisable true counts only enabled checked cards; false counts every checked card.
     */
    public int getCheckNum(boolean isDisable) {
        int num = 0;

        for (CardBean cardBean : mAdapter.getData()) {
            if (isDisable && !cardBean.enable) {
                continue;
            }

            if (cardBean.cardCheck) {
                num++;
            }
        }
        return num;
    }

    public int getCurRid() {
        return curRid;
    }

    /**
     * Changes only the field; the room id in the arguments is updated separately by
     * RoomPagerAdapter.
     */
    public void setCurRid(int curRid) {
        this.curRid = curRid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.d(TAG, "onDestroyView() called" + this);
        // After unbinding, the bound views must not be touched until initView binds again.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(TAG, "onDestroy() called " + this + " curRid=[" + curRid + "]");
    }
}
