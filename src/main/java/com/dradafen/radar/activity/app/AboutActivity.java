/*
 * Shows the about screen: the app name with a fixed version string, plus two hidden gestures. A
 * long press on the title opens a dialog with the current mesh's default keys, local address,
 * sequence number and connected device, all read from the MeshManager singleton at the moment of
 * the press. Repeated taps on the back icon flip a stored developer setting and reset the tap
 * counter.
 */
package com.dradafen.radar.activity.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.telink.ble.mesh.util.Arrays;

public class AboutActivity extends BaseActionActivity {


    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    
    /**
     * Counts back-icon taps toward the developer toggle; it lives only as long as this activity
     * instance and restarts from zero with each new one.
     */
    int num=0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        View        contentView = View.inflate(this, R.layout.activity_about, null);
        setContentView(contentView);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0067));
    }

    @Override
    protected void initVariables() {
        tvName.setText(getString(R.string.app_name) + " " + "2.8.72");
    }

    @Override
    protected void initListener() {
        tbTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Builds one bracketed line per value; the address appears both in decimal and as
                // four-digit hex, so an address of 1 reads "1/0x0001".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("netKey: [" + Arrays.bytesToHexString(MeshManager.getInstance().getCurMesh().getDefaultNetKey().key) + "]" + "\n");
                stringBuffer.append("appKey: [" + Arrays.bytesToHexString(MeshManager.getInstance().getCurMesh().getDefaultAppKey().key) + "]" + "\n");
                stringBuffer.append("provision: [" + MeshManager.getInstance().getCurMesh().localAddress + "/" + String.format("0x%04x",MeshManager.getInstance().getCurMesh().localAddress) + "]" + "\n");
                stringBuffer.append("sno: [" + MeshManager.getInstance().getCurMesh().sequenceNumber + "]" + "\n");
                stringBuffer.append("connect: [" + MeshManager.getInstance().getCurDeviceMac() + "]" + "\n");
                new AlertMsgDialog(mContext,stringBuffer.toString(),null).show();
                return true;
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void onClick() {
        // Post-increment compares the old count, so taps one to six see 0 to 5 and only the
        // seventh passes; the stored flag is then inverted, announced with one of two messages,
        // and the count starts over.
        if (num++>5){
            boolean state = (boolean) SPUtil.getSetting("app_developer", false);
            state=!state;
            SPUtil.putSetting("app_developer", state);
            ToastUtils.show(getString(state? R.string.key_0421:R.string.key_0422));
            num=0;
        }
    }
}
