/*
 * Registration screen that checks an account, a password, its confirmation and an agreement
 * checkbox on the device, then calls HttpManagerSY.userRegister. initProtocol fills the protocol
 * TextView with two tappable phrases, each opening a WebViewActivity page, and it needs the fields
 * bound in initView. A successful response saves the account under the user-account cache key and
 * replaces this screen with LoginActivity. An error response shows the server message as a toast.
 */
package com.dradafen.radar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.app.WebViewActivity;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.ui.edittext.SuperEditText;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;
import com.telink.ble.mesh.util.LogUtil;

import org.litepal.LitePalApplication;

public class RegisterActivity extends BaseActionActivity {


    @BindView(R.id.set_account)
    SuperEditText setAccount;
    @BindView(R.id.set_pwd)
    SuperPasswordEditText setPwd;
    @BindView(R.id.set_pwd_affirm)
    SuperPasswordEditText setPwdAffirm;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // ButterKnife.bind has to come after setContentView, because the @BindView fields are
        // looked up in the content just set and stay null until it runs.
        View view = View.inflate(this, R.layout.activity_register, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0044));
    }

    @Override
    protected void initVariables() {
        // initProtocol dereferences tvProtocol, so it only works once the binding in initView has
        // happened.
        initProtocol();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Builds the consent line in this order: key_0507, space, agreement link, space, key_0508,
     * space, privacy link, with blank_space between the parts.
     */
    protected void initProtocol() {
        SpannableString agreement_sps = new SpannableString(getString(R.string.key_0056));
        // The span covers the whole agreement string (0 to its length), and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over the text appended after it.
        agreement_sps.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A false result from checkNetConnect ends the tap without opening the page.
                if (!AppHelper.checkNetConnect(RegisterActivity.this)) return;
                Intent intent = new Intent(LitePalApplication.getContext(), WebViewActivity.class);
                String title = getString(R.string.key_0056);
                intent.putExtra("title", title);
                String url = "http://file.vendor.example/garageLight/doc/user_agreement_cn.html";
                intent.putExtra("url", url);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url + "]");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look: text_select supplies the colour and the
                // underline is turned off.
                ds.setColor(getResources().getColor(R.color.text_select));
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, agreement_sps.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString protocol_sps = new SpannableString(getString(R.string.key_0057));
        protocol_sps.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (!AppHelper.checkNetConnect(RegisterActivity.this)) return;
                Intent intent = new Intent(LitePalApplication.getContext(), com.dradafen.radar.activity.app.WebViewActivity.class);
                // The page title comes from key_0084, not from key_0057, which labels the link
                // itself.
                intent.putExtra("title",getString(R.string.key_0084));
                String url = "http://file.vendor.example/garageLight/doc/privacy.html";
                intent.putExtra("url",url);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url + "]");
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_select));
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, protocol_sps.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content, so a second call to initProtocol rebuilds the line
        // rather than appending a copy.
        tvProtocol.setText(R.string.key_0507);
        tvProtocol.append(getString(R.string.blank_space));
        tvProtocol.append(agreement_sps);
        tvProtocol.append(getString(R.string.blank_space));
        tvProtocol.append(getString(R.string.key_0508));
        tvProtocol.append(getString(R.string.blank_space));
        tvProtocol.append(protocol_sps);
        // Without LinkMovementMethod the ClickableSpans are drawn but never get taps. The
        // transparent highlight hides the background shown behind a pressed span.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @OnClick(R.id.bt_register)
    public void onClick() {
        // Only account is trimmed here. The passwords are trimmed at each use, so leading or
        // trailing spaces reach neither the comparison nor the request.
        String account = setAccount.getEditText().trim();
        String pwd = setPwd.getEditText();
        String pwdEditText = setPwdAffirm.getEditText();
        // The checks run in a fixed order and the first failure ends the tap: network, account
        // format, password format, empty confirmation, mismatch, unticked agreement. The two
        // AppHelper format checks stop the flow when they return true.
        if(!AppHelper.checkNetConnect(this))return;
        if (AppHelper.checkAccountFormat(account.trim())) return;
        if (AppHelper.checkPasswordFormat(pwd.trim())) return;
        if (pwdEditText.trim().isEmpty()) {
            ToastUtils.show(getString(R.string.key_0059));
            return;
        }
        // Example: " abc123" and "abc123 " count as a match, because both sides are trimmed before
        // equals.
        if (!pwd.trim().equals(pwdEditText.trim())) {
            ToastUtils.show(getString(R.string.key_0060));
            return;
        }
        if (!cbAgree.isChecked()) {
            com.dradafen.radar.common.toast.ToastUtils.show(R.string.key_0061);
            return;
        }

        showProgress(getString(R.string.key_0062));
        // The progress dialog stays up until one of the two callbacks dismisses it.
        HttpManagerSY.getInstance().userRegister(account.trim(), pwd.trim(), new ResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                dismissProgress();
                // The saved account is the trimmed value from above. finish() removes this screen
                // from the back stack once LoginActivity has been started.
                SPUtil.putSetting(CacheKeys.getUserAccountCacheKey(),account);
                ToastUtils.show(getString(R.string.key_0122));
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }

            @Override
            public void onError(String code, String error) {
                dismissProgress();
                ToastUtils.show(error);
            }
        });
    }

}
