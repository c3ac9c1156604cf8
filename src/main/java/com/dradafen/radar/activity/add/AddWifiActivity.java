/*
 * Screen that shows the remote-control layout under its own title; it only inflates and binds
 * views and sets the status bar and title, with no data, listeners or teardown of its own.
 */
package com.dradafen.radar.activity.add;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;

public class AddWifiActivity extends BaseActionActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_add_remote_control, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0418));
    }

    @Override
    protected void initVariables() {
  
    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
