/*
 * Shows a web page whose title and URL arrive as the "title" and "url" intent extras. The view
 * step sets the title and shows the loading state; the variables step widens the title, enables
 * JavaScript, starts loading the URL and installs a client that keeps link navigation inside this
 * WebView and stops on certificate errors. The content state is shown as soon as loading starts,
 * not when the page finishes.
 */
package com.dradafen.radar.activity.app;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.ScreenUtils;
import com.telink.ble.mesh.util.LogUtil;

/**
 * @Description web浏览器
 */
public class WebViewActivity extends BaseActionActivity {

    @BindView(R.id.tb_title)
    TextView mTbTitle;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.rl_container)
    RelativeLayout mRlContainer;
    /**
     * All page addresses share this base, so moving the document host means changing only this
     * line; ServiceAgreementActivity uses the privacy and user agreement pages.
     */
    public static final String SYKJ_URL = "http://file.docs-host.example/garageLight/doc";
    public static final String SYKJ_CODE_CN = SYKJ_URL + "/code.html";
    public static final String SYKJ_FREQUENCY_CN = SYKJ_URL + "/judgment_wifi_frequency.html";
    public static final String SYKJ_PRIVACY_CN = SYKJ_URL + "/privacy.html";
    public static final String SYKJ_USER_AGREEMENT_CN = SYKJ_URL + "/user_agreement_cn.html";
    public static final String SYKJ_SCAN_HELP = SYKJ_URL + "/queryDeviceHelp.html";
    public static final String SYKJ_LUX = SYKJ_URL + "/LUX.html";
    public static final String SYKJ_ROBOT_VERIFY = SYKJ_URL + "/ali_code.html";


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        if ("ymy".equals("common") || "ymy".equals("ldws") || "ymy".equals("ymy")) {
            finish();
        }
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        setTitleBar(title);
        initBlackStatusBar();
        setLoadSir(mRlContainer);
        showLoading();
    }

    @Override
    protected void initVariables() {
        mTbTitle.setMaxEms(30);
        try {
            // The cast only holds while the title's parent is a RelativeLayout; any exception here
            // is printed, the title keeps its default margins, and the page still loads.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTbTitle.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dp2px(this, 48);
            layoutParams.rightMargin = ScreenUtils.dp2px(this, 48);
            mTbTitle.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode was added in API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = getIntent().getStringExtra("url");
        LogUtil.d(TAG, "initVariables() called" + " url=" + url);
        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    //证书无效时拒绝加载
                    handler.cancel();
                }
                // After the load is cancelled the screen switches to the failure state, with empty
                // texts.
                showFailure("", "");
            }
        });

        // Runs right after loadUrl returns, which is before the page has loaded, so the page
        // renders inside content that is already visible.
        showContent();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onRetryBtnClick() {
        showLoading();
    }
}
