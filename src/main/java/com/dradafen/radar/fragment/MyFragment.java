/*
 * Shows the account screen: login state derived from the stored token, the account name, the
 * device count, and setting rows that open other screens. Views are bound in initView and released
 * in onDestroyView, and every resume refreshes the labels and the firmware row. Logging out asks
 * the server first and clears the local token only on success, then redraws the login state;
 * another row relaunches the app after a short delay.
 */
package com.dradafen.radar.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.SafeActivity;
import com.dradafen.radar.activity.ThirdActivity;
import com.dradafen.radar.activity.app.AboutActivity;
import com.dradafen.radar.activity.app.ServiceAgreementActivity;
import com.dradafen.radar.activity.area.AreaListActivity;
import com.dradafen.radar.activity.device.FirmwareActivity;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.RoundImageView;
import com.dradafen.radar.ui.SettingItem;
import com.telink.ble.mesh.util.LogUtil;

public class MyFragment extends BaseActionFragment {

    @BindView(R.id.iv_user_icon)
    RoundImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_device_count)
    TextView tvDeviceCount;
    @BindView(R.id.bt_unbind)
    Button btUnbind;
    @BindView(R.id.si_firmware)
    SettingItem siFirmware;
    Unbinder unbinder;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_my, container, false);
        // The unbinder is kept so onDestroyView can release the bound views; the view fields stay
        // null until this call.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
    }

    private void checkBind() {
        // The user counts as logged in whenever a non-empty token is stored; only then is the
        // unbind button shown, and the name row shows a prefix string plus the cached account, or
        // a logged-out string otherwise.
        boolean bind = !TextUtils.isEmpty(SpData.getInstance().getToken());
        String account = (String) SPUtil.getSetting(CacheKeys.getUserAccountCacheKey(), "");
        tvUserName.setText(bind ? getString(R.string.key_0309) + account : getString(R.string.key_0310));
        btUnbind.setVisibility(bind ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFragmentResume() {
        LogUtil.d(TAG, "onFragmentResume ");
        super.onFragmentResume();
        // Recomputed on every resume so the count follows devices added or removed elsewhere; the
        // format string receives the size of the device list.
        tvDeviceCount.setText(String.format(getString(R.string.key_0456), DeviceDataManager.getInstance().getDeviceList().size()));
        checkBind();

        // The firmware row is hidden unless the app_developer setting is true, and the setting
        // counts as false when unset.
        boolean isVis = (boolean) SPUtil.getSetting("app_developer", false);
        siFirmware.setVisibility(!isVis ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and their click listeners; relies on initView having run
        // and set unbinder.
        unbinder.unbind();
    }

    @OnClick({R.id.bt_unbind, R.id.rl_top, R.id.si_home, R.id.si_about, R.id.si_feedback, R.id.si_app, R.id.si_third, R.id.si_firmware})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_unbind:
                //注销
                showProgress(getString(R.string.key_0457));
                // The progress dialog is dismissed on both outcomes; on error the token is kept
                // and the server's message is shown.
                HttpManagerSY.getInstance().userLogout(new ResultCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        dismissProgress();

                        // An empty token makes checkBind treat the user as logged out and hide the
                        // button.
                        SpData.getInstance().setToken("");
                        ToastUtils.show(getString(R.string.key_0458));
                        checkBind();
                    }

                    @Override
                    public void onError(String code, String error) {
                        dismissProgress();
                        ToastUtils.show(error);
                    }
                });
                break;
            case R.id.rl_top:
                //登录绑定
                boolean bind = !TextUtils.isEmpty(SpData.getInstance().getToken());
                // Tapping the header starts login only when no token is stored.
                if (bind)
                    return;

                startActivity(SafeActivity.class);
                break;
            case R.id.si_home:
                //区域管理
                startActivity(AreaListActivity.class);
                break;
            case R.id.si_third:
                startActivity(ThirdActivity.class);
                break;
            case R.id.si_about:
                //关于我们
                startActivity(AboutActivity.class);
                break;
            case R.id.si_feedback:
                //服务协议
                startActivity(ServiceAgreementActivity.class);
                break;
            case R.id.si_firmware:
                //固件管理
                startActivity(FirmwareActivity.class);
                break;
            case R.id.si_app:
                //模拟重启APP
                ToastUtils.show(getString(R.string.key_0459));
                // siFirmware only serves as the handler for the one-second delay that runs after
                // the toast. The launch intent is started with CLEAR_TOP, then System.exit(0) ends
                // this process, so the app comes back in a new process.
                siFirmware.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = App.getApp().getPackageManager().getLaunchIntentForPackage(App.getApp().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        System.exit(0);
                    }
                }, 1000);
                break;
        }
    }
}
