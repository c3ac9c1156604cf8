/*
 * Shows the devices of one group as a list and lets the user open, blink, re-add, remove or move
 * them. initVariables looks the group up by the start value, and getItemBeans turns its members
 * into rows; that rebuild runs on every resume and after each change. A long press enters edit
 * mode, where taps toggle checks and the bottom menu acts on the checked rows until cancel or
 * hideMenu leaves it. Membership changes go through MeshManager.updateGroup, whose callback writes
 * the result into mModel and then refreshes the list on the UI thread.
 */
package com.dradafen.radar.activity.group;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.GroupHelper;
import com.dradafen.radar.common.event.EventGroup;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.mesh.bean.EmptyCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.dradafen.radar.ui.dialog.MoveDeviceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description：管理群组设备
 */
public class GroupDeviceActivity extends BaseActionActivity {

    /**
     * Group being shown; getItemBeans and both updateGroup calls dereference it without a null
     * check, so the lookup in initVariables has to find the group.
     */
    GroupModel mModel;
    GroupDeviceAdapter mAdapter;

    @BindView(R.id.rl_menu_bottom)
    RelativeLayout rlMenuBottom;
    @BindView(R.id.menu_all)
    TextView menuAll;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_group_device, null);
        setContentView(v);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0167));

    }

    @Override
    protected void initVariables() {
        // The start value is used as the group id. rv must already be bound here, which initView
        // does.
        int id = getStartType();
        mModel = GroupDataManager.getInstance().getGroupForId(id);

        List<ItemBean> list = getItemBeans();
        mAdapter = new GroupDeviceAdapter(list);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
    }

    /**
     * Builds one row per group member, in member order. Members whose device is no longer in
     * DeviceDataManager are skipped, so a group of 5 members with one deleted device yields 4
     * rows.
     */
    private List<ItemBean> getItemBeans() {
        List<ItemBean> list = new ArrayList<>();
        for (GroupDevice groupDevice : mModel.getGroupDeviceList()) {

            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
            if (deviceModel == null)
                continue;
            ItemBean item = new ItemBean();
            item.id = deviceModel.getDeviceId();
            item.itemIcon = AppHelper.getDeviceCardIcon(deviceModel.getProductId(), false, 2);
            // Offline devices keep their name but pass through getOfflineString; the adapter
            // renders titles with Html.fromHtml.
            item.itemTitle = deviceModel.isOnline() ? deviceModel.getDeviceName() : AppHelper.getOfflineString(deviceModel.getDeviceName());
            item.model = deviceModel;
            item.itemHint = AppHelper.getRoomName(deviceModel.getRoomId());
            // The member's group status is copied into state, and a value of 2 makes the adapter
            // show the error button for that row.
            item.state = groupDevice.getGroupDeviceStatus();
            list.add(item);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up name, online-state or room changes made while another
        // screen was in front.
        mAdapter.setNewData(getItemBeans());
    }

    @Override
    protected void initListener() {

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                rlMenuBottom.setVisibility(View.VISIBLE);
                rlMenuBottom.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_in));
                // setEditMode clears every check, so the count written to the title right after is
                // always 0; the pressed row is not checked.
                mAdapter.setEditMode(true);
                tbTitle.setText(String.format(getString(R.string.key_0184), mAdapter.getCheckNum()));
                return true;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap only toggles the check. For example, with 3 rows and 2
                // already checked, tapping the third makes isCheckAll true, so the label switches
                // to key_0150 and the title count becomes 3.
                if (mAdapter.isEditMode()) {
                    mAdapter.check(position);
                    menuAll.setText(mAdapter.isCheckAll() ? R.string.key_0150 : R.string.key_0151);
                    tbTitle.setText(String.format(getString(R.string.key_0184), mAdapter.getCheckNum()));
                    return;
                }

                ItemBean item = mAdapter.getItem(position);
                DeviceModel model = (DeviceModel)item.model;
                String pid = model.getProductId();
                // Opening a device needs both a manifest for its product id and an activity class
                // in it; if either is missing, the tap does nothing.
                BaseDeviceManifest manifest = AppHelper.getDeviceManifest(pid);
                if (manifest != null) {
                    Class activityClass = manifest.getDeviceConfig().getDeviceActivityClass();
                    if (activityClass != null) {

                        startActivity(activityClass, model.getDeviceId());
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_blink) {
                    // The blink result is ignored, since both callbacks are empty.
                    MeshDeviceHelper.getInstance().blink(mAdapter.getItem(position).id, new ResultCallBack() {
                        @Override
                        public void onSuccess(Object bean) {

                        }

                        @Override
                        public void onError(String code, String msg) {

                        }
                    });

                } else if (view.getId() == R.id.item_error) {
                    new AlertMsgCenterDialog(mContext, getString(R.string.key_0168), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showProgress(getString(R.string.key_0169));
                            //群组绑定 0添加 1删除
                            Map<Integer, Integer> map = new HashMap<>();
                            // Every row in state 2 is sent back with action 0 (add). Keys are
                            // local device ids, so a repeated id collapses into one entry.
                            for (ItemBean itemBean : mAdapter.getData()) {
                                if (itemBean.state == 2) {
                                    DeviceModel deviceModel = (DeviceModel) itemBean.model;
                                    map.put(deviceModel.getLocalDid(), 0);
                                }
                            }

                            // On completion the mesh results replace the stored member states
                            // before the list is rebuilt. The flag s only chooses which toast is
                            // shown.
                            MeshManager.getInstance().updateGroup(map, mModel.getGroupLocalId(), new MeshSubscribe.OnGroupConfigListener() {
                                @Override
                                public void onConfig(List<MeshSubscribe.GroupSub> meshGroups, boolean s) {
                                    //更新组内设备到数据库
                                    mModel.updateDeviceListState(meshGroups);
                                    mModel.save();

                                    // Posting to rv moves the adapter, toast and progress updates
                                    // onto the UI thread, whichever thread the callback arrives
                                    // on.
                                    rv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAdapter.setNewData(getItemBeans());
                                            ToastUtils.show(getString(s ? R.string.key_0434 : R.string.key_0435));
                                            dismissProgress();
                                        }
                                    });

                                }

                                @Override
                                public void onProgress(int sum, int progress, boolean isSuc) {
                                    // Appends a running count to the message, e.g. 2 of 5 members
                                    // done gives the key_0169 text followed by "2/5".
                                    updateProgressMsg(getString(R.string.key_0169) + progress + "/" + sum);
                                }
                            });
                        }
                    }).show();
                }
            }
        });

    }

    @OnClick({R.id.menu_all, R.id.menu_delete, R.id.menu_cancel, R.id.menu_move})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_all:
                // Toggles the selection as a whole: if every row is checked, all are unchecked,
                // otherwise all are checked. An empty list counts as fully checked, so it ends
                // unchecked.
                boolean isCheck = !mAdapter.isCheckAll();

                mAdapter.checkAll(isCheck);

                menuAll.setText(isCheck ? R.string.key_0150 : R.string.key_0151);
                tbTitle.setText(String.format(getString(R.string.key_0184), mAdapter.getCheckNum()));
                break;

            case R.id.menu_delete:
                onDelete();
                break;
            case R.id.menu_cancel:
                rlMenuBottom.setVisibility(View.GONE);
                rlMenuBottom.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_out));
                mAdapter.setEditMode(false);
                tbTitle.setText(getString(R.string.key_0167));
                break;
            case R.id.menu_move:
                // Moving needs at least one checked row; otherwise only a toast is shown.
                if (mAdapter.getCheckNum() == 0) {
                    ToastUtils.show(getString(R.string.key_0166));
                    return;
                }

                MoveDeviceDialog dialog = new MoveDeviceDialog(mContext, 0, new MoveDeviceDialog.DialogListener() {
                    @Override
                    public void onItemClick(int id, int num) {
                        showProgress(R.string.key_0485);

                        // This loop must run before hideMenu, because leaving edit mode clears
                        // itemCheck on every row.
                        for (ItemBean itemBean : mAdapter.getData()) {
                            if (itemBean.itemCheck) {
                                DeviceModel model = (DeviceModel) itemBean.model;
                                model.setRoomId(num);
                                model.save();
                            }
                        }

                        hideMenu();
                        mAdapter.setNewData(getItemBeans());
                        // The move is announced on the EventBus so other screens listening for
                        // this event can refresh.
                        EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_MOVE_TO_DEVICE));
                        dismissProgress();
                        ToastUtils.show(R.string.key_0486);
                    }

                });
                dialog.show();
                break;
        }
    }

    /**
     * Leaves edit mode and restores the default title; setEditMode(false) also clears all checks.
     */
    private void hideMenu() {
        tbTitle.setText(getString(R.string.key_0167));
        rlMenuBottom.setVisibility(View.GONE);
        rlMenuBottom.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.top_out));
        mAdapter.setEditMode(false);
    }

    /**
     * Removes the checked devices from the group after a confirmation dialog. Each one is sent
     * with action 1 (remove), keyed by local device id.
     */
    private void onDelete() {
        //群组绑定 0添加 1删除
        Map<Integer, Integer> map = new HashMap<>();
        for (ItemBean itemBean : mAdapter.getData()) {
            if (itemBean.itemCheck) {
                DeviceModel deviceModel = (DeviceModel) itemBean.model;
                map.put(deviceModel.getLocalDid(), 1);
            }
        }
        // An empty map means nothing is checked, so no dialog is shown.
        if (map.size() == 0) {
            ToastUtils.show(getString(R.string.key_0166));
            return;
        }


        new AlertMsgDialog(mContext, getString(R.string.key_0447), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(R.string.key_0173,false);

                MeshManager.getInstance().updateGroup(map, mModel.getGroupLocalId(), new MeshSubscribe.OnGroupConfigListener() {
                    @Override
                    public void onConfig(List<MeshSubscribe.GroupSub> meshGroups, boolean s) {

                        // Every returned entry is flagged subResult = true before the member list
                        // is written, whatever s reports.
                        for (MeshSubscribe.GroupSub meshGroup : meshGroups) {
                            meshGroup.subResult = true;
                        }

                        //更新到数据库
                        mModel.updateDeviceList(meshGroups);
                        mModel.save();

                        // hideMenu runs inside the posted task, after the map was already built,
                        // so clearing the checks here does not affect what was sent.
                        rv.post(new Runnable() {
                            @Override
                            public void run() {

                                hideMenu();

                                mAdapter.setNewData(getItemBeans());
                                // EventGroup(3) tells listeners the group's members changed.
                                EventBus.getDefault().post(new EventGroup(3));
                                ToastUtils.show(getString(R.string.key_0174));
                                dismissProgress();
                            }
                        });

                        //是否跟多联开关关联
                        if (mModel.getGroupType() == 6) {
                            int num = GroupHelper.getRelationGroupLightNum(mModel.getGroupId());
                            MeshGroupHelper.getInstance().syncRelation(mModel.getGroupId(), num, new EmptyCallBack());
                        }
                    }

                    @Override
                    public void onProgress(int sum, int progress, boolean isSuc) {

                        updateProgressMsg(getString(R.string.key_0173) + progress + "/" + sum);
                    }
                });
            }
        }).show();


    }
}
