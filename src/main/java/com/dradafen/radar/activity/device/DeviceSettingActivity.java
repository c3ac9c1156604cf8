/*
 * Shows and edits the settings of one device, found by the value getStartType returns, and
 * finishes at once when no device matches. initVariables fills the name, room, MAC and version
 * rows from the shared DeviceModel and starts version lookups. Their callbacks hop to the UI
 * thread to refresh the version row and its new-version tip. onResume redraws the room and version
 * rows from the same model each time the screen comes back. Row clicks all funnel into onClick,
 * which opens child screens, edits the name, deletes the device or sends mesh control commands
 * whose progress and outcome getCommonCallback reports. Gateways get two extra command rows and
 * skip the OTA lookup.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.room.RoomChangeActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.manifest.RemoteControlManifest;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.VersionHelper;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.http.bean.Version;
import com.dradafen.radar.iot.mesh.MeshCommandManager;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertEditDialog;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.telink.ble.mesh.core.MeshUtils;

import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceSettingActivity extends BaseActionActivity {


    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_left_menu)
    TextView tbLeftMenu;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_menu)
    TextView tbMenu;
    @BindView(R.id.tb_share)
    ImageView tbShare;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.si_room)
    DeviceSettingItem siRoom;
    @BindView(R.id.si_mac)
    DeviceSettingItem siMac;
    @BindView(R.id.si_version)
    DeviceSettingItem siVersion;
    @BindView(R.id.bt_delete)
    Button btDelete;
    @BindView(R.id.si_home)
    DeviceSettingItem siHome;
    @BindView(R.id.si_sync_gateway_address)
    DeviceSettingItem siSyncGatewayAddress;
    @BindView(R.id.si_sync_heartbeat_space)
    DeviceSettingItem siSyncHeartbeatSpace;

    /**
     * Device shown and edited by every handler; set once in initVariables and read by the
     * callbacks below at the time they run, so they see its current values.
     */
    DeviceModel mModel;
    /**
     * A new name is rejected if find() matches any single character anywhere in it; the first two
     * alternatives each match a two-unit surrogate pair and the third a range of single BMP
     * characters.
     */
    private Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_device_info, null);
        setContentView(view);
        // Binding fills every @BindView field and installs the @OnClick handler; until it runs
        // those fields are null, so it must come before any use of them.
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0069));
    }

    @Override
    protected void initVariables() {
        mModel = DeviceDataManager.getInstance().getDeviceForId(getStartType());
        // An unknown id ends the screen before any row is filled, and the return keeps the lines
        // below from reading a null model.
        if (mModel == null) {
            finish();
            return;
        }

        siName.setItemContent(mModel.getDeviceName());
        siRoom.setItemContent(AppHelper.getRoomName(mModel.getRoomId()));
        // The recorded MAC wins; the device MAC is shown only when the recorded one is null or
        // empty.
        siMac.setItemContent(TextUtils.isEmpty(mModel.getRecordMac()) ? mModel.getDeviceMac() : mModel.getRecordMac());
        // With a BLE MCU version the row shows two lines, device version then MCU version, e.g.
        // "1.0.2" and "2.1" become "1.0.2\n2.1".
        if (!TextUtils.isEmpty(mModel.getBleMcuVersion()))
            siVersion.setItemContent(mModel.getDeviceVersion() + "\n" + mModel.getBleMcuVersion());
        else
            siVersion.setItemContent(mModel.getDeviceVersion());
        // Only BLE products get the tip computed from cached version data plus a live query to the
        // device through getVersion.
        if (AppHelper.isBleDevice(mModel.getProductId())) {
            siVersion.setItemTipVisible(VersionHelper.getInstance().isHaveNew(mModel.getProductId(), mModel.getDeviceVersion()));
            getVersion();
        }
        AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(mModel.getProductId());
        // The home-area row is made visible only for products whose manifest is a
        // RemoteControlManifest.
        if (manifest instanceof RemoteControlManifest) {
            siHome.setVisibility(View.VISIBLE);
        }
        if (mModel.isGateway()) {
            siSyncGatewayAddress.setVisibility(View.VISIBLE);
            siSyncHeartbeatSpace.setVisibility(View.VISIBLE);
            // The gateway address is shown as lower-case hex with at least two digits: local id 5
            // gives "0x05", 300 gives "0x12c".
            siSyncGatewayAddress.setItemContent(String.format("0x%02x", mModel.getLocalDid()));
        }
        // Non-gateway devices also fetch the newest OTA version from the server, which feeds the
        // tip through VersionHelper.
        if(!mModel.isGateway())
            getOTAVersion();
    }

    /**
     * Fetches the server's newest firmware for this product id and stores it in VersionHelper
     * under that id, so every later isHaveNew check on this screen compares against it. It then
     * redraws the tip. A response that is not a Version is caught and printed, leaving the tip as
     * it was; errors are ignored.
     */
    private void getOTAVersion() {
        String pid = mModel.getProductId();
        HttpManagerSY.getInstance().getOTAVersion(pid, new ResultCallBack() {
            @Override
            public void onSuccess(Object model) {
                try {
                    Version mVersion = (Version) model;
                    VersionHelper.getInstance().setVersion(pid, mVersion);
                    // Views may only be changed on the UI thread, so the tip update is posted
                    // there.
                    DeviceSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            siVersion.setItemTipVisible(
                                    VersionHelper.getInstance().isHaveNew(mModel.getProductId(), mModel.getDeviceVersion()));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    private void getVersion() {
        // Asks the device over the mesh, by local id and with 2800 as the second argument, for its
        // version info. On success the reply string is not used; the row and tip are redrawn from
        // mModel's fields as they are then. Errors leave the row unchanged.
        MeshCommandManager.getInstance().getVersionInfo(mModel.getLocalDid(), 2800, new ResultCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                DeviceSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mModel.getBleMcuVersion()))
                            siVersion.setItemContent(mModel.getDeviceVersion() + "\n" + mModel.getBleMcuVersion());
                        else
                            siVersion.setItemContent(mModel.getDeviceVersion());
                        siVersion.setItemTipVisible(
                                VersionHelper.getInstance().isHaveNew(mModel.getProductId(), mModel.getDeviceVersion()));
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    @Override
    protected void initListener() {
        tbTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press replaces the title with device id, local id in hex, and local id in
                // decimal; "%2X" pads to width two with a space, so for device id abc, local id 5
                // gives "abc/0x 5/5" and 26 gives "abc/0x1A/26".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(mModel.getDeviceId());
                stringBuffer.append("/");
                stringBuffer.append(String.format("0x%2X", mModel.getLocalDid()));
                stringBuffer.append("/");
                stringBuffer.append(mModel.getLocalDid());
                tbTitle.setText(stringBuffer.toString());
                return true;
            }
        });
        siVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isOTADebug = true;
                ToastUtils.show("开启OTA测试模式");
                return true;
            }
        });
    }

    /**
     * Set only by a long press on the version row and never cleared in this class; while true,
     * tapping the version row opens DeviceUpdateActivity even when no newer version is known.
     */
    boolean isOTADebug;

    @Override
    protected void onResume() {
        super.onResume();
        // Room and version rows are redrawn from mModel on every return to the foreground, so
        // values changed while another screen was on top appear here.
        siRoom.setItemContent(AppHelper.getRoomName(mModel.getRoomId()));
        if (AppHelper.isBleDevice(mModel.getProductId())) {
            if (!TextUtils.isEmpty(mModel.getBleMcuVersion()))
                siVersion.setItemContent(mModel.getDeviceVersion() + "\n" + mModel.getBleMcuVersion());
            else
                siVersion.setItemContent(mModel.getDeviceVersion());
            siVersion.setItemTipVisible(VersionHelper.getInstance().isHaveNew(mModel.getProductId(), mModel.getDeviceVersion()));
        }
        MeshManager.getInstance().autoConnect();
    }

    @OnClick({R.id.bt_delete, R.id.si_name, R.id.si_room, R.id.si_version, R.id.si_home, R.id.si_sync_gateway_address, R.id.si_sync_heartbeat_space})
    public void onClick(View view) {
        // Every bound row and the delete button arrive here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.bt_delete:
                showDeleteDialog();
                break;
            case R.id.si_home:
                startActivity(RcAreaActivity.class, mModel.getDeviceId());
                break;
            case R.id.si_name:
                showNameDialog();
                break;
            case R.id.si_room:
                startActivity(RoomChangeActivity.class, mModel.getDeviceId(), 2);
                break;
            case R.id.si_sync_gateway_address:
                // The command is two bytes, 0x20 then the low eight bits of the local id: local id
                // 0x1A sends {0x20, 0x1A}, and 0x12C is cut to 0x2C by the byte cast.
                byte[] params = new byte[2];
                params[0] = 0x20;
                params[1] = (byte) mModel.getLocalDid();
                // getCommonCallback is evaluated as an argument before setRadarControl runs, so
                // the progress dialog is already up when the command is sent.
                MeshDeviceHelper.getInstance().setRadarControl(0, params, getCommonCallback(R.id.si_sync_gateway_address, 0));
                break;
            case R.id.si_sync_heartbeat_space:
                byte[] params1 = new byte[3];
                // 360 is 0x0168, which becomes the little-endian bytes 0x68, 0x01; copied after
                // the 0x23 lead byte it gives {0x23, 0x68, 0x01}.
                byte[] bytes = MeshUtils.integer2Bytes(360, 2, ByteOrder.LITTLE_ENDIAN);
                params1[0] = 0x23;
                System.arraycopy(bytes, 0, params1, 1, 2);
                MeshDeviceHelper.getInstance().setRadarControl(0, params1, getCommonCallback(R.id.si_sync_heartbeat_space, 0));
                break;
            case R.id.si_version:
                // Without a newer version and outside the debug mode, the click only shows a toast
                // and stays on this screen.
                if (!VersionHelper.getInstance().isHaveNew(mModel.getProductId(), mModel.getDeviceVersion()) && !isOTADebug) {
                    ToastUtils.show(getString(R.string.key_0424));
                    return;
                }
                startActivity(DeviceUpdateActivity.class, mModel.getDeviceId());
                break;
        }
    }

    /**
     * Asks for confirmation, then shows progress and resets the device: gateways through the HTTP
     * API, others through a mesh reset by local id. Both outcomes call deleteSuc, so local data is
     * removed and the screen closed whether or not the reset succeeded.
     */
    private void showDeleteDialog() {
        new AlertMsgDialog(mContext, R.string.key_0178, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(R.string.key_0173);
                if (mModel.isGateway()) {
                    HttpManagerSY.getInstance().resetGateway(mModel.getDeviceId(), new ResultCallBack() {
                        @Override
                        public void onSuccess(Object model) {
                            deleteSuc();
                        }

                        @Override
                        public void onError(String code, String error) {
                            deleteSuc();
                        }
                    });
                } else
                    MeshCommandManager.getInstance().resetNote(mModel.getLocalDid(), new ResultCallBack() {
                        @Override
                        public void onSuccess(Object model) {
                            deleteSuc();
                        }

                        @Override
                        public void onError(String code, String error) {
                            deleteSuc();
                        }
                    });
            }
        }).show();
    }

    /**
     * Removes the device's stored mesh data and broadcasts SY_DEVICE_DELETE with its id. It then
     * closes the progress dialog and this screen and opens MainActivity.
     */
    private void deleteSuc() {
        MeshManager.getInstance().deleteDeviceData(mModel);
        postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_DELETE).append(mModel.getDeviceId()));
        ToastUtils.show(R.string.key_0174);
        dismissProgress();
        finish();
        startActivity(MainActivity.class);
    }

    /**
     * Opens an edit dialog prefilled with the current name. A null, empty or blank entry, or one
     * the emoji pattern matches, gets a toast and the dialog is not dismissed here. Only a valid
     * name dismisses it, updates the row, saves mModel and posts DATA_CHANGE_DEVICE_INFO with the
     * device id.
     */
    private void showNameDialog() {
        AlertEditDialog alertEditDialog = new AlertEditDialog(mContext, getString(R.string.key_0024), siName.getContent());
        alertEditDialog.setClickOkCancel(false);
        alertEditDialog.setEditListener(new AlertEditDialog.onEditListener() {
            @Override
            public void onText(String text) {
                // The trim() check also rejects names made only of spaces, such as "   ".
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(R.string.key_0024);
                    return;
                }
                Matcher emojiMatcher = emoji.matcher(text);
                if (emojiMatcher.find()) {
                    Toast.makeText(App.getApp(), getString(R.string.key_0415), Toast.LENGTH_SHORT).show();
                    return;
                }
                alertEditDialog.dismiss();
                siName.setItemContent(text);
                mModel.setDeviceName(text);
                mModel.save();
                postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.DATA_CHANGE_DEVICE_INFO).append(mModel.getDeviceId()));
            }

        });
        alertEditDialog.setView(new EditText(mContext));
        alertEditDialog.show();
    }

    /**
     * Shows a progress dialog at call time and returns a callback that, on either outcome, closes
     * it on the UI thread and toasts a success or failure message. The type and obj arguments do
     * not change the callback.
     */
    public ResultCallBack getCommonCallback(int type, Object obj) {
        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {

            @Override
            public void onSuccess(Object model) {
                DeviceSettingActivity.this.runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                });
            }

            @Override
            public void onError(String code, String error) {
                DeviceSettingActivity.this.runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

}
