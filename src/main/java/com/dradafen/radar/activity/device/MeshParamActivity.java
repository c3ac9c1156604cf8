/*
 * Shows the mesh network parameters saved for the current network key and lets the user change
 * them. Most settings are sent to the device through MeshDeviceHelper.setRadarControl as a small
 * byte array whose leading byte differs per setting, built in onClick or showSelectDialog. Only
 * when the device reports success does callView copy the value into mParam, save it and redraw
 * every row through initParamView. The three toggles skip the device and write to local storage at
 * once. mParam is loaded in initVariables and must be set before initParamView or any click
 * handler runs.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.bean.ItemBean;
import com.dradafen.radar.activity.bean.MeshParam;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.MeshParamHelper;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.dialog.AlertBottomActionDialog;
import com.telink.ble.mesh.core.MeshUtils;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MeshParamActivity extends BaseActionActivity {
    @BindView(R.id.ptv_gateway)
    TextView ptvGateway;
    @BindView(R.id.ed_gateway)
    EditText edGateway;
    @BindView(R.id.si_blink)
    DeviceSettingItem siBlink;
    @BindView(R.id.si_reset)
    DeviceSettingItem siReset;
    @BindView(R.id.si_heartbeat)
    DeviceSettingItem siHeartbeat;
    @BindView(R.id.si_link_time)
    DeviceSettingItem siLinkTime;
    @BindView(R.id.si_link_ttl)
    DeviceSettingItem siLinkTtl;
    @BindView(R.id.si_delay)
    DeviceSettingItem siDelay;
    @BindView(R.id.si_cmd_num)
    DeviceSettingItem siCmdNum;
    @BindView(R.id.si_cmd_space)
    DeviceSettingItem siCmdSpace;
    @BindView(R.id.si_group_rsp)
    DeviceSettingItem siGroupRsp;
    @BindView(R.id.si_connect_toast)
    DeviceSettingItem siConnectToast;
    @BindView(R.id.si_scan_type)
    DeviceSettingItem siScanType;


    /**
     * Last confirmed parameters for the current network key. Fields change only after the device
     * confirms a change, so until then the rows keep showing the old values.
     */
    MeshParam mParam;
    /**
     * Keys passed through showSelectDialog and getCommonCallback so that callView knows which
     * mParam field a confirmed value belongs to.
     */
    private static final int type_gateway = 1;
    private static final int type_blink = 2;
    private static final int type_reset = 3;
    private static final int type_link_ttl = 4;
    private static final int type_link_time = 5;
    private static final int type_cmd_delay = 6;
    private static final int type_cmd_try = 7;
    private static final int type_cmd_space = 8;
    private static final int type_heartbeat = 9;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_mesh_param, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0013));
    }

    @Override
    protected void initVariables() {
        // Loaded per network key, so each network shows its own saved parameters.
        mParam = MeshParamHelper.getInstance().get(AppHelper.getNetKey());
        initParamView();
    }

    private void initParamView() {
        // The gateway id is shown as two hex digits, so 255 shows as ff and 10 shows as 0a.
        ptvGateway.setText(String.format("网关地址:%02x", mParam.gatewayId));
        // Appending "00ms" makes blink time and retry spacing read in units of 100 ms; a stored 5
        // shows as 500ms.
        siBlink.setItemContent(mParam.blinkTime + "00ms");
        siReset.setItemContent(mParam.resetTime + "min");
        siHeartbeat.setItemContent(mParam.heartbeatTime + "min");
        siLinkTtl.setItemContent("" + mParam.linkTTL);
        siLinkTime.setItemContent(mParam.linkTime + "s");
        siDelay.setItemContent(mParam.cmdDelay + "s");
        siCmdNum.setItemContent("" + mParam.cmdTryNum);
        siCmdSpace.setItemContent(mParam.cmdTryTime + "00ms");
        siGroupRsp.setToggleIcon(mParam.haveGroupResponse);
        boolean toast = SpData.getInstance().getConnectToast();
        siConnectToast.setToggleIcon(toast);
        int type = SpData.getInstance().getScanType();
        // Scan type is stored as an int. Only 1 shows the toggle as on, and any other value shows
        // it as off.
        siScanType.setToggleIcon(type == 1);

    }

    @Override
    protected void initListener() {

    }


    @OnClick({R.id.ptv_gateway_save, R.id.si_blink, R.id.si_reset, R.id.si_heartbeat, R.id.si_link_time, R.id.si_link_ttl,
            R.id.si_delay, R.id.si_cmd_num, R.id.si_cmd_space, R.id.si_group_rsp, R.id.si_connect_toast, R.id.si_scan_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ptv_gateway_save:
                String addr = edGateway.getText().toString();
                if (TextUtils.isEmpty(addr)) {
                    ToastUtils.show("请输入网关地址");
                    return;
                }
                // The whitelist holds the only inputs accepted: gateway addresses 1..10, and
                // "ff"/"FF" for 255. Other input such as "11" or "16" is rejected.
                String[] s = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "ff", "FF"};
                boolean isHave = false;
                for (String s1 : s) {
                    if (s1.equals(addr)) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    ToastUtils.show("请输入正确的参数!");
                    return;
                }
                // The two accepted spellings of ff map to 255. Every other whitelisted entry is
                // parsed as decimal, so "10" becomes 10, not 16.
                int gatewayId = addr.equalsIgnoreCase("ff") ? 0xff : Integer.parseInt(addr);
                // 0x20 leads the gateway command. The id is cast to one byte, which holds every
                // accepted value (1..10 or 255).
                byte[] parms = {0x20, (byte) gatewayId};
                // The id is handed to the callback so that it is written into mParam only after
                // the device replies with success.
                MeshDeviceHelper.getInstance().setRadarControl(0, parms, getCommonCallback(type_gateway, gatewayId));
                break;
            case R.id.si_blink:
                showSelectDialog(type_blink);
                break;
            case R.id.si_reset:
                showSelectDialog(type_reset);
                break;
            case R.id.si_heartbeat:
                showSelectDialog(type_heartbeat);
                break;
            case R.id.si_link_time:
                showSelectDialog(type_link_time);
                break;
            case R.id.si_link_ttl:
                showSelectDialog(type_link_ttl);
                break;
            case R.id.si_delay:
                showSelectDialog(type_cmd_delay);
                break;
            case R.id.si_cmd_num:
                showSelectDialog(type_cmd_try);
                break;
            case R.id.si_cmd_space:
                showSelectDialog(type_cmd_space);
                break;
            case R.id.si_group_rsp:
                // The new state is the inverse of what the row shows now. Unlike the picker
                // settings, group response is saved locally at once and no device command is sent.
                boolean haveGroupResponse = !siGroupRsp.isToggleIconSelected();
                mParam.haveGroupResponse = haveGroupResponse;
                MeshParamHelper.getInstance().save(mParam);
                siGroupRsp.setToggleIcon(haveGroupResponse);
                break;
            case R.id.si_connect_toast:
                // Connect-toast and scan-type live in SpData rather than in mParam, and they also
                // take effect without any device command.
                boolean toast = !siConnectToast.isToggleIconSelected();
                SpData.getInstance().setConnectToast(toast);
                siConnectToast.setToggleIcon(toast);
                break;
            case R.id.si_scan_type:
                boolean scanType = !siScanType.isToggleIconSelected();
                SpData.getInstance().setScanType(scanType ? 1 : 0);
                siScanType.setToggleIcon(scanType);
                break;
        }
    }

    /**
     * Fills a picker with the allowed values for the given setting. When the user picks one, it
     * builds that setting's command bytes and sends them.
     */
    public void showSelectDialog(final int type) {
        final List<ItemBean> beanList = new ArrayList<>();
        // Heartbeat allows 0..65534, and blink and command delay allow 1..65534; each of these is
        // sent as two bytes. The other settings allow 1..254 and are sent as one byte.
        switch (type) {
            case type_heartbeat:
                for (int i = 0; i < 65535; i++) {
                    beanList.add(new ItemBean(String.valueOf(i)));
                }
                break;
            case type_blink:
            case type_cmd_delay:
                for (int i = 1; i < 65535; i++) {
                    beanList.add(new ItemBean(String.valueOf(i)));
                }
                break;
            case type_reset:
            case type_link_ttl:
            case type_link_time:
            case type_cmd_try:
            case type_cmd_space:
                for (int i = 1; i < 255; i++) {
                    beanList.add(new ItemBean(String.valueOf(i)));
                }
                break;

        }
        AlertBottomActionDialog dialog = new AlertBottomActionDialog(mContext, beanList,
                new AlertBottomActionDialog.ListDialogListener() {
                    @Override
                    public void onItemClick(AlertBottomActionDialog listDialog, ItemBean itemBean, int position) {
                        byte[] parms = null;
                        // Item titles are the decimal numbers added above, so parsing the title
                        // gives back the chosen value.
                        int value = Integer.valueOf(itemBean.itemTitle);
                        switch (type) {
                            case type_blink:
                                parms = new byte[3];
                                // Blink is encoded big-endian after 0xfb, so 300 (0x012C) gives
                                // {0xfb, 0x01, 0x2C}.
                                byte[] b1 = MeshUtils.integer2Bytes(value, 2, ByteOrder.BIG_ENDIAN);
                                parms[0] = (byte) 0xfb;
                                System.arraycopy(b1, 0, parms, 1, 2);
                                break;
                            case type_reset:
                                parms = new byte[]{(byte) 0xfe, (byte) value};
                                break;
                            case type_link_ttl:
                                // The TTL command carries a fixed 0x02 between its leading byte
                                // and the value.
                                parms = new byte[]{0x22, 0x02, (byte) value};
                                break;
                            case type_link_time:
                                parms = new byte[]{0x24, (byte) value};
                                break;
                            case type_cmd_delay:
                                parms = new byte[3];
                                // Command delay and heartbeat use little-endian instead, so 300
                                // gives {0x21, 0x2C, 0x01}.
                                byte[] delay = MeshUtils.integer2Bytes(value, 2, ByteOrder.LITTLE_ENDIAN);
                                parms[0] = 0x21;
                                System.arraycopy(delay, 0, parms, 1, 2);
                                break;
                            case type_cmd_try:
                                // Retry count and retry spacing share leading byte 0x25 and are
                                // always sent together, so the half not being changed is taken
                                // from mParam. Because mParam updates only on success, a pending
                                // or failed change to that other half is not included.
                                parms = new byte[]{0x25, (byte) value, (byte) mParam.cmdTryTime};
                                break;
                            case type_cmd_space:
                                parms = new byte[]{0x25, (byte) mParam.cmdTryNum, (byte) value};
                                break;
                            case type_heartbeat:
                                parms = new byte[3];
                                byte[] heart = MeshUtils.integer2Bytes(value, 2, ByteOrder.LITTLE_ENDIAN);
                                parms[0] = 0x23;
                                System.arraycopy(heart, 0, parms, 1, 2);
                                break;
                        }
                        // type and the raw value go to the callback so that callView can store the
                        // value on success. The progress indicator starts while the callback is
                        // being built, before the command is sent.
                        MeshDeviceHelper.getInstance().setRadarControl(0, parms, getCommonCallback(type, value));
                    }
                });
        dialog.show();
    }

    /**
     * Shows a progress indicator at once, as a side effect of the call. Each call therefore needs
     * a command whose result reaches onSuccess or onError, because only those dismiss the
     * indicator.
     */
    public ResultCallBack getCommonCallback(final int type, final Object obj) {

        showProgress(getString(R.string.key_0213));
        return new ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Results are handled with runOnUiThread because dismissing the indicator and
                // redrawing touch views.
                runOnUiThread(() -> {
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0214));
                    callView(type, obj);
                });
            }

            @Override
            public void onError(String code, String error) {
                runOnUiThread(() -> {
                    dismissProgress();
                    // On error, mParam and the rows stay unchanged.
                    ToastUtils.show(getString(R.string.key_0215));
                });
            }
        };
    }

    /**
     * obj is always a boxed int from the callers, so each cast unboxes it. A type with no matching
     * branch still triggers the save and the redraw.
     */
    private void callView(int type, Object obj) {
        if (type == type_gateway) {
            mParam.gatewayId = (int) obj;
        } else if (type == type_blink) {
            mParam.blinkTime = (int) obj;
        } else if (type == type_reset) {
            mParam.resetTime = (int) obj;
        } else if (type == type_link_ttl) {
            mParam.linkTTL = (int) obj;
        } else if (type == type_link_time) {
            mParam.linkTime = (int) obj;
        } else if (type == type_cmd_delay) {
            mParam.cmdDelay = (int) obj;
        } else if (type == type_cmd_try) {
            mParam.cmdTryNum = (int) obj;
        } else if (type == type_cmd_space) {
            mParam.cmdTryTime = (int) obj;
        } else if (type == type_heartbeat) {
            mParam.heartbeatTime = (int) obj;
        }
        // Persist first, then rebuild every row from mParam.
        MeshParamHelper.getInstance().save(mParam);
        initParamView();
    }
}
