/*
 * Shows the service agreement screen, whose two entries each open WebViewActivity with a page
 * title and URL passed as the "title" and "url" extras that WebViewActivity reads back.
 */
package com.dradafen.radar.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.telink.ble.mesh.util.LogUtil;

import org.litepal.LitePalApplication;

/**
 * @Description 服务协议
 */
public class ServiceAgreementActivity extends BaseActionActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        View contentView = View.inflate(this, R.layout.activity_service_agreement, null);
        setContentView(contentView);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0068));
    }

    /**
     * Nothing to prepare here; the two click handlers below are attached by the ButterKnife.bind
     * call in initView.
     */
    @Override
    protected void initVariables() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * Works only after ButterKnife.bind has run, since that call attaches this handler to both
     * views; any other view id falls through the switch without action.
     */
    @OnClick({R.id.si_licence, R.id.si_privacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.si_licence:
                // The application context only names the target class; the launch itself goes
                // through this activity's startActivity, so no new-task flag is needed.
                Intent intent1 = new Intent(LitePalApplication.getContext(), WebViewActivity.class);
                String title = getString(R.string.key_0056);
                intent1.putExtra("title", title);
                String url1 = WebViewActivity.SYKJ_USER_AGREEMENT_CN;
                intent1.putExtra("url", url1);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url1 + "]");
                startActivity(intent1);
                break;
            // Same launch as the licence entry, pointing at the privacy page with its own title.
            case R.id.si_privacy:
                Intent intent = new Intent(LitePalApplication.getContext(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.key_0084));
                String url = WebViewActivity.SYKJ_PRIVACY_CN;
                intent.putExtra("url", url);
                LogUtil.d(TAG, "onViewClicked() called with: url = [" + url + "]");
                startActivity(intent);
                break;
        }
    }

}
