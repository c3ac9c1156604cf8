/*
 * Lists nearby Bluetooth devices that advertise MeshScan.PROVISION_SERVICE_UUID and adds the one
 * the user taps. Setup builds a four-column grid, starts the spinning scan icon and begins a chain
 * of steps: the location check (plus Bluetooth checks on newer Android), then a GPS check, then a
 * ten-second scan. Each result is kept once per MAC in mDeviceMap and is shown only if its
 * manifest matches the device type chosen for adding. If the map is empty when the scan ends, the
 * screen switches to a failure page whose retry button restarts the chain. A tap hands the
 * BleDevice to AddBleControlManager; on success it stores or recreates the device model, registers
 * it with MeshManager and closes the screen.
 */
package com.dradafen.radar.activity.add;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.common.CheckUtil;
import com.dradafen.radar.common.MeshScan;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.AddBleControlManager;
import com.dradafen.radar.iot.OnTaskListener;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 搜索蓝牙设备列表
 */

public class ScanMeshDeviceActivity extends BaseActionActivity {

    @BindView(R.id.rv_device)
    RecyclerView         rvDevice;
    @BindView(R.id.iv_scan)
    ImageView            mIvScan;
    @BindView(R.id.tv_state)
    TextView             mTvState;
    @BindView(R.id.tv_help)
    TextView             mTvHelp;
    @BindView(R.id.rl_device_container)
    RelativeLayout       mRlDeviceContainer;
    @BindView(R.id.tv_fail_reason)
    TextView             mTvFailReason;
    @BindView(R.id.bt_retry)
    Button               mBtRetry;
    @BindView(R.id.rl_config_fail)
    RelativeLayout       mRlConfigFail;
    @BindView(R.id.tv_tip)
    TextView             mTvTip;
    @BindView(R.id.rl_scan)
    RelativeLayout       mRlScan;
    @BindView(R.id.tv_sy_help)
    TextView             mTvSyHelp;
    @BindView(R.id.sy_help)
    LinearLayout         mSyHelp;
    @BindView(R.id.tv_failure_guide)
    TextView             mTvFailureGuide;
    @BindView(R.id.tb_menu)
    TextView             mTbMenu;
    Unbinder unbinder;
    private        Handler  mHandler;
    /**
     * Cleared when the failure page is shown. onRetryViewClicked starts a new permission-and-scan
     * chain only while this flag is false.
     */
    private        AtomicBoolean isScaning           = new AtomicBoolean();//是否在扫描
    private        boolean  change               = false;
    private        boolean  success              = false; //是否配网成功
    /**
     * True while the failure panel replaces the scan panel. onFailed sets it and a retry resets
     * it.
     */
    private        boolean  isShowFailedPage     = false;
    /**
     * Read from the launching intent's extra of the same name, and false when that extra is
     * absent.
     */
    private        boolean  isScanBleWifiDevice  = false; //是否为扫描WIFI蓝牙设备

    public static final int REQUEST_CODE_HELP = 1001;
    protected ScanDeviceAdapter deviceAdapter;
    /**
     * Scan results keyed by MAC address. It stops one device from being listed twice in a scan,
     * and its size at scan end decides whether the failure page appears.
     */
    HashMap<String, BleDevice> mDeviceMap = new HashMap<>();

    @Override
    protected void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_mesh_device_list);
        unbinder = ButterKnife.bind(this);
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        mHandler = new Handler();
        isScanBleWifiDevice = getIntent().getBooleanExtra("isScanBleWifiDevice", false);
        deviceAdapter = new ScanDeviceAdapter(new ArrayList<>());
        // Four cells per row.
        rvDevice.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((SimpleItemAnimator) rvDevice.getItemAnimator()).setSupportsChangeAnimations(false); //避免刷新
        rvDevice.setAdapter(deviceAdapter);

        startAnimation();

        setTitleBar(getString(R.string.key_0350));
        mTvHelp.setText(getString(R.string.key_0504));

        int color = getResources().getColor(R.color.colorAccent);
        // Packs the red, green and blue channels into 0xRRGGBB and drops alpha, because the HTML
        // font tag expects #rrggbb. For example, a colour of 0xFF2196F3 gives 0x21<<16 | 0x96<<8 |
        // 0xF3 = 0x2196F3, which becomes the string #2196f3.
        int coloResult = (Color.red(color) << 16) | (Color.green(color) << 8) | (Color.blue(color));
        String colorAccent = "#" + Integer.toHexString(coloResult);
        // Appends the second string in the accent colour; Html.fromHtml turns the font tag into a
        // coloured span.
        String helpText = getString(R.string.key_0506) +
                "<font color=\"" +
                colorAccent +
                "\">" +
                getString(R.string.key_0498) +
                "</font>";
        LogUtil.d(TAG, "initVariables() called helpText=" + helpText);
        mTvSyHelp.setText(Html.fromHtml(helpText));
        mTvTip.setVisibility(View.GONE);
        mTvHelp.setVisibility(View.GONE);
        mSyHelp.setVisibility(View.VISIBLE);
        mTvState.setVisibility(View.VISIBLE);
        // Starts the permission check; its callback leads to the GPS check and from there to
        // startScan.
        initLocationPermission();
    }

    @Override
    protected void initListener() {
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean itemBean = deviceAdapter.getItem(position);
                // Cells whose obj is null are ignored before any progress dialog appears.
                if (itemBean.obj == null) {
                    return;
                }
                showProgress("添加中...");
                BleDevice bleDevice = (BleDevice) itemBean.obj;
                // The manager runs the add task for this device and reports back through this
                // listener; step updates are not used here.
                AddBleControlManager.getInstance().start(bleDevice, new OnTaskListener() {
                    @Override
                    public void onStep(int step, Object obj) {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        BleDevice bleDevice = (BleDevice) obj;
                        // The result object is cast back to BleDevice, and its did is used to look
                        // up an existing stored model.
                        DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(bleDevice.getDid());
                        // Read before any connect below, so the model is created with the login
                        // state as it stood at the moment of success.
                        boolean isOnline = MeshManager.getInstance().isLogin();
                        if (deviceModel != null) {//设备已存在则重新创建
                            // The steps run in this order: delete, create again, strip from
                            // groups, then update in the mesh manager. This way the replacement
                            // model starts with no group membership, while a new device goes
                            // through addDevice instead.
                            DeviceDataManager.getInstance().deleteDevice(deviceModel.getDeviceId());
                            deviceModel = DeviceDataManager.getInstance().createDevice(bleDevice, isOnline);
                            GroupDataManager.getInstance().removeDevice(deviceModel.getDeviceId());
                            MeshManager.getInstance().updateDevice(deviceModel);
                        } else {
                            deviceModel = DeviceDataManager.getInstance().createDevice(bleDevice, isOnline);
                            MeshManager.getInstance().addDevice(deviceModel);
                        }
                        // Connects through the newly added device only when the mesh session is
                        // not already logged in.
                        if (!MeshManager.getInstance().isLogin()) {
                            MeshManager.getInstance().connect(bleDevice.getDevice());//连接mesh
                        }
                        // Tells other screens that a device was added before this one finishes.
                        postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
                        dismissProgress();
                        ToastUtils.show("添加成功");
                        finish();
                    }

                    @Override
                    public void onFail(String code, Object obj) {
                        // On failure the progress dialog closes and the screen stays open, so
                        // another cell can be tried.
                        dismissProgress();
                        ToastUtils.show("添加失败");
                    }
                });
            }
        });
        deviceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press shows a prefix string followed by the device MAC. Returning true
                // consumes the event, so no click follows.
                ItemBean itemBean = (ItemBean) adapter.getItem(position);
                if (itemBean != null) {
                    ToastUtils.show(getString(R.string.key_0345)+((BleDevice)itemBean.obj).getMac());
                }
                return true;
            }
        });

    }

    /**
     * Swaps the scan panel for the failure panel, removes every colon from the guide text and
     * stops the scan. For example, a guide string "Tips:" is shown as "Tips".
     */
    private void onFailed() {
        mRlScan.setVisibility(View.GONE);
        mRlConfigFail.setVisibility(View.VISIBLE);
        isShowFailedPage = true;
        String failureGuide = getString(R.string.key_0352).replace(":", "");
        mTvFailureGuide.setText(failureGuide);
        MeshScan.getInstance().stopScan();
        isScaning.set(false);
    }

    BleScanCallback mBleScanCallback = new BleScanCallback() {

        @Override
        public void onScanStarted(boolean b) {
            LogUtil.d(TAG, "onScanStarted() called with: success = [" + b + "]");

        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            LogUtil.d(TAG, "onScanning() called with: bleDevice = [" + bleDevice.getMac() + "] meshAddress = " + bleDevice.getMeshAddress());
            BaseDeviceManifest baseDeviceManifest = ManifestManager.getInstance().getManifest(bleDevice.getPid());
            BaseDeviceManifest addDevice = ViewDataHelper.getInstance().getAddDevice();
            // Three conditions must hold: the MAC was not already taken in this scan, the product
            // id has a manifest, and a target device type has been chosen for adding.
            if (!mDeviceMap.containsKey(bleDevice.getMac()) && baseDeviceManifest != null && addDevice != null) {
                //添加过滤
                if (AppHelper.checkClassMath(baseDeviceManifest, addDevice)) {
                    // Recorded only after the class match passes, so a rejected device is checked
                    // again if it is reported again.
                    mDeviceMap.put(bleDevice.getMac(), bleDevice);
                    ItemBean itemBean = new ItemBean();

                    // Product ids containing this substring get their own title and icon; every
                    // other matching id gets the generic pair.
                    if (bleDevice.getPid().contains("0208100101")) {
                        itemBean.itemTitle = getString(R.string.key_0382);
                        itemBean.itemIcon = R.mipmap.ic_00020208100101;
                    }else {
                        itemBean.itemTitle = getString(R.string.key_0344);
                        itemBean.itemIcon = R.mipmap.ic_00020209000701;
                    }

                    itemBean.obj = bleDevice;
                    // addData appends one cell and notifies the adapter, so the grid grows while
                    // scanning continues.
                    deviceAdapter.addData(itemBean);
                }
            }

        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // Only an empty map opens the failure page; devices the filter rejected do not count.
            // When devices were found, the grid simply stays as it is.
            if (mDeviceMap.size() == 0) {
                onFailed();
            }

            LogUtil.d(TAG, "onScanFinished() called with: scanResultList = [" + scanResultList.size() + "]");

        }
    };



    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume() called");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Returning from location settings reruns the whole permission
        // check, so the GPS dialog shows again if location is still off.
        if (requestCode == 10000) {
            initLocationPermission();
        }
    }

    public void startScan() {

            // Clearing the map lets devices seen in an earlier scan be listed again after a retry.
            mDeviceMap.clear();
            BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                    .setServiceUuids(new UUID[]{MeshScan.PROVISION_SERVICE_UUID})      // 只扫描指定的服务的设备
                    .setScanTimeOut(10000)              // 扫描超时时间
                    .build();
            // The scan stops on its own after 10000 ms, and onScanFinished then chooses between
            // keeping the list and showing the failure page.
            MeshScan.getInstance().startScan(scanRuleConfig, mBleScanCallback);


    }


    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {

        }

        @Override
        public void onFinish() {

            // Reached once the permission flow completes. Scanning needs location services turned
            // on; otherwise a dialog offers to open settings or to close the screen.
            if (CheckUtil.isGpsEnable(App.getApp())) {
                startScan();
            } else {
                // Inserts the app name into the message template.
                String formatStr = String.format(Locale.ENGLISH, getString(R.string.key_0478), getString(R.string.app_name));
                AlertMsgDialog dialog = new AlertMsgDialog(mContext, "",
                        formatStr, R.string.key_0115, R.string.key_0496,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The result for request code 10000 is handled in onActivityResult,
                                // which checks again when the user returns from settings.
                                startActivityForResult(enableGpsIntent, 10000);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining leaves no way to scan, so the screen closes.
                                finish();
                            }
                        });
                dialog.show();
                dialog.getMessageTextView().setGravity(Gravity.CENTER);
            }

        }

        @Override
        public void onDeny(String permission, int position) {

        }

        @Override
        public void onGuarantee(String permission, int position) {

        }

        @Override
        public void onFinishDenyPermissions(List<PermissionItem> deniedPermissions) {
            // The scan is not started here; only a toast is shown.
            ToastUtils.show(getString(R.string.key_0420));
        }
    };


    private void initLocationPermission() {

        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.key_0510), R.drawable.permission_ic_location));
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (API
        // 31). Older versions therefore request location alone, which they need for BLE scanning.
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
     * Spins the scan icon around its own centre, one full turn every 5000 ms (05 is simply 5),
     * repeating forever. The linear interpolator keeps the speed constant.
     */
    private void startAnimation() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(05 * 1000); //设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE); //设置重复次数
        rotate.setFillAfter(true);
        mIvScan.setAnimation(rotate);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message posted to this handler.
        mHandler.removeCallbacksAndMessages(null);
        // Stops the scan so its callback no longer reaches the views of the destroyed screen.
        MeshScan.getInstance().stopScan();
    }

    @OnClick(R.id.bt_retry)
    public void onRetryViewClicked() {
        // Drops repeated taps on this id that come in quick succession, in addition to the
        // binding's own debouncing.
        if (ButtonFastUtil.isFastDoubleClick(R.id.bt_retry)){return;}
        mRlConfigFail.setVisibility(View.GONE);
        mRlScan.setVisibility(View.VISIBLE);
        isShowFailedPage = false;
        // Resets the success flag along with the page state before the next attempt.
        success = false;
        if (!isScaning.get()) {
            initLocationPermission();
        }
    }
}
