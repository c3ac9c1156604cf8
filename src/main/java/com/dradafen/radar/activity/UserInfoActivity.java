/*
 * Profile screen that shows the current user's account and name from UserManager and offers
 * logout. Logout calls HttpManagerSY.userLogout behind a progress dialog. Only on success does it
 * clear the login flag, finish all tracked activities, empty the user, device, group, home and
 * room managers, shut down the mesh and open LoginActivity. On failure the session stays as it is
 * and the server message is shown.
 */
package com.dradafen.radar.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.AppManager;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.dradafen.radar.manager.RoomDataManager;
import com.dradafen.radar.manager.UserManager;
import com.dradafen.radar.ui.DeviceSettingItem;
import com.dradafen.radar.ui.RoundImageView;

public class UserInfoActivity extends BaseActionActivity {

    @BindView(R.id.iv_user_icon)
    RoundImageView ivUserIcon;
    @BindView(R.id.si_phone)
    DeviceSettingItem siPhone;
    @BindView(R.id.si_name)
    DeviceSettingItem siName;
    @BindView(R.id.si_pwd)
    DeviceSettingItem siPwd;



    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_user_info, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0072));
    }

    @Override
    protected void initVariables() {
        // The values are read here and are not refreshed anywhere else in this class.
        siPhone.setItemContent(UserManager.getInstance().getUserAccount());
        siName.setItemContent(UserManager.getInstance().getUserName());
    }

    @Override
    protected void initListener() {

    }

    /**
     * Several view ids are routed to this handler, but the switch only handles R.id.bt_exit; for
     * any other id the tap does nothing.
     */
    @OnClick({2131296909, 2131296916, 2131296920, 2131296922, 2131296375})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_exit:
                showProgress(getString(R.string.key_0483));
                HttpManagerSY.getInstance().userLogout(new ResultCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        dismissProgress();
                        // The login flag is set to false before the in-memory data is cleared.
                        SPUtil.putSetting(CacheKeys.getLoginSuccessKey(),false);
                        // The open activities are finished first, and LoginActivity is started
                        // only after the managers and the mesh have been cleared.
                        AppManager.getInstance().finishAllActivity();
                        UserManager.getInstance().cleanData();
                        DeviceDataManager.getInstance().clear();
                        GroupDataManager.getInstance().clear();
                        HomeDataManager.getInstance().clear();
                        RoomDataManager.getInstance().clear();
                        MeshManager.getInstance().onDestroy();
                        startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onError(String code, String err) {
                        dismissProgress();
                        ToastUtils.show(err);
                    }
                });
                break;
        }
    }
}
