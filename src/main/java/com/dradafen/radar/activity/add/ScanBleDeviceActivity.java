/*
 * Scans for BLE mesh devices that advertise the provisioning service and shows in a grid those
 * whose manifest matches the device type being added. initVariables sets up the list and
 * animation, then starts the permission check. The permission callback either starts the scan or,
 * if location services are off, offers the location settings. Returning from settings runs
 * onActivityResult, which scans again or shows the failure page. A scan that ends with no matching
 * device switches to the failure page, and retry re-runs the permission check. Tapping a device
 * opens BleDeviceConfigActivity with that device's parameters.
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
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.config.AddDeviceParams;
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

public class ScanBleDeviceActivity extends BaseActionActivity {

    @BindView(R.id.rl_scan)
    RelativeLayout mRlScan;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_help)
    TextView mTvHelp;
    @BindView(R.id.rv_device)
    RecyclerView rvDevice;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.rl_device_container)
    RelativeLayout mRlDeviceContainer;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.rl_config_fail)
    RelativeLayout mRlConfigFail;
    @BindView(R.id.tv_fail_reason)
    TextView mTvFailReason;
    @BindView(R.id.bt_retry)
    Button mBtRetry;
    @BindView(R.id.tv_sy_help)
    TextView mTvSyHelp;
    @BindView(R.id.sy_help)
    LinearLayout mSyHelp;
    Unbinder unbinder;
    @BindView(R.id.tb_menu)
    TextView mTbMenu;
    @BindView(R.id.tv_failure_guide)
    TextView mTvFailureGuide;

    protected ScanDeviceAdapter deviceAdapter;
    private Handler mHandler;
    public static final int REQUEST_CODE_HELP = 1001;

    /**
     * Cleared whenever the failure page is shown; retry restarts the permission and scan chain
     * only while this is false.
     */
    private AtomicBoolean isScaning = new AtomicBoolean();

    private boolean change = false;
    private boolean success = false;
    private boolean isShowFailedPage = false;
    private boolean isScanBleWifiDevice = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_mesh_device_list);

        unbinder = ButterKnife.bind(this);

        initBlackStatusBar();


    }

    @Override
    protected void initVariables() {
        // Used only so onDestroy can drop anything posted to it.
        mHandler = new Handler();

        isScanBleWifiDevice = getIntent().getBooleanExtra("isScanBleWifiDevice", false);

        deviceAdapter = new ScanDeviceAdapter(new ArrayList<>());
        // Four tiles per row.
        rvDevice.setLayoutManager(new GridLayoutManager(mContext, 4));
        ((SimpleItemAnimator) rvDevice.getItemAnimator()).setSupportsChangeAnimations(false);
        rvDevice.setAdapter(deviceAdapter);


        startAnimation();

        setTitleBar(getString(R.string.key_0350));

        mTvHelp.setText(getString(R.string.key_0504));
        int color = getResources().getColor(R.color.colorAccent);
        // Rebuilds the color as plain RGB without alpha for the HTML font tag; for example
        // 0xFF3F51B5 gives 0x3F0000 | 0x5100 | 0xB5 = 0x3F51B5 and the string "#3f51b5".
        int coloResult = Color.red(color) << 16 | Color.green(color) << 8 | Color.blue(color);
        String colorAccent = "#" + Integer.toHexString(coloResult);
        // The second string is wrapped in a font tag, so it renders in the accent color after
        // Html.fromHtml.
        String helpText = getString(R.string.key_0506) + "<font color=\"" + colorAccent + "\">" + getString(R.string.key_0498) + "</font>";
        LogUtil.d(TAG, "initVariables() called helpText=" + helpText);
        mTvSyHelp.setText(Html.fromHtml(helpText));

        // Starts in the scanning state: the generic tip and help are hidden, while the other help
        // line and the state text are shown.
        mTvTip.setVisibility(View.GONE);
        mTvHelp.setVisibility(View.GONE);
        mSyHelp.setVisibility(View.VISIBLE);
        mTvState.setVisibility(View.VISIBLE);

        // Scanning never starts directly from here; it begins only from the permission callback or
        // after returning from location settings.
        initLocationPermission();
    }

    @Override
    protected void initListener() {

        // The parameters are stored in the ViewDataHelper singleton and also put in the intent, so
        // AddDeviceParams must be Serializable or Parcelable for this putExtra call to compile.
        // Items with no device attached ignore the tap.
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            ItemBean itemBean = deviceAdapter.getItem(position);

            if (itemBean.obj == null) return;


            Intent intent = new Intent(mContext, BleDeviceConfigActivity.class);
            AddDeviceParams mAddDeviceParams = new AddDeviceParams();
            BleDevice bleDevice = (BleDevice) itemBean.obj;
            mAddDeviceParams.setBleDevice(bleDevice);
            mAddDeviceParams.setPid(bleDevice.getPid());
            ViewDataHelper.getInstance().setAddDeviceParams(mAddDeviceParams);
            intent.putExtra("AddDeviceParams",mAddDeviceParams);
            startActivity(intent);


        });
        // A long press shows the device MAC in a toast, and the event is consumed in every case so
        // it does not also count as a tap.
        deviceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ItemBean itemBean = (ItemBean) adapter.getItem(position);
            if (itemBean != null){
                ToastUtils.show(getString(R.string.key_0345) + ((BleDevice)itemBean.obj).getMac());
                return true;
            }

           return true;
        });


    }

    /**
     * Switches from the scanning view to the failure page and stops the scan. The flags are
     * updated so a later retry restarts the chain.
     */
    private void onFailed() {
        mRlScan.setVisibility(View.GONE);
        mRlConfigFail.setVisibility(View.VISIBLE);
        isShowFailedPage = true;

        // All colons are removed from the guide text before it is shown.
        mTvFailureGuide.setText(getString(R.string.key_0352).replace(":",""));

        MeshScan.getInstance().stopScan();
        isScaning.set(false);


    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume() called");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when opening location settings from the permission
        // dialog; location services are checked again on return.
        if (requestCode == 10000) {
            if (CheckUtil.isGpsEnable(App.getApp())) {
                startScan();
            } else {
                onFailed();
            }
        }
    }


    public void startScan() {
        // Clearing the map means the empty check in onScanFinished counts only devices matched
        // during this scan.
        mDeviceMap.clear();


        // Only devices advertising the mesh provisioning service UUID are reported, and the scan
        // stops after 10 * 1000 ms = 10 seconds, which triggers onScanFinished.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{MeshScan.PROVISION_SERVICE_UUID})
                .setScanTimeOut(10 * 1000)
                .build();
        MeshScan.getInstance().startScan(scanRuleConfig, mBleScanCallback);


    }

    /**
     * Keyed by MAC address, so a device reported many times during one scan is added to the list
     * once.
     */
    HashMap<String, BleDevice> mDeviceMap = new HashMap<>();


    BleScanCallback mBleScanCallback = new BleScanCallback() {

        @Override
        public void onScanning(BleDevice result) {
            LogUtil.d(TAG, "onScanning() called with: bleDevice = [" + result.getMac() + "] meshAddress = " + result.getMeshAddress());

            BaseDeviceManifest deviceManifest = ManifestManager.getInstance().getManifest(result.getPid());
            BaseDeviceManifest addManifest = ViewDataHelper.getInstance().getAddDevice();

            // A device is dropped if its MAC was already seen, if its pid has no manifest, if no
            // target device type is set for adding, or if AppHelper finds the two manifests do not
            // match.
            if(mDeviceMap.containsKey(result.getMac()) ||
                    deviceManifest == null ||
                    addManifest == null ||
                    !AppHelper.checkClassMath(deviceManifest, addManifest)) {
                return;
            }

            mDeviceMap.put(result.getMac(), result);
            //添加到页面数据源
            ItemBean itemBean = new ItemBean();
            // The product name is looked up as a string resource id from the pid, and the icon
            // comes from the same pid.
            itemBean.itemTitle = ScanBleDeviceActivity.this.getString(ManifestManager.getInstance().getDeviceProductName(result.getPid()));
            itemBean.itemIcon = ManifestManager.getInstance().getDeviceIcon(result.getPid());
            itemBean.obj = result;
            deviceAdapter.addData(itemBean);

        }

        @Override
        public void onScanStarted(boolean success) {
            LogUtil.d(TAG, "onScanStarted() called with: success = [" + success + "]");

        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // The failure page appears when no device passed the filters, even if the scanner
            // found other devices (scanResultList may be non-empty).
            if(mDeviceMap.size() == 0) {
                onFailed();
            }
            LogUtil.d(TAG, "onScanFinished() called with: scanResultList = [" + scanResultList.size() + "]");

        }
    };

    private void initLocationPermission() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        // Fine location is always requested. From API 31 (Android 12) the runtime Bluetooth scan
        // and connect permissions are requested as well.
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                getString(R.string.key_0510), R.drawable.permission_ic_location));
        if(Build.VERSION.SDK_INT >= 31){
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_SCAN,
                    "扫描", R.drawable.permission_ic_sensors));
            permissionItems.add(new PermissionItem(Manifest.permission.BLUETOOTH_CONNECT,
                    "连接", R.drawable.permission_ic_sensors));
        }
        // The result of this request arrives in permissionCallback; onFinish there continues to
        // the scan.
        HiPermission.create(mContext)
                .permissions(permissionItems)
                .style(R.style.PermissionDefaultGreenStyle)
                .checkMutiPermission(permissionCallback);
    }

    //权限回调
    PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void onClose() {
        }

        @Override
        public void onFinish() {
            // BLE scanning here needs location services switched on, so without them the user is
            // offered the settings screen instead of starting a scan that would find nothing.
            if (CheckUtil.isGpsEnable(App.getApp())) {
                startScan();
            } else {
                // The app name is placed into the tip's format string, using an English locale for
                // formatting.
                String tip = String.format(Locale.ENGLISH, getString(R.string.key_0478), getString(R.string.app_name));
                AlertMsgDialog dialog = new AlertMsgDialog(mContext, "", tip, R.string.key_0115, R.string.key_0496, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The result of this request is handled in onActivityResult, which starts
                        // the scan on return from settings.
                        startActivityForResult(intent, 10000);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining to open settings closes this screen, since no scan can run.
                        ScanBleDeviceActivity.this.finish();
                    }
                });

                dialog.show();
                //居中
                dialog.getMessageTextView().setGravity(Gravity.CENTER);
            }
        }

        @Override
        public void onDeny(String permission, int position) {
        }

        @Override
        public void onGuarantee(String permission, int position) {
        }

        // When permissions are denied only a toast is shown, and no scan is started.
        @Override
        public void onFinishDenyPermissions(List<PermissionItem> permissionItems){
            ToastUtils.show( getString(R.string.key_0420));
        }
    };

    /**
     * 开始动画
     */
    private void startAnimation() {
        //构造动画
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置线性差值器，一般旋转动画都设置为线性差值器
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant; one turn takes 5 seconds and
        // repeats without end.
        rotate.setInterpolator(lin);
        //动画持续时间
        rotate.setDuration(5 * 1000);
        //无限重复次数
        rotate.setRepeatCount(Animation.INFINITE);
        //动画到达的位置保持为终点位置，这样动画执行完后不会再回到起点
        rotate.setFillAfter(true);
        //开始播放动画
        mIvScan.setAnimation(rotate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every callback and message posted to mHandler and stops the scan, so scan
        // callbacks do not update views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        MeshScan.getInstance().stopScan();
    }


    @OnClick(R.id.bt_retry)
    public void onRetryViewClicked() {
        // Repeated fast taps on the retry button are ignored, keyed by its view id.
        if (ButtonFastUtil.isFastDoubleClick(R.id.bt_retry)) {
            return;
        }

        mRlConfigFail.setVisibility(View.GONE);
        mRlScan.setVisibility(View.VISIBLE);
        isShowFailedPage = false;
        success = false;
        // Retry goes back through the permission check instead of calling startScan directly, so
        // the permission and location checks run again.
        if (!isScaning.get()){
            initLocationPermission();
        }

    }
}
