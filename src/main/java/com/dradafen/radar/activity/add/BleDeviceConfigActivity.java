/*
 * Drives the Bluetooth provisioning screen. It reads the router SSID, password and BLE device from
 * the shared add-device parameters and hands them to an ESPBleDeviceActivator, with this activity
 * as its IActivateListener. It also runs a 90-second countdown that fills in the on-screen
 * percentage and time-left text. Step 1 of onSuccess advances the state views; step 2 stores the
 * device, shows the success layout and stops everything. onFailed stops everything and swaps to
 * the failure layout, and stop() is shared by success, failure and onDestroy, so it must tolerate
 * repeated calls.
 */
package com.dradafen.radar.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.GatewayManifest;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.config.ActivateParameters;
import com.dradafen.radar.iot.config.AddDeviceParams;
import com.dradafen.radar.iot.config.IActivateListener;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.ESPBleDeviceActivator;
import com.dradafen.radar.ui.DeviceConfigStateView;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Locale;

/**
 * 设备配网中
 */
public class BleDeviceConfigActivity extends BaseActionActivity implements IActivateListener {
    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_left_menu)
    TextView tbLeftMenu;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_menu)
    TextView tbMenu;
    @BindView(R.id.tb_share)
    ImageView tbShare;

    @BindView(R.id.iv_circle_success)
    ImageView ivCircleSuccess;
    @BindView(R.id.tv_circle_success)
    TextView tvCircleSuccess;
    @BindView(R.id.iv_circle_progress)
    ImageView ivCircleProgress;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.ll_text)
    LinearLayout llText;
    @BindView(R.id.tv_time_left)
    TextView tvTimeLeft;
    @BindView(R.id.rl_circle_image)
    RelativeLayout rlCircleImage;
    @BindView(R.id.rl_pic)
    RelativeLayout rlPic;
    @BindView(R.id.tv_guide)
    TextView tvGuide;
    @BindView(R.id.config_state_view1)
    DeviceConfigStateView configStateView1;
    @BindView(R.id.config_state_view2)
    DeviceConfigStateView configStateView2;
    @BindView(R.id.config_state_view3)
    DeviceConfigStateView configStateView3;
    @BindView(R.id.bt_fun1)
    Button btFun1;
    @BindView(R.id.bt_fun2)
    Button btFun2;
    @BindView(R.id.rl_config_ing)
    RelativeLayout rlConfigIng;
    @BindView(R.id.iv_failure)
    ImageView ivFailure;
    @BindView(R.id.tv_failure_guide)
    TextView tvFailureGuide;
    @BindView(R.id.tv_fail_reason)
    TextView tvFailReason;
    @BindView(R.id.bt_retry)
    Button btRetry;
    @BindView(R.id.bt_ap_mode)
    Button btApMode;
    @BindView(R.id.rl_config_fail)
    RelativeLayout rlConfigFail;

    /**
     * Countdown length in seconds. start() multiplies it by 1000 for the timer and onTick divides
     * by it to get the percentage, so it must stay non-zero.
     */
    public int millis_in_future = 90;

    /**
     * 参数
     */
    protected AddDeviceParams mAddDeviceParams;

    /**
     * Set only by step 2 of onSuccess; back navigation reads it to choose between going to
     * MainActivity and simply finishing.
     */
    private boolean isConfigSuccess = false;
    private CountDownTimer countDownTimer;
    ESPBleDeviceActivator espBleDeviceActivator;
    /**
     * Device returned by the step-2 success callback; it stays null until then, and the bt_fun1
     * handler does nothing while it is null.
     */
    DeviceModel curDevice;


    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_add_wifi_config, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0418));
    }

    /**
     * The parameters must be fetched before start(), which reads the SSID, password and BLE device
     * from them.
     */
    @Override
    protected void initVariables() {
        mAddDeviceParams = ViewDataHelper.getInstance().getAddDeviceParams();
        startAnimation();
        start();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Spins the progress ring one full turn every 5 seconds around its own centre, repeating until
     * clearAnimation is called on success or destroy.
     */
    private void startAnimation() {
        //旋转动画
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotate.setInterpolator(interpolator);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        ivCircleProgress.setAnimation(rotate);
    }

    private void start() {
        // 90 seconds with one tick per second; this on-screen countdown runs separately from the
        // activator's own timeout set below.
        countDownTimer = new TimeDownTimer(millis_in_future * 1000, 1000);
        countDownTimer.start();

        ActivateParameters parameters = new ActivateParameters();
        // The activation timeout comes from the activator's constant, not from millis_in_future,
        // so the two deadlines are set independently.
        parameters.setActivateWifiSsid(mAddDeviceParams.getRouterSSID())
                .setActivateWifiPwd(mAddDeviceParams.getRouterPassword())
                .setActivateTimeOut(ESPBleDeviceActivator.MILLIS_IN_FUTURE);
        espBleDeviceActivator = new ESPBleDeviceActivator(mAddDeviceParams.getBleDevice(), parameters, BleDeviceConfigActivity.this);
        espBleDeviceActivator.startActivate();
    }

    /**
     * The null checks let this run before start() has created either object, and again after an
     * earlier stop, e.g. onFailed followed by onDestroy.
     */
    private void stop() {
        if (espBleDeviceActivator != null) {
            espBleDeviceActivator.stopActivate();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(final int step, final DeviceModel deviceModel) {
        LogUtil.d(TAG, "onSuccess() called with: step = [" + step + "], deviceModel = [" + deviceModel + "]");
        // View updates are wrapped in runOnUiThread, which runs the block at once on the UI thread
        // and posts it there otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Step 1 gives the first state view state 3 and the second state 1; step values
                // other than 1 or 2 are ignored.
                if (step == 1) {
                    configStateView1.setConfigState(3);
                    configStateView2.setConfigState(1);
                } else if (step == 2) {
                    configStateView2.setConfigState(3);
                    configStateView3.setConfigState(3);
                    // The device and the success flag are stored before stop(), so bt_fun1 and
                    // back navigation can act on the new device right away.
                    curDevice = deviceModel;
                    isConfigSuccess = true;
                    showSuccessView();
                    stop();

                    // Broadcasts a device-added event after the UI has switched to the success
                    // view.
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));

                }
            }
        });
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtil.d(TAG, "onFailed() called with: errorcode = [" + code + "], msg = [" + msg + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Halts activation and the countdown, then hides the in-progress layout and shows
                // the failure layout; the code and message are only logged.
                stop();
                rlConfigIng.setVisibility(View.GONE);
                rlConfigFail.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.tb_back, R.id.bt_fun1, R.id.bt_fun2, R.id.bt_retry})
    public void onClick(View view) {
        // Back goes through configBack, while bt_fun2 and bt_retry both just close this screen.
        switch (view.getId()) {
            case R.id.tb_back:
                configBack(isConfigSuccess);
                break;
            case R.id.bt_fun1:
                // Before step 2 succeeds there is no device, so the tap is ignored.
                if (curDevice == null) {
                    return;
                }
                BaseDeviceManifest deviceManifest = AppHelper.getDeviceManifest(curDevice.getProductId());
                if (deviceManifest != null) {
                    // A gateway product opens MainActivity. Any other product opens the activity
                    // class from its manifest config with the device id, and a null manifest or
                    // null class means nothing happens.
                    if(deviceManifest instanceof GatewayManifest){
                        Intent refreshHome = new Intent(mContext, MainActivity.class);
                        startActivity(refreshHome);
                    }else{
                        Class deviceActivityClass = deviceManifest.getDeviceConfig().getDeviceActivityClass();
                        if (deviceActivityClass != null) {
                            startActivity(deviceActivityClass, curDevice.getDeviceId());
                        }
                    }
                }
                break;
            case R.id.bt_fun2:
            case R.id.bt_retry:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        configBack(isConfigSuccess);
    }

    /**
     * After success the user is sent to MainActivity rather than back to the earlier add-device
     * screens; before success the screen just finishes.
     */
    private void configBack(boolean isConfigSuc) {
        if (isConfigSuc) {
            startActivity(MainActivity.class);
        } else {
            finish();
        }
    }

    private void showSuccessView() {
        // Forces the percentage to 100, whatever value the countdown had reached.
        tvProgress.setText("100");//进度 这里标记为100
        tvTimeLeft.setText(R.string.key_0365);

        // Stops the rotation before hiding the ring. It then shows the success ring, text, guide
        // and both action buttons, and hides the picture area.
        ivCircleProgress.clearAnimation();
        btFun1.setVisibility(View.VISIBLE);
        btFun2.setVisibility(View.VISIBLE);

        ivCircleProgress.setVisibility(View.INVISIBLE);

        tvCircleSuccess.setVisibility(View.VISIBLE);
        rlPic.setVisibility(View.INVISIBLE);
        ivCircleSuccess.setVisibility(View.VISIBLE);
        tvGuide.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class, so onTick can reach the activity's views and millis_in_future.
     */
    class TimeDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {#start()} until the countdown is done and {#onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {#onTick(long)} callbacks.
         */
        public TimeDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
            // Integer division truncates, e.g. 45500 ms left gives 45 seconds.
            final int second = (int) (millisUntilFinished / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Percentage elapsed, from whole seconds left. With 90 seconds total and 45000
                    // ms left, (90 - 45) * 100 / 90.0 = 50.0, shown as "50"; at 89999 ms left, (90
                    // - 89) * 100 / 90.0 = 1.11, truncated to "1".
                    tvProgress.setText((int) ((millis_in_future - ((int) (millisUntilFinished / 1000))) * 100 / (double) millis_in_future) + "");
                    tvTimeLeft.setText(AppHelper.format(Locale.ENGLISH, App.getApp().getString(R.string.key_0360), second));
                }
            });
        }

        /**
         * Nothing happens when the countdown ends; in this class only the activator callbacks
         * switch the screen to success or failure.
         */
        @Override
        public void onFinish() {

        }
    }

    /**
     * Stops the activator and cancels the timer when the screen is destroyed, and clears the
     * infinite rotation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        ivCircleProgress.clearAnimation();
    }
}
