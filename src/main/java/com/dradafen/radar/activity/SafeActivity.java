/*
 * Form with three fields whose trimmed values go to HttpManagerSY.userLogin as account, password
 * and code. When all three are non-empty, a progress dialog appears and the request is sent. On
 * success the account is saved under the user-account cache key, a toast is shown and the screen
 * closes. Errors appear as toasts, and three server codes are replaced by local strings.
 */
package com.dradafen.radar.activity;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;

public class SafeActivity extends BaseActionActivity {


    @BindView(R.id.et_1)
    SuperPasswordEditText et1;
    @BindView(R.id.et_2)
    SuperPasswordEditText et2;
    @BindView(R.id.et_3)
    SuperPasswordEditText et3;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0305));
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.bt_ok)
    public void onClick() {
        String account = et1.getEditText().trim();
        String pwd = et2.getEditText().trim();
        String code = et3.getEditText().trim();
        // Input of only spaces counts as empty, because the values were trimmed above.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(code)) {
            showProgress(App.getApp().getString(R.string.key_0311));
            // account and pwd are already trimmed, so calling trim again returns the same strings.
            HttpManagerSY.getInstance().userLogin(account.trim(), pwd.trim(), code,new ResultCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    // account is captured from the enclosing method, which is why it has to stay
                    // effectively final.
                    SPUtil.putSetting(CacheKeys.getUserAccountCacheKey(),account);
                    dismissProgress();
                    ToastUtils.show(getString(R.string.key_0312));
                    SafeActivity.this.finish();
                }

                @Override
                public void onError(String code, String err) {
                    dismissProgress();
                    // This code parameter hides the local code string. Example: "100202" shows
                    // key_0328, while any code other than the three listed shows the server's err
                    // unchanged.
                    if(code.equals("100201")){
                        err = getString(R.string.key_0327);
                    }else if(code.equals("100202")){
                        err = getString(R.string.key_0328);
                    }else if(code.equals("1007")){
                        err = getString(R.string.key_0329);
                    }
                    ToastUtils.show(err);
                }
            });
        } else {
            ToastUtils.show(getString(R.string.key_0414));
        }
    }
}
