/*
 * Lets the user choose between cable and Bluetooth adding and optionally enter a static IP, mask
 * and gateway, then moves to the next step. The toolbar menu opens a popup that changes the title
 * and mCurrentAddMethod and shows a dialog. The bt_ok handler reads that field and the checkbox.
 * It validates the three addresses, stores them in the ViewDataHelper singleton, and opens
 * DeviceConfigActivity or ScanBleDeviceActivity.
 */
package com.dradafen.radar.activity.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.CheckUtil;
import com.dradafen.radar.common.app.ScreenUtils;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.ui.AddDeviceTypePopupWindow;
import com.dradafen.radar.ui.dialog.AlertSwitchDialog;

public class DeviceGuideActivity extends BaseActionActivity {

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
    @BindView(R.id.tv_show_help)
    TextView tvShowHelp;
    @BindView(R.id.tv_guide)
    TextView tvGuide;
    @BindView(R.id.cb_ip)
    CheckBox cbIp;
    @BindView(R.id.ed_ip)
    EditText edIp;
    @BindView(R.id.ed_mask)
    EditText edMask;
    @BindView(R.id.ed_gateway)
    EditText edGateway;
    @BindView(R.id.item_1)
    ImageView item1;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.rl_vew_container)
    RelativeLayout rlVewContainer;

    /**
     * Values for mCurrentAddMethod; cable is the default until the popup changes it.
     */
    public static final int METHOD_CABLE = 0x01;
    public static final int METHOD_BLUETOOTH = 0x02;

    private int mCurrentAddMethod = METHOD_CABLE;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_add_wifi_recovery, null);
        setContentView(v);
        ButterKnife.bind(this);
        initBlackStatusBar();

        setTitleAndMenu(getString(R.string.key_0419), getString(R.string.key_0567));
      

    }

    @Override
    protected void initVariables() {
        // Plays the layout's guide image as an animated GIF.
        Glide.with(this).asGif().load(R.mipmap.ic_00020412000101_config).into(item1);
    }

    @Override
    protected void initListener() {
    }

   

    /**
     * Shows a dialog whose text is a fixed prefix followed by the chosen method's name.
     */
    private void showSwitchToast(String str){
        String msg="已切换至"+str;
        new AlertSwitchDialog(mContext, msg).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tb_menu,R.id.bt_ok,R.id.cb_ip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                // The checkbox is read only here; a click on cb_ip itself reaches onClick but
                // matches no case.
                if (cbIp.isChecked()) {
                    String ip = edIp.getText().toString();
                    if (CheckUtil.isIP(ip)) {
                        // Each address is stored as soon as it validates. For example, a valid IP
                        // with a bad mask stores the IP, shows the mask toast and returns, so the
                        // gateway stays unchanged.
                        ViewDataHelper.getInstance().setGatewayStaticIp(ip);
                    } else {
                        ToastUtils.show("输入的IP地址不正确!");
                        return;
                    }
                    String mask = edMask.getText().toString();
                    if (CheckUtil.isIP(mask)) {
                        ViewDataHelper.getInstance().setMask(mask);
                    } else {
                        ToastUtils.show("mask输入的IP地址不正确!");
                        return;
                    }
                    String gateway = edGateway.getText().toString();
                    if (CheckUtil.isIP(gateway)) {
                        ViewDataHelper.getInstance().setGateway(gateway);
                    } else {
                        ToastUtils.show("gateway输入的IP地址不正确!");
                        return;
                    }
                } else {
                    // Unchecked clears only the static IP; the stored mask and gateway keep their
                    // earlier values.
                    ViewDataHelper.getInstance().setGatewayStaticIp(null);
                }

                // This screen stays on the back stack, so back from the next screen returns here.
                if(mCurrentAddMethod==METHOD_CABLE){
                    startActivity(DeviceConfigActivity.class);
                }
                else{
                    startActivity(ScanBleDeviceActivity.class);
                }
               
                break;
            case R.id.tb_menu:
                AddDeviceTypePopupWindow addDeviceTypePopupWindow=new AddDeviceTypePopupWindow(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.item_ble:
                                // Bluetooth uses the key_0566 title, and cable uses key_0419, the
                                // same title set in initView.
                                setTitleAndMenu(getString(R.string.key_0566), getString(R.string.key_0567));
                                showSwitchToast(getString(R.string.key_0566));
                                mCurrentAddMethod=METHOD_BLUETOOTH;
                                break;
                            case R.id.item_cable:
                                setTitleAndMenu(getString(R.string.key_0419), getString(R.string.key_0567));
                                showSwitchToast(getString(R.string.key_0419));
                                mCurrentAddMethod=METHOD_CABLE;
                                break;
                        }
                    }
                });
                // The negative 13 dp y offset pulls the popup up so it overlaps the bottom of the
                // toolbar menu.
                addDeviceTypePopupWindow.showAsDropDown(tbMenu, 0, -ScreenUtils.dp2px(this, 13));
                break;
        }
    }
}
