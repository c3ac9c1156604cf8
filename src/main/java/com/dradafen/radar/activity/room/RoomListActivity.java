/*
 * Lists the rooms of one home and lets the user open, create, bulk-delete and reorder them. The
 * screen has three modes held in RoomListAdapter's state. In normal mode a tap opens
 * RoomEditActivity. A long press enters edit mode, where taps tick rooms and the bottom menu
 * offers select-all, delete and cancel. In sort mode rows move by drag or by a per-row button, and
 * the toolbar menu saves the order. initVariables must run before initListener because the
 * listeners use mAdapter; deleting or saving the order writes through RoomDataManager and posts
 * SY_ROOM_UPDATE.
 */
package com.dradafen.radar.activity.room;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.OnRecyclerItemClickListener;
import com.dradafen.radar.ui.RecyItemTouchHelperCallback;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListActivity extends BaseActionActivity {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.item_select_all)
    TextView itemSelectAll;
    @BindView(R.id.ll_bottom_menu)
    RelativeLayout llBottomMenu;

    private RoomListAdapter mAdapter;
    /**
     * Created in initListener; the long-press handler in sort mode switches its dragging on.
     */
    RecyItemTouchHelperCallback itemTouchHelperCallback;
    /**
     * Home id taken from the start type; it scopes the adapter, the rooms opened or created, the
     * default-room lookups and the device and group scans.
     */
    int curHid;
    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_room_manager, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleAndMenu(getString(R.string.key_0137), getString(R.string.key_0233));
    }

    @Override
    protected void initVariables() {
        curHid = getStartType();
        mAdapter = new RoomListAdapter(curHid);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mAdapter.getState() == RoomListAdapter.STATE_NORMAL) {
                // Opens RoomEditActivity with the tapped room's id and this home id.
                startActivity(RoomEditActivity.class, mAdapter.getItem(position).id,curHid);
            } else if (mAdapter.getState() == RoomListAdapter.STATE_EDIT) {
                mAdapter.check(position);
                updateSelectAll();
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (mAdapter.getState() == RoomListAdapter.STATE_NORMAL) {
                // changeMenu clears every tick when entering edit mode, before the bottom menu
                // appears and the select-all label is refreshed.
                mAdapter.changeMenu(RoomListAdapter.STATE_EDIT);
                llBottomMenu.setVisibility(View.VISIBLE);
                updateSelectAll();
            } else if (mAdapter.getState() == RoomListAdapter.STATE_SORT) {
                // In sort mode a long press only enables dragging; the mode itself is unchanged.
                itemTouchHelperCallback.setCanDrag(true);
            }
            return true;
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_sort) {
                    // Moves the tapped row to the top by swapping it down one slot at a time,
                    // shifting the rows above it down by one. Example: [A,B,C,D] tapped at 3 swaps
                    // (3,2), (2,1), (1,0) and gives [D,A,B,C].
                    for (int i=position; i>0; --i) {
                        Collections.swap(adapter.getData(), i, i-1);
                    }
                    //移动前和移动后位置交换
                    mAdapter.notifyItemMoved(position, 0);
                    // The full rebind is needed because convert hides the sort button only at
                    // layout position 0, so the row pushed off the top must get its button back.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        itemTouchHelperCallback = new RecyItemTouchHelperCallback(mAdapter,
                false,false);
        itemTouchHelperCallback.setOnDragFinishListener(new RecyItemTouchHelperCallback.OnDragFinishListener() {
            @Override
            public void onDragFinish() {
                try{
                    // Rebinding after a drag updates which row hides its sort button; any
                    // exception from the notify is printed and ignored.
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rv);

        // A long press on any row asks the ItemTouchHelper to start dragging that row; plain taps
        // do nothing here.
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                LogUtil.d(TAG, "onLongClick() called with: mAdapter.getState()  = [" + mAdapter + "]");
                itemTouchHelper.startDrag(vh);
            }
        });

        // This registration replaces the anonymous listener set above, so this lambda is the one
        // the adapter calls; it performs the same move-to-top.
        mAdapter.setOnItemChildClickListener((adapter,view,position)->{
                if (view.getId() == R.id.item_sort) {
                    for (int i=position; i>0; --i) {
                        Collections.swap(mAdapter.getData(), i, i-1);
                    }
                    //移动前和移动后位置交换
                    mAdapter.notifyItemMoved(position, 0);
                    mAdapter.notifyDataSetChanged();
                }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the rooms every time the screen comes back, so changes made in RoomEditActivity
        // show up; the rebuilt items start unticked.
        mAdapter.refresh();
    }

    @OnClick({R.id.item_select_all, R.id.item_sort, R.id.item_delete, R.id.item_cancel, R.id.tb_left_menu, R.id.tb_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tb_left_menu://取消编辑 || 取消排序
                // Returns the adapter to normal mode from edit or sort; the bottom menu's
                // visibility is not changed here.
                setBackAndMenu(getString(R.string.key_0115), getString(R.string.key_0233), false);
                mAdapter.changeMenu(RoomListAdapter.STATE_NORMAL);
                break;

            case R.id.tb_menu://进入创建界面(正常) || 保存排序(排序)

                if (mAdapter.getState() == RoomListAdapter.STATE_SORT) {
                    Map<Integer, Integer> map = new HashMap<>();
                    //未分房间置顶
                    map.put(SpData.getInstance().getDefaultRoomId(curHid), 1);
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        ItemBean itemBean = mAdapter.getItem(i);
                        //1：defaultRoomId 未分房间
                        //用户房间从2开始计数
                        map.put(itemBean.id, (i + 2));
                    }
                    RoomDataManager.getInstance().updateRoomSort(map);
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_ROOM_UPDATE));
                    ToastUtils.show(R.string.key_0126);
                    finish();
                } else {
                    // Outside sort mode the same button opens RoomEditActivity with room id 0 to
                    // create a room.
                    startActivity(RoomEditActivity.class, 0,curHid);
                }

                break;

            case R.id.item_sort://进入排序(正常)

                llBottomMenu.setVisibility(View.GONE);
                mAdapter.changeMenu(RoomListAdapter.STATE_SORT);
                setBackAndMenu(getString(R.string.key_0115), getString(R.string.key_0145), true);
                break;

            case R.id.item_select_all:
                // If every room is ticked all are cleared, otherwise all are ticked.
                mAdapter.checkAll(!mAdapter.isAllCheck());
                updateSelectAll();
                break;

            case R.id.item_delete:
                List<Integer> list = mAdapter.getCheckIds();
                if (list.size() == 0) {
                    ToastUtils.show(R.string.key_0502);
                    return;
                }
                // Nothing is deleted until the dialog's confirm callback runs; it removes the ids
                // that were ticked when delete was pressed.
                AlertMsgCenterDialog alertMsgCenterDialog = new AlertMsgCenterDialog(mContext, getString(R.string.key_0503), v -> {
                    for (Integer rid : list) {
                        RoomDataManager.getInstance().deleteRoom(rid);
                        // Devices and groups of a deleted room are moved to the home's default
                        // room and saved one by one.
                        int dRid = SpData.getInstance().getDefaultRoomId(curHid);
                        // Scans the devices and groups of curHid, which need not be the current
                        // home; only a matching room id selects an item.
                        for (DeviceModel model : DeviceDataManager.getInstance().getDeviceListForHome(curHid)) {
                            if (model.getRoomId() == rid) {
                                model.setRoomId(dRid);
                                model.save();
                            }
                        }
                        for (GroupModel model : GroupDataManager.getInstance().getGroupListForHome(curHid)) {
                            if (model.getRoomId() == rid) {
                                model.setRoomId(dRid);
                                model.save();
                            }
                        }
                        // Removes the row with this id; an id not in the list is ignored.
                        mAdapter.removeItem(rid);
                    }
                    // Once every ticked room is gone the list returns to normal mode and listeners
                    // elsewhere are told rooms changed.
                    mAdapter.changeMenu(RoomListAdapter.STATE_NORMAL);
                    llBottomMenu.setVisibility(View.GONE);
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_ROOM_UPDATE));
                    ToastUtils.show(R.string.key_0174);
                });
                alertMsgCenterDialog.show();
                break;
            case R.id.item_cancel:
                setTitleAndMenu(getString(R.string.key_0137), getString(R.string.key_0233));
                llBottomMenu.setVisibility(View.GONE);
                mAdapter.changeMenu(RoomListAdapter.STATE_NORMAL);
                break;
        }
    }

    private void updateSelectAll() {
        // The label shows key_0150 when isAllCheck is true, which includes an empty list, and
        // key_0151 otherwise.
        if (mAdapter.isAllCheck()) {
            itemSelectAll.setText(R.string.key_0150);
        } else {
            itemSelectAll.setText(R.string.key_0151);
        }
    }
}
