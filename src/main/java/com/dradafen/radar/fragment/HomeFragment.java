/*
 * Drives the home screen of a Bluetooth mesh device app: a room tab strip over a pager of
 * device-list pages, a connection-state banner, search, and menus for adding devices, switching
 * homes, sending network-wide commands and cloud backup or restore. Connection state arrives as
 * EventMsgObject events on the main thread, and initStateView maps each one to banner text and a
 * colored dot. Device actions such as search, select all, delete, move and hiding the edit menu go
 * to the DeviceListFragment whose room id matches the current page, which getCurrentFragment
 * finds. Backup and restore pass through two confirmation dialogs and a permission request. The
 * chosen action waits in syncType until the permission callback runs it.
 */
package com.dradafen.radar.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.add.AddBleDeviceActivity;
import com.dradafen.radar.activity.add.AddRemoteControlActivity;
import com.dradafen.radar.activity.add.DeviceGuideActivity;
import com.dradafen.radar.activity.add.DeviceGuideActivity2;
import com.dradafen.radar.activity.area.AreaListActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.device.DeviceSortActivity;
import com.dradafen.radar.activity.device.MeshParamActivity;
import com.dradafen.radar.activity.group.GroupAddActivity;
import com.dradafen.radar.activity.room.RoomListActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.ScreenUtils;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BreakerManifest;
import com.dradafen.radar.common.manifest.Control8KeyManifest;
import com.dradafen.radar.common.manifest.ExistSensorManifest;
import com.dradafen.radar.common.manifest.GatewayManifest;
import com.dradafen.radar.common.manifest.LumManifest;
import com.dradafen.radar.common.manifest.RadarCarManifest;
import com.dradafen.radar.common.manifest.RadarManifest;
import com.dradafen.radar.common.manifest.RadarRoadManifest;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.BackupManager;
import com.dradafen.radar.iot.DeviceClashManager;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshGroupHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.HomeModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.dialog.AlertBottomActionDialog;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.dradafen.radar.ui.dialog.AlertMsgTopDialog;
import com.dradafen.radar.ui.dialog.AlertSceneCenterDialog;
import com.dradafen.radar.ui.popwindow.HomeAddPopupWindow;
import com.dradafen.radar.ui.popwindow.RoomDeviceMgrPopWindow;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.util.Arrays;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页主界面
 */

public class HomeFragment extends BaseActionFragment implements OnRefreshListener {

    @BindView(R.id.tv_home_name)
    TextView tvHomeName;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.iv_room_menu)
    ImageView ivRoomMenu;
    @BindView(R.id.tab_room)
    TabLayout tabRoom;
    @BindView(R.id.vp_device)
    ViewPager2 vpDevice;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.rl_state)
    RelativeLayout rlState;
    @BindView(R.id.tv_sync)
    TextView tvSync;

    /**
     * Holds the ButterKnife binding created in initView.
     */
    Unbinder unbinder;

    /**
     * Tags given to getCommonCallback so that, after a successful network command, callView knows
     * which setting to persist. Only cycle, cw, interval and light are stored; scene and find are
     * not.
     */
    final int type_scene = 1;
    final int type_light = 2;
    final int type_cw = 3;
    final int type_cycle = 4;
    final int type_interval = 5;
    final int type_find = 6;


    /**
     * Shared by showSync and permissionCallback. It is set to the chosen dialog position just
     * before the permission request and read later by onFinish. In syncData, 0 means backup and
     * any other value means restore.
     */
    int syncType = 0;

    /**
     * Supplies one page per room and maps a page position to a room id. Both the tab titles and
     * getCurrentFragment rely on that mapping.
     */
    private SupperFragmentStateAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        // Every @BindView field stays null until this bind call returns, so all later methods that
        // touch views depend on it.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        registerEventBus();
        initViewPager();
        ivRoomMenu.setColorFilter(getResources().getColor(R.color.black));
        tvHomeName.setText(AppHelper.getCurrentHomeName());

        // When Bluetooth is off at setup, this shows the red banner directly without waiting for a
        // state event. When Bluetooth is on, the banner keeps its layout visibility until
        // initStateView runs.
        if (!BleManager.getInstance().isBlueEnable()) {
            rlState.setVisibility(View.VISIBLE);
            tvState.setText(R.string.key_0335);
            ivState.setImageResource(R.drawable.shape_small_red);
            return;
        }
    }


    @Override
    protected void initListener() {
        //长按显示当前 mesh 参数
        ivState.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Gathers the current mesh's default network and application keys as hex and the
                // local provisioning address in decimal and four-digit hex (address 1 prints as
                // "1/0x0001"). It adds the sequence number and the MAC of the connected device,
                // one per line, and shows them in a message dialog. Returning true consumes the
                // long press so no click fires as well.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("netKey: [" + Arrays.bytesToHexString(MeshManager.getInstance().getCurMesh().getDefaultNetKey().key) + "]\n");
                stringBuffer.append("appKey: [" + Arrays.bytesToHexString(MeshManager.getInstance().getCurMesh().getDefaultAppKey().key) + "]\n");
                stringBuffer.append("provision: [" + MeshManager.getInstance().getCurMesh().localAddress + "/" + String.format("0x%04x", MeshManager.getInstance().getCurMesh().localAddress) + "]\n");
                stringBuffer.append("sno: [" + MeshManager.getInstance().getCurMesh().sequenceNumber + "]\n");
                stringBuffer.append("connect: [" + MeshManager.getInstance().getCurDeviceMac() + "]\n");

                new AlertMsgDialog(mContext, stringBuffer.toString(), null).show();
                return true;
            }
        });
        tvState.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens MeshParamActivity; returning true marks the long press as handled.
                startActivity(MeshParamActivity.class);
                return true;
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the current page on every change, deletions included, by passing the
                // whole current text to searchDevice.
                searchDevice(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vpDevice.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Clearing the box on a page change fires onTextChanged with an empty string. The
                // newly selected room's list is therefore also searched with "".
                edSearch.setText("");
            }
        });
    }


    /**
     * Maps a connection event to the banner, with checks in a fixed order. An enabling event wins
     * first, then Bluetooth being off overrides any event, then an empty or enable event or an
     * empty mesh hides the banner. Only after that do disconnect, scan, connecting and connected
     * choose the text and dot color. The banner is made visible first, so an event that matches
     * none of these leaves it visible with its previous text and dot.
     */
    private void initStateView(EventMsgObject event) {
        LogUtil.d(TAG, "initStateView() called with: event = [" + event + "]");
        rlState.setVisibility(View.VISIBLE);
        if (event.what == EventMsgObject.STATE_BLE_ENABLEING) {
            tvState.setText(getString(R.string.key_0444));
            ivState.setImageResource(R.drawable.shape_small_red);
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            tvState.setText(getString(R.string.key_0335));
            ivState.setImageResource(R.drawable.shape_small_red);
            return;
        }
        // The banner is hidden whenever the mesh is empty, whatever the event. Leaving it GONE is
        // what lets onFragmentResume later re-show the connected state.
        if ((event.what == EventMsgObject.STATE_BLE_EMPTY
                || event.what == EventMsgObject.STATE_BLE_ENABLE || MeshManager.getInstance().isMeshEmpty())) {
            rlState.setVisibility(View.GONE);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_DISCONNECT) {

            tvState.setText(getString(R.string.key_0340));
            ivState.setImageResource(R.drawable.shape_small_red);
            // The toast appears only when the stored connect-toast setting is on; the banner text
            // changes either way.
            if (SpData.getInstance().getConnectToast()) {
                ToastUtils.show(getString(R.string.key_0340));
            }
            return;
        }

        if (event.what == EventMsgObject.STATE_BLE_SCAN) {
            tvState.setText(getString(R.string.key_0337));
            ivState.setImageResource(R.drawable.shape_small_yellow);
            return;
        }
        if (event.what == EventMsgObject.STATE_BLE_CONNECTING) {
            tvState.setText(getString(R.string.key_0338));
            ivState.setImageResource(R.drawable.shape_small_yellow);
            return;
        }

        // Only this state turns the dot green. It is also the state onFragmentResume synthesizes.
        if (event.what == EventMsgObject.STATE_BLE_CONNECTED) {
            tvState.setText(getString(R.string.key_0339));
           if (SpData.getInstance().getConnectToast()) {
                ToastUtils.show(getString(R.string.key_0339));
            }
            ivState.setImageResource(R.drawable.shape_small_green);
            return;
        }


    }


    /**
     * 初始化分类viewpager
     */
    private void initViewPager() {
        mAdapter = new SupperFragmentStateAdapter(getActivityCustom());
        vpDevice.setAdapter(mAdapter);
        // Keeps up to four pages on each side of the current one created instead of rebuilding
        // them on swipe.
        vpDevice.setOffscreenPageLimit(4);
        //等同TabLayout中setupWithViewPager(viewPager)方法
        new TabLayoutMediator(tabRoom, vpDevice,
                true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab's title is the name of the room whose id the adapter holds at that
                // position.
                int rid = mAdapter.getItemRid(position);
                LogUtil.i(TAG, "rid: " + rid + " pageTitle: " + AppHelper.getRoomName(rid));
                tab.setText(AppHelper.getRoomName(rid));
            }
        }).attach();
        tabRoom.clearFocus();
        tabRoom.setTabIndicatorFullWidth(false);
        tabRoom.setSelectedTabIndicatorColor(AppHelper.getColor(R.color.text_black));

        // Loads the room pages after the mediator is attached. Home-load and room-update events
        // call this again later.
        mAdapter.dataUpdate();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        tvHomeName.setText(AppHelper.getCurrentHomeName());
        // Re-reads the home name on every resume and runs DeviceClashManager.checkSame.
        DeviceClashManager.getInstance().checkSame();

        // When the banner is hidden but the mesh reports a login, a synthetic connected event
        // re-shows the green state. This also shows the connected toast if that setting is on, and
        // an empty mesh hides the banner again.
        if (rlState.getVisibility() == View.GONE && MeshManager.getInstance().isLogin())
            initStateView(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_BLE_CONNECTED));

    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    /**
     * ButterKnife routes clicks on these five views here. tv_scene has no bound field and is
     * reached only through this annotation.
     */
    @OnClick({R.id.iv_add, R.id.tv_home_name, R.id.iv_room_menu, R.id.tv_scene, R.id.tv_sync})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_room_menu:
                showPopWindow();
                break;
            case R.id.tv_home_name:
                //选择 家庭
                showHomeSelectDialog();
                break;
            case R.id.iv_add:
                //添加设备、组、房间
                showAddPopup(ivAdd);
                break;
            case R.id.tv_scene:
                new AlertSceneCenterDialog(mContext, new AlertSceneCenterDialog.OnSceneListener() {
                    @Override
                    public void onListener(BaseQuickAdapter adapter, View view, int position, AlertSceneCenterDialog alertSceneCenterDialog) {
                        // Drops repeated taps that ButtonFastUtil reports as too fast for this
                        // view id, so a scene is not sent twice.
                        if (ButtonFastUtil.isFastDoubleClick(view.getId())) {
                            LogUtil.d(TAG, "onItemChildClick() called with: 快速点击情景过滤");
                            return;
                        }
                        // Positions are zero-based while the sent index is one-based: tapping the
                        // third row (position 2) sends {24, 3, 1}. The byte cast keeps only the
                        // low eight bits of the index.
                        int index = position + 1;
                        byte[] cmd = new byte[]{24, (byte) index, 1};
                        // Every command from this dialog goes through setRadarControl with 0 as
                        // its first argument. The callback also carries the type and index that
                        // callView needs.
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_scene, index));
                    }

                    @Override
                    public void onLight(int index) {
                        // The light, cw, cycle and interval handlers each send two bytes: a fixed
                        // first byte per handler followed by the dialog's index. For example,
                        // onCw(5) sends {41, 5}.
                        byte[] cmd = new byte[]{39, (byte) index};
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_light, index));
                    }

                    @Override
                    public void onCw(int index) {
                        byte[] cmd = new byte[]{41, (byte) index};
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_cw, index));
                    }

                    @Override
                    public void onCycle(int index) {
                        byte[] cmd = new byte[]{42, (byte) index};
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_cycle, index));
                    }

                    @Override
                    public void onInterval(int index) {
                        byte[] cmd = new byte[]{43, (byte) index};
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_interval, index));
                    }

                    @Override
                    public void onFind() {
                        byte[] cmd = new byte[]{44};
                        // Sends a single byte and passes a null index; callView has no case for
                        // find, so nothing is stored.
                        MeshGroupHelper.getInstance().setRadarControl(0, cmd, getCommonCallback(type_find,null));
                    }
                }).show();

                break;

            case R.id.tv_sync:
                showSync();
                break;


        }
    }


    /**
     * Shows the progress dialog as soon as the callback is built, which is before the matching
     * command is sent. The dialog therefore closes only through onSuccess or onError. Both results
     * are posted to tvHomeName, so the dialog, the stored value and the toast are handled on the
     * main thread whatever thread the callback runs on.
     */
    public ResultCallBack getCommonCallback(int type, Object index) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                tvHomeName.post(() -> {
                    dismissProgress();
                    // The value is persisted only on success, so a failed command leaves the
                    // stored setting unchanged.
                    callView(type,index);
                    ToastUtils.show(getString(R.string.key_0214));
                });
            }

            @Override
            public void onError(String code, String message) {
                tvHomeName.post(() -> {
                    dismissProgress();

                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

    /**
     * Stores the last successful index in app-wide preferences under a fixed key per command type.
     * For example, a successful onCycle(2) saves 2 under DATA_ALL_CYCLE. Scene and find types
     * match no case and save nothing.
     */
    private void callView(int type,Object index) {
        switch (type) {
            case type_cycle:
                SPUtil.put(App.getApp(),"DATA_ALL_CYCLE",index);
                break;

            case type_cw:
                SPUtil.put(App.getApp(),"DATA_ALL_CW",index);
                break;

            case type_interval:
                SPUtil.put(App.getApp(),"DATA_ALL_INTERVAL",index);
                break;
            case type_light:
                SPUtil.put(App.getApp(),"DATA_ALL_LIGHT",index);
                break;

        }


    }

    private void showSync() {
        // Backup and restore need a stored token. With none (null or empty, per TextUtils.isEmpty)
        // the user only sees a toast.
        boolean isBind = !TextUtils.isEmpty(SpData.getInstance().getToken());
        if (!isBind) {
            ToastUtils.show(getString(R.string.key_0319));
            return;
        }
        List<ItemBean> beanList = new ArrayList<>();
        beanList.add(new ItemBean(getString(R.string.key_0249)));
        beanList.add(new ItemBean(getString(R.string.key_0287)));
        // The chosen row's position (0 for the first, 1 for the second) picks the warning text and
        // later decides whether syncData backs up or restores.
        new AlertBottomActionDialog(mContext, beanList, new AlertBottomActionDialog.ListDialogListener() {
            @Override
            public void onItemClick(AlertBottomActionDialog listDialog, ItemBean itemBean, int position) {
                String msg = getString(position == 0 ? R.string.key_0289 : R.string.key_0290);
                new AlertMsgCenterDialog(mContext, msg, Color.RED, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second dialog repeats the same message with a re-confirm prefix.
                        // Only its confirm button moves the flow on.
                        String msg = "再次确认！" + getString(position == 0 ? R.string.key_0289 : R.string.key_0290);
                        new AlertMsgCenterDialog(mContext, msg, Color.RED, 18,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // syncType must be set before the permission request
                                        // because permissionCallback.onFinish reads this field
                                        // instead of receiving the position.
                                        syncType = position;
                                        initLocationPermission();

                                    }
                                }).show();

                    }
                }).show();
            }
        }).show();
    }

    private void syncData(int position) {
        // Position 0 uploads through setBackup; any other value restores through getBackup. Each
        // path opens its own progress dialog and closes it in both callback branches.
        if (position == 0) {
            //备份到云端
            showProgress(getString(R.string.key_0250));
            BackupManager.getInstance().setBackup(new ResultCallBack() {
                @Override
                public void onSuccess(Object data) {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0251));
                }

                @Override
                public void onError(String code, String message) {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0452));
                }
            });
        } else {
            //恢复备份
            showProgress(getString(R.string.key_0453));
            BackupManager.getInstance().getBackup(new ResultCallBack() {
                @Override
                public void onSuccess(Object data) {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0454));
                }

                @Override
                public void onError(String code, String message) {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0455));
                }
            });
        }
    }

    private void initLocationPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();

        // Fine location and external storage are requested on every version. From Android 12
        // (VERSION_CODES.S) the Bluetooth scan and connect permissions are added, and HiPermission
        // reports the outcome to permissionCallback.
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.key_0510), R.drawable.permission_ic_location));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.key_0511), R.drawable.permission_ic_storage));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_SCAN, "扫描", R.drawable.permission_ic_sensors));
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_CONNECT, "连接", R.drawable.permission_ic_sensors));
        }
        HiPermission.create(mContext)
                .permissions(permissionItems)
                .style(R.style.PermissionDefaultGreenStyle)
                .checkMutiPermission(permissionCallback);
    }


    /**
     * Only onFinish leads to a sync. Closing the request, or finishing with denials, ends the flow
     * with at most a toast, and each per-permission deny or grant is only logged.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            LogUtil.d(TAG, "onClose called with");
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "onFinish called with");
            syncData(syncType);
        }

        @Override
        public void onFinishDenyPermissions(List<PermissionItem> permissions) {
            ToastUtils.show(getString(R.string.key_0449));
        }

        @Override
        public void onDeny(String permission, int position) {
            LogUtil.d(TAG, "onDeny() called with: permission = [" + permission + "], position = [" + position + "]");
        }

        @Override
        public void onGuarantee(String permission, int position) {
            LogUtil.d(TAG, "onGuarantee() called with: permission = [" + permission + "], position = [" + position + "]");
        }
    };


    /**
     * PopWindow  展示
     */
    private void showPopWindow() {
        // Without an attached activity there is nothing to anchor the window to, so the method
        // returns without showing it.
        if (getActivityCustom() == null) {
            return;
        }

        // The room entry opens RoomListActivity with the current home id; the device entry opens
        // DeviceSortActivity.
        RoomDeviceMgrPopWindow popwindow = new RoomDeviceMgrPopWindow(getActivityCustom(), view -> {
            switch (view.getId()) {
                case R.id.item_room:
                    startActivity(RoomListActivity.class, AppHelper.getCurrentHomeId());
                    break;
                case R.id.item_device:
                    startActivity(DeviceSortActivity.class);
                    break;
            }

        });
        // Drops below the room menu icon, centered and shifted 16 dp to the left, converted to
        // pixels for the screen density.
        popwindow.showAsDropDown(ivRoomMenu, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                -ScreenUtils.dp2px(getActivityCustom(), 16), 0);
    }

    /**
     * 切换家庭
     */

    private void showHomeSelectDialog() {

        // Picking a home looks it up by the row's id and switches to it. The progress dialog
        // closes after a fixed 2000 ms however long the switch takes. The second listener opens
        // AreaListActivity.
        AlertMsgTopDialog msgTopDialog = new AlertMsgTopDialog(mContext, (baseQuickAdapter, view, i) -> {
            showProgress(getString(R.string.key_0220));

            ItemBean itemBean = (ItemBean) baseQuickAdapter.getItem(i);
            HomeModel homeModel = HomeDataManager.getInstance().getHomeForId(itemBean.id);
            AppHelper.switchHome(homeModel);

            tvHomeName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 2000L);
        }, view -> {

            startActivity(AreaListActivity.class);

        });
        msgTopDialog.show();

    }


    /**
     * Add 添加菜单弹窗
     */
    private void showAddPopup(ImageView iv) {

        // Each entry starts the add flow for one device kind. Entries that need Bluetooth check
        // that it is on first and, if it is not, break out of the switch after a toast.
        HomeAddPopupWindow addPopupWindow = new HomeAddPopupWindow(getActivityCustom(), view -> {
            switch (view.getId()) {
                case R.id.item_1:
                    if (!BleManager.getInstance().isBlueEnable()) {
                        ToastUtils.show(getString(R.string.key_0451));
                        break;
                    }
                    startActivity(AddRemoteControlActivity.class);
                    break;
                case R.id.item_2:
                    if (!BleManager.getInstance().isBlueEnable()) {
                        ToastUtils.show(getString(R.string.key_0450));
                        break;
                    }
                    // This kind can be added only when a remote control already exists.
                    if (!AppHelper.haveRemoteControl()) {
                        ToastUtils.show(getString(R.string.key_0219));
                        break;
                    }
                    // Each launch of AddBleDeviceActivity is preceded by putting the mesh service
                    // idle. Every add entry stores its device manifest in ViewDataHelper before
                    // calling startActivity.
                    MeshService.getInstance().idle(true);
                    ViewDataHelper.getInstance().setAddDevice(new RadarManifest());
                    startActivity(AddBleDeviceActivity.class);
                    break;
                case R.id.item_3:
                    // GroupAddActivity is started with a different number per entry: 1, 4, 5, and
                    // 6 for item 11.
                    startActivity(GroupAddActivity.class, 1);
                    break;
                case R.id.item_4:
                    startActivity(GroupAddActivity.class, 4);
                    break;
                case R.id.item_5:
                    startActivity(GroupAddActivity.class, 5);
                    break;
                case R.id.item_6:
                    //添加网关

                    if (DeviceDataManager.getInstance().isHaveGateway()) {
                        ToastUtils.show(getString(R.string.key_0536));
                        break;
                    }

                    ViewDataHelper.getInstance().setAddDevice(new GatewayManifest());
                    startActivity(DeviceGuideActivity.class);
                    break;
                case R.id.item_7:
                    //8键遥控器
                    ViewDataHelper.getInstance().setAddDevice(new Control8KeyManifest());
                    startActivity(DeviceGuideActivity2.class);
                    break;
                case R.id.item_8:
                    ViewDataHelper.getInstance().setAddDevice(new LumManifest());
                    startActivity(DeviceGuideActivity2.class);
                    break;
                case R.id.item_9:
                    MeshService.getInstance().idle(true);
                    ViewDataHelper.getInstance().setAddDevice(new BreakerManifest());
                    startActivity(AddBleDeviceActivity.class);
                    break;

                case R.id.item_10:
                    MeshService.getInstance().idle(true);
                    ViewDataHelper.getInstance().setAddDevice(new ExistSensorManifest());
                    startActivity(AddBleDeviceActivity.class);
                    break;
                case R.id.item_11:
                    startActivity(GroupAddActivity.class,6);
                    break;
                case R.id.item_12:
                    MeshService.getInstance().idle(true);
                    ViewDataHelper.getInstance().setAddDevice(new RadarCarManifest());
                    startActivity(AddBleDeviceActivity.class);
                 break;
                case R.id.item_13:
                    MeshService.getInstance().idle(true);
                    ViewDataHelper.getInstance().setAddDevice(new RadarRoadManifest());
                    startActivity(AddBleDeviceActivity.class);
                    break;
            }
        });

        //显示在 iv 下方
        addPopupWindow.showAsDropDown(iv);
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        // Runs on the main thread (ThreadMode.MAIN), so the view updates here need no posting.
        switch (event.what) {
            case EventMsgObject.STATE_BLE_ENABLEING:
            case EventMsgObject.STATE_BLE_SCAN:
            case EventMsgObject.STATE_BLE_CONNECTING:
            case EventMsgObject.STATE_BLE_EMPTY:
                initStateView(event);
                break;

            // These three states also post STATE_DEVICES_INFORM so device lists refresh. This
            // switch has no case for that event, so receiving it back does not loop.
            case EventMsgObject.STATE_BLE_DISABLE:
            case EventMsgObject.STATE_BLE_CONNECTED:
            case EventMsgObject.STATE_BLE_DISCONNECT:
                initStateView(event);
                //通知刷新设备
                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_DEVICES_INFORM));
                break;

            // A home load and a room update both rebuild the room pages and re-read the home name.
            case EventMsgObject.DATA_LOAD_HOME:
                //刷新设备分类
                mAdapter.dataUpdate();
                tvHomeName.setText(AppHelper.getCurrentHomeName());
                break;
            case EventMsgObject.SY_ROOM_UPDATE:
                mAdapter.dataUpdate();
                tvHomeName.setText(AppHelper.getCurrentHomeName());
                break;
            case EventMsgObject.SY_DEVICE_ADD:
                // After a device is added, the pager jumps to the first page.
                vpDevice.setCurrentItem(0);
                break;
        }
    }

    /**
     * 全选    调Fragment对应的方法
     *
     * @param isAllCheck      是否选中
     * @param currentMenuType 菜单类型
     */
    public void checkAll(boolean isAllCheck, int currentMenuType) {
        // Forwards the select-all state to the current room's list. Nothing happens when no
        // matching fragment is found.
        DeviceListFragment mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            mCurrentFragment.onMenuSelectAll(isAllCheck);
        }
    }


    /**
     * 启用/禁用Tab选择功能
     */
    public void setTabEnable(boolean enable) {
        // Treats the TabLayout's first child as the strip holding one view per tab and toggles
        // each tab's clickability. Swiping is blocked separately, by setUserInputEnabled in
        // showMenu.
        LinearLayout tabStrip = (LinearLayout) tabRoom.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                //禁用Tab使之不可点击，则无法手动去切换Tab
                tabView.setClickable(enable);
            }
        }
    }


    /**
     * 显示编辑菜单
     */
    public void showMenu() {
        LogUtil.d(TAG, "showMenu() called");
        // Locks swiping, the header controls, search and tab clicks while editing. This keeps the
        // current page fixed, and with it the fragment that getCurrentFragment returns for menu
        // actions.
        vpDevice.setUserInputEnabled(false);
        tvHomeName.setEnabled(false);
        ivAdd.setEnabled(false);
        ivRoomMenu.setEnabled(false);
        tvSync.setEnabled(false);
        edSearch.setEnabled(false);
        setTabEnable(false);


    }

    /**
     * 隐藏编辑菜单
     */
    public void hideMenu() {
        LogUtil.d(TAG, "hideMenu() called");
        vpDevice.setUserInputEnabled(true);
        tvHomeName.setEnabled(true);
        ivAdd.setEnabled(true);
        ivRoomMenu.setEnabled(true);
        tvSync.setEnabled(true);
        edSearch.setEnabled(true);
        setTabEnable(true);
        // Unlike showMenu, leaving edit mode also notifies the current list through onMenuHide.
        DeviceListFragment mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            mCurrentFragment.onMenuHide();
        }

    }

    /**
     * 删除设备
     */
    public void deleteDevice() {
        // Delete goes to the current room's list only and is skipped when no fragment matches.
        DeviceListFragment mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            mCurrentFragment.onMenuDelete();
        }
    }

    /**
     * 移动设备
     */
    public void moveDevices() {
        // Move follows the same lookup as delete and is skipped when no fragment matches.
        DeviceListFragment mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            mCurrentFragment.onMenuMove();
        }
    }

    /**
     * 搜索筛选设备
     */
    public void searchDevice(String str) {
        // Passes the raw search text to the current room's list; with no matching fragment the
        // text is ignored.
        DeviceListFragment mCurrentFragment = getCurrentFragment();
        if (mCurrentFragment != null) {
            mCurrentFragment.searchDevice(str);
        }
    }

    /**
     * 获取设备列表fragment
     */

    public DeviceListFragment getCurrentFragment() {
        // Searches the host activity's fragment manager for the first DeviceListFragment whose
        // getCurRid equals the room id at the pager's current position. It returns null when none
        // matches or when any exception is thrown, for example if getActivityCustom returns null.
        // Every caller in this class checks for null.
        DeviceListFragment mCurrentFragment = null;
        try {
            FragmentManager childFM = getActivityCustom().getSupportFragmentManager();
            List<Fragment> fragments = childFM.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DeviceListFragment) {
                    // The current room id is read for each candidate, which relies on mAdapter
                    // having been set by initViewPager.
                    int rid = mAdapter.getItemRid(vpDevice.getCurrentItem());
                    LogUtil.d(TAG, "getCurrentFragment() called " + fragment.toString() + "fragment rid " + ((DeviceListFragment) fragment).getCurRid() + " : " + rid);
                    if (((DeviceListFragment) fragment).getCurRid() == rid) {
                        mCurrentFragment = (DeviceListFragment) fragment;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "getCurrentFragment: 时发生异常");
        }
        return mCurrentFragment;
    }


}
