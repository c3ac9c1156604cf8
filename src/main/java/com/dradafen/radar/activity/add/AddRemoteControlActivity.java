/*
 * Adds a remote-control device over Bluetooth. Tapping the bound button asks for fine location,
 * plus Bluetooth scan and connect on Android 12 and later. When the permission flow finishes,
 * AddRemoteControlManager runs its task. On success, the returned BleDevice is turned into a
 * DeviceModel with the home, user and room IDs from SpData, stored through DeviceDataManager, and
 * announced with a device-added event before the screen closes. The manager is stopped in
 * onDestroy, so the task does not outlive the screen.
 */
package com.dradafen.radar.activity.add;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.AddRemoteControlManager;
import com.dradafen.radar.iot.OnTaskListener;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class AddRemoteControlActivity extends BaseActionActivity {

    /**
     * Bound in initView by ButterKnife.bind; initVariables then plays the configuration animation
     * in it.
     */
    @BindView(R.id.ic_icon)
    ImageView icIcon;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // ButterKnife.bind has to follow setContentView, or the @BindView fields cannot be found
        // in the content view.
        View view = View.inflate(this, R.layout.activity_add_remote_control, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0191));
    }

    @Override
    protected void initVariables() {
        // asGif makes Glide decode the mipmap as an animated GIF rather than a still image; this
        // relies on icIcon already being bound in initView.
        Glide.with(this)
                .asGif()
                .load(R.mipmap.ic_rc_config)
                .into(icIcon);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Fine location is always requested. The two Bluetooth permissions are added only on API 31
     * (S) and above, where they are runtime permissions.
     */
    private void initLocationPermission() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.key_0510), R.drawable.permission_ic_location));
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
     * Only onFinish and onFinishDenyPermissions do anything: the first starts the add task, the
     * second only shows a toast and starts nothing.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
        }

        @Override
        public void onFinish() {
            start();
        }

        @Override
        public void onDeny(String permission, int position) {

        }

        @Override
        public void onGuarantee(String permission, int position) {

        }

        @Override
        public void onFinishDenyPermissions(List<PermissionItem> permissionItems) {

            ToastUtils.show(getString(R.string.key_0417));

        }
    };

    /**
     * The button tap only starts the permission check; the add task itself begins from the
     * permission callback.
     */
    @OnClick(2131296379)
    public void onClick() {
        initLocationPermission();
    }

    /**
     * Shows a progress dialog, then starts the manager's task; both the success path and the
     * failure path dismiss the progress.
     */
    private void start() {
        showProgress(getString(R.string.key_0194));

        AddRemoteControlManager.getInstance()
                .start(new OnTaskListener() {
                    @Override
                    public void onStep(int step, Object param) {

                    }

                    @Override
                    public void onSuccess(Object param) {
                        // The manager's success param is cast straight to BleDevice; any other
                        // type would throw ClassCastException here.
                        BleDevice remarkDevice = (BleDevice) param;
                        DeviceModel deviceModel = new DeviceModel();
                        deviceModel.setDeviceId(remarkDevice.getDid());
                        // Separators are stripped from the MAC, e.g. "AA:BB:CC:DD:EE:FF" becomes
                        // "AABBCCDDEEFF".
                        deviceModel.setDeviceMac(remarkDevice.getMac().replace(":", ""));
                        deviceModel.setDeviceName(getString(R.string.key_0109));
                        // Every device added from this screen gets the same fixed product ID.
                        deviceModel.setProductId("0002020C000301");
                        deviceModel.setHomeId(SpData.getInstance().getHomeId());
                        deviceModel.setUserId(SpData.getInstance().getUserId());
                        deviceModel.setRoomId(SpData.getInstance().getDefaultRoomId());
                        deviceModel.setDeviceVersion(remarkDevice.getVersion());
                        deviceModel.setNetKeyList(remarkDevice.getObj());

                        // The device is stored before the event is posted, so subscribers reacting
                        // to the add event can already find it.
                        DeviceDataManager.getInstance().addDevice(deviceModel);
                        postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
                        dismissProgress();
                        // The toast and finish are posted to the UI thread, because the callback's
                        // thread is set by the manager, not by this activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(getString(R.string.key_0195));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(final String code, Object param) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Failure code "120" gets its own message; any other code falls
                                // back to the generic failure toast.
                                if (code.equals("120")) {
                                    ToastUtils.show(getString(R.string.key_0374));
                                } else {
                                    ToastUtils.show(getString(R.string.key_0196));
                                }

                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager's task when the screen is destroyed, whether or not it has finished.
        AddRemoteControlManager.getInstance().stop();
    }
}
