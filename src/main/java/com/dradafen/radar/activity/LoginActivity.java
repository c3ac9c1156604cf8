/*
 * Login screen. It pre-fills the account from preferences and, when that account's remember flag
 * is set, the password from the MMKV store. The login button validates the input, calls
 * HttpManagerSY.userLogin and, on success, saves the account, the remember choice and the password
 * (or removes it), then opens MainActivity and finishes. The isRemember flag marks a password
 * field that holds a restored value. The password listener wipes such a value as soon as the user
 * edits it or toggles its visibility.
 */
package com.dradafen.radar.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.MMKVUtils;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.ui.edittext.SuperEditText;
import com.telink.ble.mesh.util.LogUtil;

public class LoginActivity extends BaseActionActivity {

    @BindView(R.id.set_account)
    SuperEditText setAccount;
    @BindView(R.id.set_pwd)
    SuperEditText setPwd;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.bt_register)
    Button btRegister;
    @BindView(R.id.rl_country)
    View rlCountry;
    @BindView(R.id.tv_country)
    TextView tvCountry;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    @BindView(R.id.cb_rememb)
    CheckBox cbRememb;
    /**
     * True while the password field holds a stored password rather than one the user typed.
     */
    boolean isRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBlackStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields reload from storage each time the screen comes back
        // into view.
        initAccount();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initBlackStatusBar();

    }

    @Override
    protected void initVariables() {

        initAccount();
    }

    private void initAccount() {

        String account = (String) SPUtil.getSetting(CacheKeys.getUserAccountCacheKey(), "");
        LogUtil.d(TAG, "initAccount() called account=" + account + " CacheKeys.getUserAccountCacheKey()=" + CacheKeys.getUserAccountCacheKey());
        if (account != null && !account.isEmpty()) {
            setAccount.setEditText(account);
            // Passwords live in the MMKV store "secret_mmkv_key" under a per-account key, apart
            // from the SPUtil preferences.
            String secret = (String)MMKVUtils.getValue("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(account), "");
            isRemember = (boolean) SPUtil.getSetting(CacheKeys.getLoginRememberCacheKey(account), false);
            // A stored password is restored only when the account's remember flag is also true;
            // otherwise the field is emptied.
            if (!TextUtils.isEmpty(secret) && isRemember) {
                setPwd.setEditText(secret);
            } else {
                setPwd.setEditText("");
            }
            isRemember = (boolean) SPUtil.getSetting(CacheKeys.getLoginRememberCacheKey(account), false);
            cbRememb.setChecked(isRemember);
            setPwd.setSelection();


        } else {
            setAccount.setEditText("");
            setPwd.setEditText("");
            setAccount.setSelection();
        }
    }

    @Override
    protected void initListener() {

        setAccount.setOnTextEditListener(getAccountOnTextEditListener());
        setPwd.setOnTextEditListener(getPasswordOnTextEditListener());
    }

    private SuperEditText.OnTextEditListener getAccountOnTextEditListener() {
        return new SuperEditText.OnTextEditListener() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the account looks up the typed account's saved password. If one
                // exists, it is filled in and isRemember takes that account's flag. If none
                // exists, the password field is cleared and isRemember is left unchanged.
                String inputAccount = s.toString();
                if (!TextUtils.isEmpty(inputAccount)) {
                    String secret = (String) MMKVUtils.getValue("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(inputAccount), "");
                    if (!TextUtils.isEmpty(secret)) {
                        if (setPwd.isLook()) {
                            setPwd.setPasswordVisible();
                        }
                        setPwd.setEditText(secret);
                        isRemember = (boolean) SPUtil.getSetting(CacheKeys.getLoginRememberCacheKey(inputAccount), false);
                    } else {
                        setPwd.setEditText("");
                    }
                } else {
                    // An empty account also clears the password.
                    setPwd.setEditText("");
                    setAccount.setSelection();
                }


            }

            @Override
            public void onTextVisibleChanged(boolean visible) {

            }

        };
    }

    private SuperEditText.OnTextEditListener getPasswordOnTextEditListener() {
        return new SuperEditText.OnTextEditListener() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The first keystroke into a restored password wipes the whole field, so the user
                // retypes it rather than editing the stored value. The flag is cleared before
                // setEditText, so if that call fires this listener again it does nothing.
                if (isRemember) {
                    isRemember = false;
                    setPwd.setEditText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextVisibleChanged(boolean visible) {
                LogUtil.d(TAG, "getPasswordOnTextEditListener onTextVisibleChanged() called with: visible = [" + visible + "]" + "isRemember=[" + isRemember + "]");
                // Toggling visibility also wipes a restored password, so the stored value is never
                // shown in plain text.
                if (isRemember) {
                    setPwd.setEditText("");
                    isRemember = false;
                }

            }
        };
    }

    @OnClick({R.id.bt_login,R.id.bt_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register ://注册
                startActivity(RegisterActivity.class);

                break;
            case R.id.bt_login: {
                doLogin(v);
            }
            break;
            default:

                break;
        }
    }

    private void doLogin(View v) {

        // Only the account is trimmed here. The password is trimmed just for the checks and the
        // request, while the untrimmed value is what gets saved on success.
        String account = setAccount.getEditText().trim();
        String secret = setPwd.getEditText();
        LogUtil.e(TAG, "OnClick() called with: v = [" + v + "] initListener");

        // Each check returns early on true, meaning the helper rejected the input and no request
        // is sent.
        if (!AppHelper.checkNetConnect(this)) {
            return;
        }
        if (AppHelper.checkAccountFormat(account.trim())) {
            return;
        }
        if (AppHelper.checkPasswordFormat(secret.trim())) {
            return;
        }

        // The button stays disabled while the request runs. Every error branch re-enables it, and
        // on success the activity finishes.
        btLogin.setEnabled(false);

        showProgress(getString(R.string.key_0049));
        HttpManagerSY.getInstance().userLogin(account.trim(), secret.trim(), "SYKJ", new ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                dismissProgress();

                // The remember flag is stored per account, so switching accounts in the field
                // restores each account's own choice.
                SPUtil.putSetting(CacheKeys.getLoginSuccessKey(), true);
                SPUtil.putSetting(CacheKeys.getUserAccountCacheKey(), account);
                SPUtil.putSetting(CacheKeys.getLoginRememberCacheKey(account), cbRememb.isChecked());
                // An unchecked box removes any earlier saved password for this account, so only
                // the current choice survives.
                if (cbRememb.isChecked()) {
                    MMKVUtils.putWithKeyValue("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(account), secret);
                } else {
                    MMKVUtils.remove("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(account));
                }
                LogUtil.d(TAG, "onSuccess() called with: isRemember = [" + cbRememb.isChecked() + "] account=[" + account + "]");
                ToastUtils.show(getString(R.string.key_0484));
                startActivity(MainActivity.class, 1);
                // Finishing removes the login screen from the back stack once MainActivity opens.
                finish();

            }

            @Override
            public void onError(String code, String msg) {

                dismissProgress();
                // Code "100" shows a local string instead of the server message.
                if ("100".equalsIgnoreCase(code)) {
                    btLogin.setEnabled(true);
                    msg = getString(R.string.key_0264);
                    ToastUtils.show(msg);
                } else if ("10112".equals(code)) {
                    SPUtil.removeSetting(App.getApp(), CacheKeys.getLoginRememberCacheKey(account));
                    MMKVUtils.remove("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(account));
                    if (isRemember) {
                        setPwd.setEditText("");
                    }
                    btLogin.setEnabled(true);
                    ToastUtils.show(msg);
                } else {
                    btLogin.setEnabled(true);
                    ToastUtils.show(msg);
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing the login screen.
        moveTaskToBack(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy() called");
    }
}
