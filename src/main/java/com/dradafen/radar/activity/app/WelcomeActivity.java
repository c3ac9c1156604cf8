/*
 * Runs the splash screen: it fades the layout in, then either continues straight to MainActivity
 * or first asks the user to accept the user agreement and privacy policy. Acceptance is stored
 * under CacheKeys.getDataPrivateFlagKey(), so the dialog appears only until the user has agreed
 * once, and declining closes the screen. Whichever way the user proceeds, start() waits 300 ms,
 * opens MainActivity and finishes this screen so back navigation does not return to it.
 */
package com.dradafen.radar.activity.app;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.ui.dialog.AlertPrivacyDialog;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class WelcomeActivity extends BaseActionActivity {
    /**
     * 首页logo图标
     */
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.logo_image_view)
    ImageView mLogoImageView;
    /**
     * Root of the inflated layout, kept so initVariables can animate the whole screen rather than
     * a single image.
     */
    private View view;
    AlertPrivacyDialog alertPrivacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        if (!isTaskRoot()) { // 判断当前 Activity 是否在任务栈的根部
            Intent intent = getIntent();
            String action = intent.getAction();
            // 从桌面图标再次启动且不在栈根时，直接关闭
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                // Another activity of this task is already in front, so closing here just reveals
                // it instead of stacking a second splash screen; the return skips any later work
                // in this method.
                finish();
                return;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(view);
        ButterKnife.bind(this);
        initBlackStatusBar();
    }

    @Override
    protected void initVariables() {
        // The fade lasts 500 ms, and only its end triggers the next step, so nothing moves on
        // before the animation has finished.
        startAnimation(view, 500);
    }

    @Override
    protected void initListener() {
    }

    private void startAnimation(View view, long time) {
        // Starts at 20% opacity rather than fully transparent, so the layout is faintly visible
        // from the first frame.
        AlphaAnimation anima = new AlphaAnimation(0.2f, 1.0f);
        anima.setDuration(time);// 设置动画显示时间
        view.startAnimation(anima);
        anima.setAnimationListener(animationListener);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A missing flag counts as not agreed, which is the case on a first launch.
            boolean isAgreed = (boolean) SPUtil.getSetting(CacheKeys.getDataPrivateFlagKey(), false);
            if (isAgreed) {
                start();
            } else {
                //用户协议和隐私政策弹窗
                alertPrivacyDialog = new AlertPrivacyDialog(WelcomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已阅读协议
                        SPUtil.putSetting(CacheKeys.getDataPrivateFlagKey(), true);
                        start();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不同意
                        finish();
                    }
                });
                alertPrivacyDialog.show();
                // A non-cancelable dialog ignores back presses and outside taps, so the user must
                // pick one of the two buttons.
                alertPrivacyDialog.setCancelable(false);
            }
        }
    };


    private void initLocationPermission() {

        List<PermissionItem> list = new ArrayList<>();
        list.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.key_0510), R.drawable.permission_ic_location));
        list.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.key_0511), R.drawable.permission_ic_storage));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list.add(new PermissionItem(Manifest.permission.BLUETOOTH_SCAN, "扫描", R.drawable.permission_ic_sensors));
            list.add(new PermissionItem(Manifest.permission.BLUETOOTH_CONNECT, "连接", R.drawable.permission_ic_sensors));
        }

        HiPermission.create(mContext)
                .permissions(list)
                .style(R.style.PermissionDefaultGreenStyle)
                .checkMutiPermission(permissionCallback);

    }


    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            start();
        }

        @Override
        public void onFinish() {
            start();
        }

        @Override
        public void onFinishDenyPermissions(List<PermissionItem> deniedList) {
            start();
        }

        @Override
        public void onDeny(String permission, int position) {
            LogUtil.d(TAG, "onDeny() called with: permission = [" + permission + "], position = [" + position + "]");
        }

        @Override
        public void onGuarantee(String permission, int position) {
            LogUtil.d(TAG, "onGuarantee() called with: permission = [" + permission + "], position = [" + position + "]");
        }
    };

    /**
     * The Handler is created on the UI thread, so the runnable runs there after 300 ms; finishing
     * right after the launch removes the splash from the back stack.
     */
    private void start() {

        //延迟进入主页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(MainActivity.class);
                finish();
            }
        }, 300);
    }

}
