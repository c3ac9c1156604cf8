/*
 * Collects the router SSID and password for provisioning a Wi-Fi device. The SSID field follows
 * the phone's current Wi-Fi connection: it is refreshed on resume, every 5 seconds by a Timer, and
 * on Wi-Fi or network change events. Once a name is shown, the field is locked, and a saved
 * password is restored when the saved SSID matches. The confirm button checks that Wi-Fi is on,
 * warns about 5 GHz networks and validates the password. It then saves or clears the remembered
 * credentials and hands the shared AddDeviceParams, now holding the router SSID and password, to
 * BleDeviceConfigActivity.
 */
package com.dradafen.radar.activity.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.activity.base.ButtonFastUtil;
import com.dradafen.radar.common.InputUtils;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.ViewDataHelper;
import com.dradafen.radar.iot.config.AddDeviceParams;
import com.dradafen.radar.iot.config.ScanWifiDeviceTask;
import com.dradafen.radar.iot.config.WiFiUtil;
import com.dradafen.radar.ui.dialog.AlertMsgDialog;
import com.dradafen.radar.ui.edittext.SuperEditText;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddWifiDeviceRouterActivity extends BaseActionActivity {


    @BindView(R.id.set_wifi)
    SuperEditText setWifi;
    @BindView(R.id.set_pwd)
    SuperEditText setPwd;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.cb_rememb)
    CheckBox cbRememb;
    String curPid = null;
    /**
     * Shared params taken from ViewDataHelper; the router credentials are written into it and it
     * is stored back before the config screen opens.
     */
    AddDeviceParams mAddDeviceParams;
    MyOnGestureDetector gestureDetector;
    AlertMsgDialog mAlertWiFiDisableMsgDialog;
    /**
     * Timer and task are re-created on each onResume and cancelled in onStop, so SSID polling runs
     * only while the screen is in the foreground.
     */
    Timer mTimer;
    TimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_wifi);
        ButterKnife.bind(this);
        // Expects ViewDataHelper to already hold the params; getPid is called on them at once.
        mAddDeviceParams = ViewDataHelper.getInstance().getAddDeviceParams();
        curPid = mAddDeviceParams.getPid();

    }

    @Override
    protected void initVariables() {
        setTitleBar("配置网络");
        registerEventBus();
        // Only on API 28 and above, and only when ScanWifiDeviceTask reports location off, a
        // dialog offers the location settings page so the SSID can be read.
        if (!ScanWifiDeviceTask.isGpsOpen(this) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            AlertMsgDialog alertMsgDialog = new AlertMsgDialog(this, ">需要开启\"定位服务\"来获取WiFi名称", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanWifiDeviceTask.startLocationSettingPage(AddWifiDeviceRouterActivity.this);
                }
            });
            alertMsgDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changePwd is true here, so coming back from settings on a new network also restores that
        // network's saved password.
        initSSID(true);

        // Any earlier timer is cancelled before it is replaced, so only one polling timer runs at
        // a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task runs on the Timer's thread and hops to the UI thread because it touches views.
        // It polls with changePwd false, so a password the user typed is not overwritten.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSSID(false);
                    }
                });
            }
        };
        // The first run is immediate (delay 0), then it repeats every 5000 ms.
        mTimer.schedule(mTimerTask, 0, 5000);
    }

    /**
     * Strips quotes from the system SSID and compares it case-insensitively with the field; if
     * they match, the password is left alone. For example, system "\"Home\"" becomes Home, which
     * matches a field showing "home", so changePwd is forced to false. Any exception is printed
     * and the fields are left unchanged.
     */
    private void initSSID(boolean changePwd) {
        try {
            String curSSID = checkSSIDValid(WiFiUtil.getInstance(getApplicationContext()).getSSID());
            String currentSSID = setWifi.getEditText();
            LogUtil.d(TAG, "initSSID() called with: currentSSID = [" + currentSSID + "]  curSSID=" + curSSID);
            if (currentSSID.equalsIgnoreCase(curSSID)) {
                initSSID(curSSID, false);
            } else {
                initSSID(curSSID, changePwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved password only when the saved SSID equals the given one exactly
     * (case-sensitive); otherwise it returns "", so another network's password is never prefilled.
     */
    private String checkSavePwd(String ssid) {
        String curPwd = "";

        String saveSSID = (String) SPUtil.get(mContext, "data_save_wifi_ssid", "");
        if (ssid != null && saveSSID != null && saveSSID.equals(ssid)) {
            curPwd = (String) SPUtil.get(mContext, "data_save_wifi_pwd", "");
        }
        return curPwd;
    }


    /**
     * Empty or null names leave the field as it was; once a name is shown the field is disabled,
     * and nothing in this class re-enables it.
     */
    private void initSSIDView(String ssid) {
        if (ssid != null && !ssid.isEmpty()) {
            setWifi.setEditText(ssid);
            setWifi.setEnable(false);
        }
    }

    /**
     * The remember box is ticked exactly when the restored password is non-empty. Since
     * checkSavePwd never returns null, this always runs when called.
     */
    private void initPwdView(String savePwd) {
        if (savePwd != null) {
            setPwd.setEditText(savePwd);
            setPwd.setSelection();
            cbRememb.setChecked(!savePwd.isEmpty());
        }
    }

    @Override
    protected void initListener() {
        // A confirmed single tap anywhere on the scroll view hides the keyboard; onTouch returns
        // false so scrolling still works.
        gestureDetector = new MyOnGestureDetector();

        findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtils.hideInput(AddWifiDeviceRouterActivity.this);
            }
        });
        if (findViewById(R.id.scrollView) != null) {
            final GestureDetector tapDetector = new GestureDetector(AddWifiDeviceRouterActivity.this, gestureDetector);
            findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tapDetector.onTouchEvent(event);
                    return false;
                }
            });
        }

        // Tapping the view set_wifi_shadow opens the system Wi-Fi settings; any exception from
        // startActivity is printed instead of crashing.
        findViewById(R.id.set_wifi_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(wifiSettingsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Registered in initVariables; Wi-Fi and network state changes refresh the SSID with changePwd
     * true, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsgObject event) {
        switch (event.what) {
            case EventMsgObject.STATE_WIFI_CHANGE:
            case EventMsgObject.STATE_NET_STATE_CHANGE:
                LogUtil.d(TAG, "onEventMainThread() called with: event = [" + event + "]");
                initSSID(true);
                break;
            default:
                break;
        }

    }


    /**
     * With Wi-Fi off, only the SSID field is cleared and given a hint. When the SSID contains the
     * system placeholder "unknown ssid", both fields are cleared. A null SSID changes nothing.
     */
    private void initSSID(String ssid, boolean changePwd) {
        try {
            if (!WiFiUtil.getInstance(getApplicationContext()).checkWifiOpen()) {
                setWifi.setEditTextHint("请先连接WiFi");
                setWifi.setEditText("");
                return;
            }
            if (ssid != null) {
                if (ssid.contains("unknown ssid")) {
                    setWifi.setEditTextHint("请先连接WiFi");
                    setWifi.setEditText("");
                    setPwd.setEditText("");
                    return;
                }

                String s = checkSSIDValid(ssid);
                String curPwd = checkSavePwd(s);
                initSSIDView(s);
                if (changePwd)
                    initPwdView(curPwd);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The dialog is built once and reused; a later call while it is showing does nothing,
     * otherwise its message and listener are reset and it is shown again.
     */
    public void showWifiDisableDialog() {
        String msg = "WIFI未开启，前往连接想要配置的路由器";
        if (mAlertWiFiDisableMsgDialog == null) {
            mAlertWiFiDisableMsgDialog = new AlertMsgDialog(mContext, msg, v -> ScanWifiDeviceTask.startWifiSettingPage((Activity) mContext));
            mAlertWiFiDisableMsgDialog.show();
        } else {
            if (!mAlertWiFiDisableMsgDialog.isShowing()) {
                mAlertWiFiDisableMsgDialog.getMessageTextView().setText(msg);
                mAlertWiFiDisableMsgDialog.setOnClickListener(v -> ScanWifiDeviceTask.startWifiSettingPage((Activity) mContext));
                mAlertWiFiDisableMsgDialog.show();
            }
        }

    }


    @OnClick(R.id.bt_ok)
    public void onViewClicked() {

        // Ignores a repeat tap that ButtonFastUtil reports as a fast double click on bt_ok.
        if (ButtonFastUtil.isFastDoubleClick(R.id.bt_ok)) {
            return;
        }
        String wifi = setWifi.getEditText();
        // The password is trimmed but the SSID is not.
        String pwd = setPwd.getEditText().trim();

        boolean isSave = cbRememb.isChecked();
        if (!WiFiUtil.getInstance(getApplicationContext()).checkWifiOpen()) {
            showWifiDisableDialog();
            return;
        } else {
            //判断wifi所在频道
            if (WiFiUtil.getInstance(getApplicationContext()).is5GHZWifi()) {
                // On a 5 GHz network the dialog offers two actions: one listener goes ahead with
                // doNext anyway, the other opens the Wi-Fi settings.
                AlertMsgDialog alertMsgDialog = new AlertMsgDialog(this, "", "仅支持2.4G WiFi网络，请重新选择？", "前往WIFI设置", "继续", v -> doNext(wifi, pwd, isSave), v -> gotoWifiConnectActivity());
                alertMsgDialog.show();
                return;
            }
        }
        doNext(wifi, pwd, isSave);
    }

    /**
     * 进入配置逻辑
     */
    private void doNext(String wifi, String pwd, boolean isSave) {
        // An empty SSID is rejected, a password of 1 to 7 characters is rejected (e.g. "abc123"),
        // an empty password needs confirmation, and 8 or more characters go straight on.
        if (wifi.isEmpty()) {
            ToastUtils.show("请先连接WiFi");
            return;
        }

        if (!pwd.isEmpty() && pwd.length() < 8) {
            ToastUtils.show("WIFI密码不能少于8位");
            return;
        }
        if (pwd.isEmpty()) {
            AlertMsgDialog msgDialog = new AlertMsgDialog(this, "确定当前路由器没有密码?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWifiConfig(wifi, pwd, isSave);
                }
            });
            msgDialog.show();
        } else {
            startWifiConfig(wifi, pwd, isSave);
        }
    }

    /**
     * Credentials are saved or cleared first. The params are then updated and passed both as an
     * intent extra and back into ViewDataHelper.
     */
    private void startWifiConfig(String wifi, String pwd, boolean isSave) {
        try {
            saveWifiConfig(wifi, pwd, isSave);
            Intent intent = new Intent(mContext, BleDeviceConfigActivity.class);
            mAddDeviceParams.setRouterSSID(wifi);
            mAddDeviceParams.setRouterPassword(pwd);
            intent.putExtra("AddDeviceParams", mAddDeviceParams);
            ViewDataHelper.getInstance().setAddDeviceParams(mAddDeviceParams);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An unticked remember box deletes both keys, so turning it off forgets credentials saved
     * earlier.
     */
    private void saveWifiConfig(String wifi, String pwd, boolean isSave) {
        if (isSave) {
            SPUtil.put(getApplicationContext(), "data_save_wifi_ssid", wifi);
            SPUtil.put(getApplicationContext(), "data_save_wifi_pwd", pwd);
        } else {
            SPUtil.remove(getApplicationContext(), "data_save_wifi_ssid");
            SPUtil.remove(getApplicationContext(), "data_save_wifi_pwd");
        }
    }


    /**
     * Strips one leading and one trailing double quote independently and maps null or empty input
     * to "", e.g. "\"Cafe\"" becomes Cafe, while Cafe is unchanged.
     */
    protected String checkSSIDValid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        char first = ssid.charAt(0);
        char end = ssid.charAt(ssid.length() - 1);
        if (first == '"') {
            ssid = ssid.substring(1);
        }
        if (end == '"') {
            ssid = ssid.substring(0, ssid.length() - 1);
        }

        return ssid;
    }

    protected void gotoWifiConnectActivity() {
        Intent intent;
        // Above API 10 the standard Wi-Fi settings action is used; older versions open the
        // settings app's wireless screen by explicit class name.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        startActivity(intent);

    }

    private class MyOnGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            InputUtils.hideInput(AddWifiDeviceRouterActivity.this);
            return true;
        }
    }

    /**
     * Cancels both the timer and its task so polling stops while the screen is hidden; onResume
     * starts a fresh timer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
