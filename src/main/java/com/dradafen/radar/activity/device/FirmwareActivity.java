/*
 * Shows the version held by VersionHelper, refreshes it from the server, and offers to download it
 * when it is not yet downloaded. The view shows the cached version at once. The HTTP reply then
 * replaces mVersion and updates VersionHelper, and the click handler reads that shared mVersion. A
 * confirmed download reports progress that drives the bar and the status text.
 */
package com.dradafen.radar.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.OnProgressListener;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.VersionHelper;
import com.dradafen.radar.iot.http.HttpManagerSY;
import com.dradafen.radar.iot.http.bean.Version;
import com.dradafen.radar.ui.dialog.AlertMsgCenterDialog;

public class FirmwareActivity extends BaseActionActivity {

    @BindView(R.id.tv_version_now)
    TextView tvVersionNow;
    @BindView(R.id.tv_version_new)
    TextView tvVersionNew;
    @BindView(R.id.tv_update_state)
    TextView tvUpdateState;
    @BindView(R.id.tv_update_tip)
    TextView tvUpdateTip;
    @BindView(R.id.tv_update_info)
    TextView tvUpdateInfo;
    @BindView(R.id.tv_small_tip_right)
    TextView tvSmallTipRight;
    @BindView(R.id.pb_update_progress)
    ProgressBar pbUpdateProgress;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.rl_item)
    RelativeLayout rlItem;
    @BindView(R.id.bottom_view)
    View bottomView;
    @BindView(R.id.item_next)
    ImageView itemNext;


    /**
     * mVersion is null until either VersionHelper or the server supplies a version, and clicks are
     * ignored while it is null.
     */
    Version mVersion;

    boolean isRun=false;

    /**
     * The screen is kept on for as long as this activity is showing, so it stays awake during a
     * download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持亮屏

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableBack = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        setTitleBar(getString(R.string.key_0272));
        initBlackStatusBar();
    }

    /**
     * The cached version is shown first. The small tip is visible only while that version has not
     * been downloaded.
     */
    @Override
    protected void initVariables() {
        itemTitle.setText(R.string.key_0159);
        Version version = VersionHelper.getInstance().getVersion();
        mVersion = version;
        if (version != null) {
            tvVersionNow.setText(version.getVersionName());
            tvSmallTipRight.setVisibility(VersionHelper.getInstance().isDownload(mVersion.getVersionName()) ? View.GONE : View.VISIBLE);
        }
            // The server reply overwrites both mVersion and VersionHelper's copy. A failed request
            // keeps whatever was cached.
            HttpManagerSY.getInstance().getOTAVersion(new ResultCallBack() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        // A reply that is not a Version, or is null, throws here, and the catch
                        // leaves the views unchanged.
                        mVersion = (Version) o;
                        VersionHelper.getInstance().setVersion(mVersion);
                        tvVersionNow.setText(mVersion.getVersionName());
                        tvSmallTipRight.setVisibility(VersionHelper.getInstance().isDownload(mVersion.getVersionName()) ? View.GONE : View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String code, String error) {
                }
            });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.rl_item})
    public void onClick() {
        if(mVersion==null){
            return;
        }
        // An already downloaded version only shows a toast. Otherwise a confirmation dialog names
        // the version first.
        if(VersionHelper.getInstance().isDownload(mVersion.getVersionName())){
            ToastUtils.show(getString(R.string.key_0427));
        }else{
            String tip = String.format(getString(R.string.key_0428), mVersion.getVersionName());
            AlertMsgCenterDialog alertMsgCenterDialog = new AlertMsgCenterDialog(mContext, tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming swaps the tip for the progress section before the download
                    // starts.
                    tvUpdateState.setText(R.string.key_0429);
                    llUpdate.setVisibility(View.VISIBLE);
                    tvUpdateTip.setVisibility(View.GONE);
                    VersionHelper.getInstance().download(mVersion.getVersionName(), new OnProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // Progress is posted to the UI thread before it touches the bar and
                            // text.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pbUpdateProgress.setProgress(progress);
                                    // At 100 the finished text replaces the percentage and the tip
                                    // is hidden. For example, 42 shows the formatted status
                                    // followed by "%...".
                                    if (progress == 100) {
                                        tvUpdateState.setText(R.string.key_0430);
                                        tvSmallTipRight.setVisibility(View.GONE);
                                    } else {
                                        tvUpdateState.setText(String.format(getString(R.string.key_0431), progress)+"%...");
                                    }
                                }
                            });
                        }
                    });
                }
            });
            alertMsgCenterDialog.show();

        }
    }

}
