/*
 * Runs the manual device-activation screen. initVariables starts a spinning progress ring, a
 * countdown timer and a DeviceActivator built from a fresh AddDeviceParams, with this activity as
 * the activator's listener. Activator callbacks are moved to the UI thread. Step 1 advances the
 * three state views. Step 2 stores the device, shows the success layout, stops the activator and
 * timer, and posts a device-added event. A failure stops both and swaps the in-progress layout for
 * the failure layout. isConfigSuccess decides whether leaving the screen opens MainActivity or
 * just finishes, and onDestroy stops everything again.
 */
package com.dradafen.radar.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.dradafen.radar.iot.config.ActivateParameters;
import com.dradafen.radar.iot.config.AddDeviceParams;
import com.dradafen.radar.iot.config.DeviceActivator;
import com.dradafen.radar.iot.config.IActivateListener;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.ui.DeviceConfigStateView;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Locale;

public class DeviceConfigActivity extends BaseActionActivity implements IActivateListener {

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
     * Built in start(); onSuccess, onFailed and onDestroy all reach it only through stop().
     */
    DeviceActivator deviceActivator;
    /**
     * Null until onSuccess step 2 sets it; bt_fun1 does nothing while it is null.
     */
    DeviceModel curDevice;
    protected AddDeviceParams mAddDeviceParams;
    /**
     * Countdown length in seconds. It is used both for the timer length (times 1000) and as the
     * divisor of the percentage in onTick, so it must stay positive. The activator timeout in
     * start() is a separate literal and does not follow this field.
     */
    public int millis_in_future = 90;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onSuccess step 2 and read by configBack, so back and tb_back go to MainActivity
     * only after a completed configuration.
     */
    private boolean isConfigSuccess=false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        View v = View.inflate(this, R.layout.activity_add_wifi_config, null);
        setContentView(v);
        // Binding must follow setContentView so the annotated ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar(getString(R.string.key_0418));
    }

    @Override
    protected void initVariables() {
        // Both calls use views bound in initView: the ring is animated first, then the timer and
        // activation begin.
        startAnimation();
        start();
    }

    @Override
    protected void initListener() {

    }

    private void startAnimation() {
        // A full turn around the view's own centre; the linear interpolator keeps the speed
        // constant, giving one revolution every 5 s, and a repeat count of -1 repeats it without
        // end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(5000);//设置动画持续时间
        rotate.setRepeatCount(-1);//设置重复次数
        rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        ivCircleProgress.setAnimation(rotate);
    }

    private void start() {
        // Example: 90 s gives a 90000 ms timer ticking once per second, about 90 ticks that drive
        // the percentage and time-left text.
        countDownTimer = new TimeDownTimer(millis_in_future * 1000, 1000);
        countDownTimer.start();

        // A new AddDeviceParams supplies the router SSID, password and switch-wifi flag passed to
        // the activator.
        mAddDeviceParams = new AddDeviceParams();
        deviceActivator = new DeviceActivator(
                new ActivateParameters()
                        .setActivateWifiSsid(mAddDeviceParams.getRouterSSID())
                        .setActivateDeviceSsid("")
                        .setActivateWifiPwd(mAddDeviceParams.getRouterPassword())
                        .setActivateTimeOut(90 * 1000)
                        .setActivateType(DeviceActivator.TYPE_MANUAL)
                        .setActivateLocalDeviceEnable(true)
                        .setActivateSkipEnable(true)
                        .setActivateESPTouchEnable(!TextUtils.isEmpty(mAddDeviceParams.getRouterSSID()))
                        .setActivateVersionMatched(2)
                        .setActivateProductList("00020412000101,00020414000101")
                        .setActivateSwitchWifi(mAddDeviceParams.isSwitchWifi())
                ,
                this);
        // Started after the timer, so the countdown is already running when the first callback
        // arrives.
        deviceActivator.startActivate();
    }

    /**
     * Reached from step-2 success, failure and onDestroy, so it can run more than once per screen.
     * The null checks cover a destroy before start() ran.
     */
    private void stop() {

        if (deviceActivator != null) {
            deviceActivator.stopActivate();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Progress from the activator is not shown; the percentage on screen comes only from the
     * countdown timer.
     */
    @Override
    public void onProgress(int progressIn) {

    }

    @Override
    public void onSuccess(final int step, final DeviceModel da) {
        LogUtil.d(TAG, "onSuccess() called with: step = [" + step + "], deviceModel = [" + da + "]");
        // The callback may arrive off the main thread, so all view changes are posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Step 1 moves view 1 to state 3 and view 2 to state 1. Step 2 moves views 2 and 3
                // to state 3. Any other step value changes nothing.
                if (step == 1) {
                    configStateView1.setConfigState(3);
                    configStateView2.setConfigState(1);
                } else if (step == 2) {
                    configStateView2.setConfigState(3);
                    configStateView3.setConfigState(3);
                    // Stored before the success view appears, so bt_fun1 has a device to open as
                    // soon as it becomes visible.
                    curDevice = da;
                    isConfigSuccess=true;
                    showSuccessView();
                    // Cancelling the timer here keeps later ticks from overwriting the "100" and
                    // finished text just set by showSuccessView.
                    stop();
                    postEvent(EventMsgObjFactory.createEventMsgObj(EventMsgObject.SY_DEVICE_ADD));
                }
            }
        });
    }

    @Override
    public void onFailed(int errorcode, String msg) {
        // The error code and message are only logged; the failure layout is shown the same way for
        // every error.
        LogUtil.d(TAG, "onFailed() called with: errorcode = [" + errorcode + "], msg = [" + msg + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stop();
                rlConfigIng.setVisibility(View.GONE);
                rlConfigFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inner class so its ticks can update this activity's text views directly.
     */
    class TimeDownTimer extends CountDownTimer {
        public TimeDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
            // Whole seconds left, truncated. For example, 45999 ms gives 45.
            final int second = (int) (millisUntilFinished / 1000);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Elapsed share of the countdown as an integer percent. With 90 s and 30500 ms
                    // left: second = 30, (90 - 30) * 100.0 / 90 = 66.67, shown as "66".
                    tvProgress.setText("" + (int) ((millis_in_future - (int) (millisUntilFinished / 1000)) * 100.0 / millis_in_future));
                    // Fills the key_0360 format string with the remaining whole seconds.
                    tvTimeLeft.setText(AppHelper.format(Locale.ENGLISH, App.getApp().getString(R.string.key_0360), second));
                }
            });
        }

        /**
         * Reaching zero changes nothing by itself; the failure layout appears only through
         * onFailed.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * Runs only inside the onSuccess UI runnable. It pins the percentage at 100, stops and hides
     * the ring, and reveals the success image, text, guide and both buttons.
     */
    private void showSuccessView() {

        tvProgress.setText("100");
        tvTimeLeft.setText(R.string.key_0365);
        ivCircleProgress.clearAnimation();//清除动画
        btFun1.setVisibility(View.VISIBLE);
        btFun2.setVisibility(View.VISIBLE);
        ivCircleProgress.setVisibility(View.INVISIBLE);
        tvCircleSuccess.setVisibility(View.VISIBLE);
        rlPic.setVisibility(View.INVISIBLE);
        ivCircleSuccess.setVisibility(View.VISIBLE);
        tvGuide.setVisibility(View.VISIBLE);


    }

    /**
     * tb_back behaves like the system back key. bt_fun2 and bt_retry both finish this screen.
     */
    @OnClick({R.id.tb_back, R.id.bt_fun1, R.id.bt_fun2, R.id.bt_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_back:
                configBack(isConfigSuccess);
                break;
            case R.id.bt_fun1:
                // Also guards against a click before step 2 has stored a device.
                if (curDevice == null) {
                    return;
                }
                BaseDeviceManifest baseDeviceManifest = AppHelper.getDeviceManifest(curDevice.getProductId());
                if (baseDeviceManifest != null) {
                    // Gateway devices go to MainActivity; the break inside this if leaves the
                    // whole switch.
                    if (baseDeviceManifest instanceof GatewayManifest) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        break;
                    }
                    Class toClass = baseDeviceManifest.getDeviceConfig().getDeviceActivityClass();//进入设备详情页面
                    // With no manifest or no activity class, the click does nothing.
                    if (toClass != null) {
                        startActivity(toClass, curDevice.getDeviceId());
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
     * After success, MainActivity is opened; otherwise the screen simply finishes.
     */
    private void configBack(boolean isConfigSuc){
        if(isConfigSuc){
            this.startActivity(MainActivity.class);
        }else{
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an activation still running when the user leaves mid-configuration, then halts the
        // endless rotation.
        stop();
        ivCircleProgress.clearAnimation();
    }
}
