/*
 * Shows the firmware version for one mesh device and runs an over-the-air update on it. After the
 * user confirms, a worker thread fetches the firmware bytes and hands them to
 * MeshManager.startOta. Progress and results come back as EventBus messages handled on the main
 * thread, which update the status text and the isRun and isProgress flags. isRun blocks a second
 * start and makes leaving the screen ask for confirmation, which tears the mesh manager down. On
 * success the device record's version is updated and saved, and the mesh reconnects after a delay.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.VersionHelper;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.http.bean.Version;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;
import com.telink.ble.mesh.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceUpdateActivity extends BaseActionActivity {
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.tv_version_now)
    TextView tvVersionNow;
    @BindView(R.id.tv_small_tip_right)
    TextView tvSmallTipRight;
    @BindView(R.id.item_next)
    ImageView itemNext;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;
    @BindView(R.id.tv_version_new)
    TextView tvVersionNew;
    @BindView(R.id.tv_update_info)
    TextView tvUpdateInfo;
    @BindView(R.id.pb_update_progress)
    ProgressBar pbUpdateProgress;
    @BindView(R.id.tv_update_state)
    TextView tvUpdateState;
    @BindView(R.id.tv_update_tip)
    TextView tvUpdateTip;
    @BindView(R.id.bottom_view)
    View bottomView;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.tb_back)
    ImageView tbBack;

    /**
     * True from the moment an update is started until a success, failure or mid-update disconnect
     * event; the row click and back handling both depend on it.
     */
    boolean isRun = false;
    Version mVersion;
    DeviceModel curDevice;
    int curDeviceId;
    /**
     * Set only by the first progress event, so a disconnect during scanning or connecting is not
     * counted as a failed update.
     */
    boolean isProgress = false;//是否升级中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕被点亮
        // curDevice is looked up before super.onCreate because initVariables and the click
        // handlers dereference it; an id with no matching device makes the activity finish.
        enableBack = false;
        curDeviceId = getStartType();
        curDevice = DeviceDataManager.getInstance().getDeviceForId(curDeviceId);
        super.onCreate(savedInstanceState);
        if (curDevice == null) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(com.dradafen.radar.R.layout.activity_update);
        ButterKnife.bind(this);
        setTitleBar(getString(R.string.key_0479));
        initBlackStatusBar();
        registerEventBus();
    }

    @Override
    protected void initVariables() {
        // Versions are looked up by product id; when none is found the labels stay unset and the
        // row click does nothing, since it checks mVersion.
        mVersion = VersionHelper.getInstance().getVersion(curDevice.getProductId());
        if (mVersion == null) {
            return;
        }
        tvVersionNow.setText(mVersion.getVersionName());
        // The tip view shows only when isHaveNew reports something newer than the version stored
        // on the device record.
        tvSmallTipRight.setVisibility(VersionHelper.getInstance().isHaveNew(curDevice.getProductId(), curDevice.getDeviceVersion()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an update is running or when no version is known.
                if (!isRun && mVersion != null) {
                    String canformat = String.format(App.getApp().getString(R.string.key_0094), mVersion.getVersionName());
                    AlertMsgCenterDialog alertMsgCenterDialog = new AlertMsgCenterDialog(mContext, canformat, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvUpdateState.setText(R.string.key_0100);

                            // The firmware fetch runs on a worker thread, and startOta is called
                            // from that same thread once the bytes are ready.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    byte[] data;
                                    // Firmware not yet downloaded is fetched from its URL;
                                    // otherwise the stored copy is read. Both are keyed by the
                                    // version name.
                                    if (!VersionHelper.getInstance().isDownload(mVersion.getVersionName())) {
                                        data = HttpManagerSY.getInstance().convertUrlToByte(mVersion.getVersionName(), null);
                                    } else {
                                        data = HttpManagerSY.getInstance().getFirmware(mVersion.getVersionName());
                                    }
                                    MeshManager.getInstance().startOta(curDevice.getLocalDid(), curDevice.getHandleDeviceMac(), data);
                                }
                            }).start();
                            // Set on the main thread right after the thread starts, so a second
                            // tap is already blocked while the download is still in progress.
                            isRun = true;
                            isProgress = false;
                            llUpdate.setVisibility(View.VISIBLE);
                        }
                    });
                    alertMsgCenterDialog.show();
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject msg) {
        // The log text labels 22236 as progress, 22237 as success and 22238 as failure; the other
        // cases use named constants.
        switch (msg.what) {
            case 22236:
                isProgress = true;
                // msg.object must hold an Integer percentage; setProgress unboxes it.
                Integer progress = (Integer) msg.object;
                // For example, a progress of 45 shows key_0426 formatted with 45, followed by
                // "%...".
                tvUpdateState.setText(String.format(getString(R.string.key_0426), progress) + "%...");
                pbUpdateProgress.setProgress(progress);
                LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_PROGRESS = [" + progress + "]");
                break;
            case EventMsgObject.SY_UPDATE_CONNECTING:
                LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_CONNECTING = [22240]");
                tvUpdateState.setText(R.string.key_0100);
                break;
            case EventMsgObject.SY_UPDATE_SCAN:
                LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_SCAN = [22239]");
                tvUpdateState.setText(R.string.key_0462);
                break;
            case EventMsgObject.SY_UPDATE_DISCONNECT:
                //升级过程中设备断开，视为升级失败
                if (isProgress){
                    isRun = false;
                    tvUpdateState.setText(R.string.key_0425);
                    LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_DISCONNECT = [22241]");
                }
                break;
            case 22237:
                isRun = false;
                isProgress = false;
                tvUpdateState.setText(R.string.key_0098);
                tvSmallTipRight.setVisibility(View.GONE);
                LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_SUCCESS = [22237]");
                // The stored version drops the ".bin" suffix, so a name like "v1.2.bin" is saved
                // as "v1.2".
                curDevice.setDeviceVersion(mVersion.getVersionName().replace(".bin", ""));
                curDevice.save();
                //升级成功,延迟3秒重新连接网络
                tvVersionNew.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MeshManager.getInstance().autoConnect();//重新连接
                    }
                }, 3000);

                break;
            case 22238:
                // Clearing both flags lets the user start a new attempt from the row.
                isRun = false;
                isProgress = false;
                tvUpdateState.setText(R.string.key_0101);
                LogUtil.d(TAG, "onEventMainThread() called with: SY_UPDATE_FAIL = [22238]");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back icon also lands here; while an update runs, leaving requires confirming
        // a dialog that shuts the mesh manager down before finishing.
        if (isRun) {
            AlertMsgCenterDialog msgCenterDialog = new AlertMsgCenterDialog(this, R.string.key_0529, v -> {
                MeshManager.getInstance().onDestroy();
                finish();
            });
            msgCenterDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds nothing beyond the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
