/*
 * Shows a guide screen whose only action, bt_ok, opens ScanMeshDeviceActivity.
 */
package com.dradafen.radar.activity.add;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;

public class DeviceGuideActivity2 extends BaseActionActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_device_guide, null);
        setContentView(v);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0231));
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.bt_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                startActivity(ScanMeshDeviceActivity.class);
                // Finishing right after the start means back from the scan screen skips this
                // guide.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
