/*
 * Drives the screen that scans for Bluetooth mesh devices of the product chosen for adding,
 * registers each one locally and in the mesh layer, then lets the user put them into a room and a
 * group. initVariables asks for location and Bluetooth permissions, and the permission callback's
 * onFinish starts the scan. Each found device that matches the chosen product becomes a row in
 * mAdapter. When the user confirms, that list is walked again to set room ids and group
 * membership. The tip link cycles Bluetooth, and the Bluetooth state events from the event bus
 * restart the scan.
 */
package com.dradafen.radar.activity.add;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.SoundPoolUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.AddBleDeviceManager;
import com.dradafen.radar.iot.ConnectHelper;
import com.dradafen.radar.iot.OnTaskListener;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.mesh.MeshSubscribe;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙设备配网界面
 */
public class AddBleDeviceActivity extends BaseActionActivity {
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_menu)
    TextView tbMenu;
    @BindView(R.id.tv_room_hint)
    TextView tvRoomHint;
    @BindView(R.id.rv_room)
    RecyclerView rvRoom;
    @BindView(R.id.tv_group_hint)
    TextView tvGroupHint;
    @BindView(R.id.rv_group)
    RecyclerView rvGroup;
    /**
     * Made visible by btFun1 once scanning stops.
     */
    @BindView(R.id.rl_room)
    RelativeLayout rlRoom;
    @BindView(R.id.iv_config_progress)
    ImageView ivConfigProgress;
    @BindView(R.id.iv_config_success)
    ImageView ivConfigSuccess;
    @BindView(R.id.tv_guide)
    TextView tvGuide;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    /**
     * Made visible in onStep after a device is added; its click ends scanning.
     */
    @BindView(R.id.bt_fun1)
    Button btFun1;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    /**
     * Underlined link that stops the scan and asks the system to switch Bluetooth off, which
     * starts the restart cycle handled in onEventMainThread.
     */
    @BindView(R.id.tv_tip)
    TextView tvTip;

    //设备添加列表
    AddBleAdapter mAdapter;
    //房间adapter
    RoomAdapter mRoomAdapter;
    //分组
    GroupAdapter mGroupAdapter;
    boolean isConfig;
    String addPid;

    /**
     * Inflates the layout, binds the annotated views and subscribes to the event bus before any
     * view is touched. The title is built from the product chosen in ViewDataHelper, e.g. 添加
     * followed by its name.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_add_ble_device, null);
        setContentView(view);
        ButterKnife.bind(this);
        registerEventBus();
        initBlackStatusBar();

        getStartType();

        //获取当前要添加的产品名称
        int res = ViewDataHelper.getInstance().getAddDevice().getDeviceConfig().getDeviceProductName("");
        // res is a string resource id, so getString turns it into the product name.
        String name = getString(res);
        tbTitle.setText("添加" + name);

        // setFlags replaces the paint flags with just the underline flag, so the tip reads as a
        // link.
        tvTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Creates the three list adapters and wires the tip link. The permission check is requested
     * last: the scan only starts from the permission callback, so mAdapter and the views must
     * already exist.
     */
    @Override
    protected void initVariables() {
        mAdapter = new AddBleAdapter();
        rvDevice.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvDevice.setAdapter(mAdapter);
        // Shows the empty_device layout while no device has been found.
        mAdapter.setEmptyView(R.layout.empty_device, rvDevice);

        mRoomAdapter = new RoomAdapter();
        // Rooms and groups are laid out in three-column grids.
        rvRoom.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvRoom.setAdapter(mRoomAdapter);

        mGroupAdapter = new GroupAdapter();
        rvGroup.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvGroup.setAdapter(mGroupAdapter);

        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the spinner and the scan before Bluetooth is cycled, so no scan runs while
                // the adapter goes down.
                ivConfigProgress.clearAnimation();
                AddBleDeviceManager.getInstance().stop();

                try {
                    tvGuide.setText("重启蓝牙中...");

                    // Asks the system to switch Bluetooth off. The STATE_BLE_DISABLE event then
                    // requests it back on, and STATE_BLE_ENABLE restarts the scan. If starting the
                    // intent throws, the user is told to restart Bluetooth by hand.
                    Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                    startActivityForResult(enableBtIntent, 10001);
                } catch (Exception e) {
                    ToastUtils.show("重启蓝牙失败，请手动重启蓝牙");
                }

            }
        });

        //打开[位置信息]及蓝牙权限
        initLocationPermission();
    }

    /**
     * Location is always requested. On API 31 and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
     * added because they are runtime permissions there. Results arrive in permissionCallback.
     */
    private void initLocationPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.key_0510), R.drawable.permission_ic_location));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//31
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_SCAN, "扫描", R.drawable.permission_ic_sensors));
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_CONNECT, "连接", R.drawable.permission_ic_sensors));
        }

        HiPermission.create(mContext)
                .permissions(permissionItems)
                .style(R.style.PermissionDefaultGreenStyle)
                .checkMutiPermission(permissionCallback);
    }

    /**
     * A room tap selects that room. A group tap toggles that group, except the last group cell,
     * which opens a dialog to create a new group of type 4.
     */
    @Override
    protected void initListener() {
        mRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mRoomAdapter.check(position);
            }
        });
        mGroupAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The last item is the create-group entry, so every other position is a real group.
            // Tapping the checked group again clears the selection, e.g. with checkId 7, tapping
            // the item whose id is 7 unchecks all.
            if(position != mGroupAdapter.getData().size() - 1){
                if (mGroupAdapter.getCheckId() == mGroupAdapter.getItem(position).id) {
                    mGroupAdapter.unCheckAll();
                } else {
                    mGroupAdapter.check(position);
                }
            } else {
                //最后一项：新建分组
               final int groupNameIndex = SpData.getInstance().getGroupNameIndex(4) + 1;
               String groupName = AppHelper.getGroupTypeName(4) + groupNameIndex;

                AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, groupName, text -> {
                    // Names containing a character matched by emoji are rejected first, then blank
                    // or whitespace-only names.
                    Matcher emojiMatcher = emoji.matcher(text);
                    if (emojiMatcher.find()) {
                        Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                        ToastUtils.show(R.string.key_0024);
                        return;
                    }
                    // Creates the group with no devices at the type-4 group address from SpData.
                    // It clears the selection, then inserts the new item at size()-1 so the create
                    // entry stays last.
                    int groupAddress = SpData.getInstance().getGroupAddressIndex(4);
                    GroupModel groupModel = GroupDataManager.getInstance().createGroup(text, groupAddress, new ArrayList<>(), 4);
                    mGroupAdapter.unCheckAll();
                    ItemBean itemBean = new ItemBean(groupModel.getGroupId(), true, groupModel.getGroupName());
                    itemBean.model = groupModel;
                    mGroupAdapter.addData(mGroupAdapter.getData().size()-1,  itemBean);
                    SpData.getInstance().setGroupNameIndex(4, groupNameIndex);
                });

                alertEditDialog.setView(new EditText(mContext));
                alertEditDialog.show();

            }

        });
    }


    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


    //权限回调
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            LogUtil.d(TAG, "onClose called with");
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "onFinish called with");
            start();
        }

        @Override
        public void onDeny(String permission, int position) {
            LogUtil.d(TAG, "onDeny() called with: permission = [" + permission + "], position = [" + position + "]");
        }

        @Override
        public void onGuarantee(String permission, int position) {
            LogUtil.d(TAG, "onGuarantee() called with: permission = [" + permission + "], position = [" + position + "]");
        }

        @Override
        public void onFinishDenyPermissions(List<PermissionItem> permissionItems) {
            ToastUtils.show("权限被拒绝后无法正常扫描及连接到设备，请到权限中打开");
        }
    };
    /**
     * Sets the searching text, rotates the progress image and starts AddBleDeviceManager. Each
     * discovered device arrives through onStep; onSuccess and onFail do nothing here. start runs
     * again after a Bluetooth restart, and mAdapter is not cleared, so rows from earlier runs
     * stay.
     */
    private void start() {
        tvGuide.setText(R.string.key_0189);
        AppHelper.startRotate(ivConfigProgress, 3000);
        AddBleDeviceManager.getInstance().start(new OnTaskListener() {
            @Override
            public void onStep(int step, Object obj) {
                // A null payload carries no device and is ignored.
                if (obj == null)
                    return;
                // The device's pid is looked up in the manifest, and the device is dropped unless
                // AppHelper.checkClassMath accepts it for the product being added.
                BleDevice bleDevice = (BleDevice) obj;
                //查找设备对应的pid element
                BaseDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(bleDevice.getPid());
                //当前设备的pid是否是添加的设备
                if (!AppHelper.checkClassMath(ViewDataHelper.getInstance().getAddDevice(), deviceManifest)) {
                    LogUtil.i(TAG, "pid not math ble pid = " + bleDevice.getPid() + " add pid = " + addPid);
                    return;
                }
                DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(bleDevice.getDid());
                boolean isOnline = MeshManager.getInstance().isLogin();
                // If the device id is already stored, the record is deleted and recreated for this
                // pairing, removed from its groups by device id and updated in the mesh layer.
                // Otherwise a new record is created and added to the mesh layer.
                if (deviceModel != null) {
                    //删除本地设备后重新创建
                    DeviceDataManager.getInstance().deleteDevice(deviceModel.getDeviceId());
                    deviceModel = DeviceDataManager.getInstance().createDevice(bleDevice, isOnline);
                    GroupDataManager.getInstance().removeDevice(deviceModel.getDeviceId());
                    //更新 MeshSDK内 的 deviceInfo
                    MeshManager.getInstance().updateDevice(deviceModel);
                } else {
                    deviceModel = DeviceDataManager.getInstance().createDevice(bleDevice, isOnline);
                    //添加到MeshSdk
                    MeshManager.getInstance().addDevice(deviceModel);
                }
                // If the mesh is not yet logged in, it connects directly to this device.
                if (!MeshManager.getInstance().isLogin()) {
                    MeshManager.getInstance().connect(bleDevice.getDevice());
                }
                // Each row shows the product name, card icon and MAC. model holds the DeviceModel
                // used later to save room and group, and obj holds the raw BleDevice.
                ItemBean itemBean = new ItemBean();
                itemBean.itemTitle = App.getApp().getString(ManifestManager.getInstance().getDeviceProductName(bleDevice.getPid()));
                itemBean.itemIcon = AppHelper.getDeviceCardIcon(deviceModel.getProductId(), false, 2);
                itemBean.itemHint = bleDevice.getMac();
                itemBean.model = deviceModel;
                itemBean.obj = bleDevice;
                mAdapter.addData(itemBean);
                SoundPoolUtil.getInstance(mContext).play(1);
                // The guide shows the running count, e.g. a third device formats key_0245 with 3.
                tvGuide.setText(String.format(getString(R.string.key_0245), mAdapter.getData().size()));
                btFun1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFail(String code, Object obj) {

            }
        });
    }

    /**
     * btFun1 ends scanning and shows the room area and the menu action. The menu action stores the
     * chosen room on every added device. It then either adds the devices to the chosen group, or
     * posts SY_DEVICE_ADD and closes.
     */
    @OnClick({R.id.tb_back, R.id.tb_menu, R.id.bt_fun1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                onBackPressed();
                break;
            case R.id.bt_fun1:
                ivConfigProgress.clearAnimation();
                AddBleDeviceManager.getInstance().stop();
                rlRoom.setVisibility(View.VISIBLE);
                tbMenu.setVisibility(View.VISIBLE);
                tbMenu.setText(R.string.key_0145);
                // Lets the mesh layer reconnect by itself now that scanning has stopped.
                MeshManager.getInstance().autoConnect();
                break;
            case R.id.tb_menu:
                // -1 means no room is chosen, so devices keep their current room.
                int rid = -1;
                if (mRoomAdapter != null) {
                    rid = mRoomAdapter.getCheckId();
                }
                if (rid != -1) {
                    for (ItemBean datum : mAdapter.getData()) {
                        DeviceModel deviceModel = (DeviceModel) datum.model;
                        if (deviceModel != null) {
                            deviceModel.setRoomId(mRoomAdapter.getCheckId());
                            deviceModel.save();
                        }
                    }
                }
                // Group setup goes through the mesh. When logged in, it saves at once. Otherwise
                // ConnectHelper waits, and saveGroup runs both on connect and on timeout.
                if (mGroupAdapter.getCheckId() != -1) {
                    if (MeshManager.getInstance().isLogin()) {
                        showProgress(R.string.key_0125, false);
                        saveGroup();
                    } else {
                        LogUtil.i(TAG, "delayToConnect() called");
                        showProgress(R.string.key_0100, false);
                        ConnectHelper.getInstance().delayToConnect(new ConnectHelper.OnConnectListener() {
                            @Override
                            public void onConnected() {
                                updateProgressMsg(getString(R.string.key_0125));
                                LogUtil.i(TAG, "onConnected() called");
                                saveGroup();
                            }

                            @Override
                            public void onTimeout() {
                                LogUtil.i(TAG, "onTimeout() called");
                                saveGroup();
                            }
                        });
                    }
                } else {
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the group subscription for every added device and finishes when onConfig reports. Type
     * 4 allows at most 32 devices and type 5 at most 20, e.g. 33 devices in a type-4 group shows
     * key_0445 and nothing is sent. It relies on a checked group, which the caller ensures.
     */
    private void saveGroup() {
        GroupModel groupModel = (GroupModel) mGroupAdapter.getCheck().model;
        List<DeviceModel> modelList = new ArrayList<>();
        if (groupModel.getGroupType() == 4 && mAdapter.getData().size() > 32) {
            dismissProgress();
            ToastUtils.show(getString(R.string.key_0445));
            return;
        } else if (groupModel.getGroupType() == 5 && mAdapter.getData().size() > 20) {
            dismissProgress();
            ToastUtils.show(getString(R.string.key_0446));
            return;
        }
        for (ItemBean datum : mAdapter.getData()) {
            // Rows are cast back to DeviceModel; onStep gives each row one.
            modelList.add((DeviceModel) datum.model);
        }
        MeshManager.getInstance().addGroup(modelList, groupModel.getGroupLocalId(), new MeshSubscribe.OnGroupConfigListener() {
            @Override
            public void onConfig(List<MeshSubscribe.GroupSub> meshList, boolean suc) {
                // Local group membership is updated from the per-device results even when some
                // failed; the toast picks key_0126 or key_0416 by suc.
                GroupDataManager.getInstance().updateGroupDevice(groupModel, meshList);
                dismissProgress();
                ToastUtils.show(suc ? App.getApp().getString(R.string.key_0126) : getString(R.string.key_0416));
                postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
                finish();

            }

            @Override
            public void onProgress(int sum, int position, boolean suc) {
                // The progress text appends position/sum, e.g. 2/5.
                updateProgressMsg(getString(R.string.key_0125) + position + "/" + sum);
            }
        });
    }

    /**
     * STATE_BLE_ENABLE waits 500 ms, idles the mesh service and restarts the scan.
     * STATE_BLE_DISABLE waits 500 ms and asks the user to turn Bluetooth back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        switch (event.what) {
            case EventMsgObject.STATE_BLE_ENABLE:
                //重启蓝牙完成，继续scan
                ToastUtils.show("蓝牙已开启，开始扫描");
                tvTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MeshService.getInstance().idle(true);
                        start();
                    }
                }, 500);
                break;
            case EventMsgObject.STATE_BLE_DISABLE:
                //蓝牙已关闭，请求重新开启
                ToastUtils.show("蓝牙已关闭，停止扫描");
                tvTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 10001);
                    }
                }, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivConfigProgress.clearAnimation();
        AddBleDeviceManager.getInstance().stop();
        MeshManager.getInstance().autoConnect();
    }

    @Override
    public void onBackPressed() {
        AlertMsgCenterDialog dialog = new AlertMsgCenterDialog(mContext, getString(R.string.key_0188), v -> {
            postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
            super.onBackPressed();
        });
        dialog.show();
    }
}
