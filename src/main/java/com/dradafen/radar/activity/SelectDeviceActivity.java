/*
 * Screen that only shows the fragment_select_device layout with a title bar and a dark status bar;
 * it sets up no variables or listeners.
 */
package com.dradafen.radar.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;

public class SelectDeviceActivity extends BaseActionActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {

        View view = View.inflate(this, R.layout.fragment_select_device, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0244));
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {

    }
}
