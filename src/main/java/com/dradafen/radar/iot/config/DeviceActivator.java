/*
 * Provisions a device onto Wi-Fi over UDP, with an optional Esptouch task running beside it, all
 * under a countdown. startActivate starts the Esptouch task, the UDP config task, the timer and
 * two UDP observers. The first matching scan packet is stored, and it starts a single set-password
 * task; a successful set-password result then builds a DeviceModel and reports STEP_2. Progress,
 * success and failure reach the IActivateListener through Platform.get().execute. Shared
 * AtomicBoolean flags keep each stage from running twice, and isFinish, set by stopActivate,
 * silences callFail, the timer callbacks and later set-password results.
 */
package com.dradafen.radar.iot.config;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.dradafen.radar.App;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.app.BrandType;
import com.dradafen.radar.common.app.PidManager;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.bean.EmptyCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.SpData;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceActivator {


    private static final String TAG = "DeviceActivator";

    /**
     * Built in the constructor from mActivatorTime with a one-second tick; when it expires, the
     * run fails with ERROR_203 unless it has already finished.
     */
    private CountDownTimer mCountDownTimer;
    private EsptouchAsyncTask mAsyncTask;
    private Handler mHandler;
    private Context mContext;

    /**
     * Claimed by the first successful set-password result so registerDeviceInfo runs at most once
     * per instance; nothing resets it.
     */
    private AtomicBoolean isRegister = new AtomicBoolean(false);
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Set by stopActivate and the success paths; once true, failure reports, timer callbacks and
     * set-password results are dropped. startActivate does not clear it.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(false);
    /**
     * Guards creation of the set-password task so only one is started per run; startActivate and
     * stopActivate clear it.
     */
    private AtomicBoolean isSetPwd = new AtomicBoolean(false);

    private int mConfigType;
    private String mSsid;
    private String mPassword;
    private String mAppointSSID;
    private BrandResult mBrandResult;
    private int mBrandMatched;
    private int mDeviceMatched;
    private String mPidList;
    private boolean isLocalEnable;
    private boolean isSkipUnMatch;
    private boolean isEnableESPTouch;
    /**
     * Product type/subtype strings filled by putProductFilter; isPidMatched accepts a scanned
     * device only if its type/subtype is listed here, so an empty list rejects every device.
     */
    private List<String> filterFlags = new ArrayList<>();
    /**
     * The 90-second default is overwritten by initParameter with the parameter timeout before the
     * timer is created.
     */
    public long mActivatorTime = 90 * 1000;

    private IActivateListener mIActivateListener;

    private UdpSYConfigTask mUdpSYConfigTask;
    /**
     * First scan packet that passed every match check; once set, later scan packets are ignored,
     * and registerDeviceInfo builds the device model from it.
     */
    private DeviceScanInfo mDeviceScanInfo;
    private UdpSYSetPasswordTask mUdpSYSetPasswordTask;
    private UDPManager.UDPReceiverObserver<DeviceScanInfo> mScanInfoUDPReceiverObserver;
    private UDPManager.UDPReceiverObserver<SetPwdResult> mSetPwdResultUDPReceiverObserver;
    private int mMQTTType;
    private boolean switchWifi;

    /**
     * Step codes sent to onSuccess: 1 for a matching scan packet, 2 once the device is configured,
     * 3 from postCallBack.
     */
    public static final int STEP_1 = 1;//Step1 成功
    public static final int STEP_2 = 2;//Step2 成功
    public static final int STEP_3 = 3;//Step3 成功


    public static int TYPE_SCAN = 1;
    public static int TYPE_MANUAL = 2;
    public static int TYPE_QR_CODE = 3;
    public static int TYPE_MANUAL_AP = 4;

    /**
     * Reports the result of posting the device info and ends the activation either way.
     */
    ResultCallBack postCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(Object deviceModel) {
            callSuccess(STEP_3, (DeviceModel) deviceModel);
            isFinish.set(true);
            stopActivate();
        }

        @Override
        public void onError(String code, String error) {
            // A purely numeric code string is passed through as the failure code, for example
            // "404" becomes 404; any other code is reported as ERROR_203.
            if (TextUtils.isDigitsOnly(code)) {
                mIActivateListener.onFailed(Integer.parseInt(code), error);
            } else {
                mIActivateListener.onFailed(DeviceConfigError.ERROR_203.getErrorCode(), error);
            }
            isFinish.set(true);
            stopActivate();
        }
    };

    /**
     * initParameter must run first, because the config task, the product filter and the timer all
     * read fields it sets. The no-argument Handler constructors bind to the looper of the
     * constructing thread.
     */
    public DeviceActivator(ActivateParameters activateParameter, IActivateListener listener) {
        initParameter(activateParameter, listener);
        mUdpSYConfigTask = new UdpSYConfigTask(mAppointSSID, new Handler(), mConfigType, mPidList, mBrandResult);
        putProductFilter();
        LogUtil.i(TAG, filterFlags);
        mCountDownTimer = new EspCountDownTimer(mActivatorTime, 1000);
        mScanInfoUDPReceiverObserver = new DeviceScanInfoUDPReceiverObserver();
        mSetPwdResultUDPReceiverObserver = new SetPasswordResultUDPReceiverObserver();
    }

    private void initParameter(ActivateParameters activateParameter, IActivateListener listener) {
        mContext = App.getApp();
        mConfigType = activateParameter.getActivateType();
        mSsid = activateParameter.getActivateWifiSsid();
        mPassword = activateParameter.getActivateWifiPwd();
        mAppointSSID = activateParameter.getActivateDeviceSsid();
        mDeviceMatched = activateParameter.getActivateVersionMatched();
        mPidList = activateParameter.getActivateProductList();
        isLocalEnable = activateParameter.getActivateLocalDeviceEnable();
        mActivatorTime = activateParameter.getActivateTimeOut();
        isSkipUnMatch = activateParameter.getActivateSkipEnable();
        mBrandMatched = activateParameter.getActivateBrandMatched();
        mBrandResult = activateParameter.getActivateBrandResult();
        isEnableESPTouch = activateParameter.getActivateESPTouchEnable();
        mIActivateListener = listener;
        mMQTTType = activateParameter.getActivateMqttType();
        switchWifi = activateParameter.getActivateSwitchWifi();
        mHandler = new Handler();
        mAsyncTask = new EsptouchAsyncTask();
    }


    /**
     * An appointed device SSID takes precedence and yields a single flag. Otherwise each
     * comma-separated pid is parsed by QRInfo and its TYPE and SUBTYPE are concatenated, so "a,b"
     * gives two flags. If neither is set, the list stays empty.
     */
    private void putProductFilter() {
        if (!TextUtils.isEmpty(mAppointSSID)) {
            filterFlags.add(ScanWifiDeviceTask.getProductTypeInDeviceSSID(mAppointSSID));
        } else if (!TextUtils.isEmpty(mPidList)) {
            String[] pids = mPidList.split(",");
            for (int i = 0; i < pids.length; i++) {
                QRInfo qrInfo = QRInfo.toQRInfo(pids[i]);
                filterFlags.add(qrInfo.getTYPE() + qrInfo.getSUBTYPE());
            }
        }
    }


    /**
     * Do Esptouch.
     */
    public void startActivate() {
        // Any exception while starting is logged, reported to the listener as ERROR_203 and ends
        // the run.
        try {
            // These flags are cleared so a new run can start a set-password task again; isFinish
            // is left as it is.
            isSetPwd.set(false);
            isStart.set(false);
            if (TextUtils.isEmpty(mSsid) && isEnableESPTouch) {
                LogUtil.e(TAG, "SSID 为空---- 配网会失败-----");
                mIActivateListener.onFailed(DeviceConfigError.ERROR_202.getErrorCode(), DeviceConfigError.ERROR_202.getMsg());
                return;
            }
            if (!WiFiUtil.isWifi(App.getApp()) && TextUtils.isEmpty(mSsid) && isEnableESPTouch) {
                mIActivateListener.onFailed(DeviceConfigError.ERROR_201.getErrorCode(), DeviceConfigError.ERROR_201.getMsg());
                return;
            }
            // A missing BSSID is replaced with a fixed value, so the Esptouch task is always given
            // one.
            String bssid = WiFiUtil.getInstance(mContext).getBSSID();
            if (TextUtils.isEmpty(bssid)) {
                LogUtil.e(TAG, "bssid 为空---- -----赋值一个固定的bssid");
                bssid = "02:7d:5f:2c:3a:32";
            }
            // Ninety percent of the timeout in milliseconds, as text, passed as the fourth
            // Esptouch argument; for example 90000 becomes "81000".
            String taskResultCountStr = Integer.toString((int) (mActivatorTime * 0.9));
            if (isEnableESPTouch) {
                mAsyncTask.execute(mSsid, bssid, mPassword, taskResultCountStr);
            } else {
                LogUtil.e(TAG, "WARN ESPTouchConfigTask not enable");
            }
            // The UDP config task, the timer and both observers start whether or not Esptouch is
            // enabled.
            mUdpSYConfigTask.start();
            mCountDownTimer.start();
            UDPManager.getInstance().addObserver(mScanInfoUDPReceiverObserver);
            UDPManager.getInstance().addObserver(mSetPwdResultUDPReceiverObserver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "WARN ESPTouchConfigTask 启动报错");
            // The listener call is posted to the platform executor, and stopActivate then tears
            // down whatever had already started.
            Platform.get().execute(() -> {mIActivateListener.onFailed(DeviceConfigError.ERROR_203.getErrorCode(), DeviceConfigError.ERROR_203.getMsg()); });
            stopActivate();
        }
    }

    /**
     * Every task is null-checked, so this can run before the set-password task exists. Removing
     * all messages from mHandler also clears anything the set-password task posted to it.
     * mDeviceScanInfo and isRegister are not reset.
     */
    public void stopActivate() {
        isFinish.set(true);
        isStart.set(false);
        isSetPwd.set(false);
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (mAsyncTask != null) mAsyncTask.cancelEsptouch();
        if (mUdpSYConfigTask != null) mUdpSYConfigTask.stopTask();
        if (mUdpSYSetPasswordTask != null) mUdpSYSetPasswordTask.stopTask();
        mHandler.removeCallbacksAndMessages(null);
        UDPManager.getInstance().removeObserver(mScanInfoUDPReceiverObserver);
        UDPManager.getInstance().removeObserver(mSetPwdResultUDPReceiverObserver);
    }

    /**
     * Both arguments are ignored; the current instance is returned unchanged.
     */
    public DeviceActivator createActivator(ActivateParameters activateParameter, IActivateListener listener) {
        return this;
    }

    /**
     * A failure is dropped once the run is finished. callSuccess has no such check, so success
     * reports always go through.
     */
    private void callFail(int code, String msg) {
        if (isFinish.get()) return;
        Platform.get().execute(() -> {mIActivateListener.onFailed(code, msg); });
    }


    private void callSuccess(int step, DeviceModel deviceModel) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                mIActivateListener.onSuccess(step, deviceModel);
            }
        });
    }

    class EspCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public EspCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Remaining time is reported in whole seconds, truncated; for example 45500 ms is
            // reported as 45.
            if (mIActivateListener != null & !isFinish.get()) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        mIActivateListener.onProgress((int) (millisUntilFinished / 1000));
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // Only an unfinished run reports ERROR_203 with an empty message and then stops.
            if (mIActivateListener != null && !isFinish.get()) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        mIActivateListener.onFailed(DeviceConfigError.ERROR_203.getErrorCode(), "");
                    }
                });
                stopActivate();
            }
        }
    }

    class DeviceScanInfoUDPReceiverObserver implements UDPManager.UDPReceiverObserver<DeviceScanInfo> {

        @Override
        public void receiver(DeviceScanInfo deviceScanInfo, String ip) {
            DeviceActivator.this.onReceiverDeviceScanInfo(deviceScanInfo, ip);
        }

        @Override
        public List<Integer> filterCmdType() {
            // Command types given to UDPManager as this observer's filter, together with UDP type
            // 1 below.
            List<Integer> cmds = new ArrayList<>();
            cmds.add(4097);
            cmds.add(4098);
            return cmds;
        }

        @Override
        public int filterUDPType() {
            return 1;
        }

        @Override
        public String getName() {
            return "ESPTouchConfigTask#ScanInfoUDPReceiverObserver";
        }

    }

    class SetPasswordResultUDPReceiverObserver implements UDPManager.UDPReceiverObserver<SetPwdResult> {

        @Override
        public void receiver(SetPwdResult setPwdResult, String ip) {
            try {
                // Results that arrive after the run finished, or with no listener, are only
                // logged.
                if (setPwdResult == null || mIActivateListener == null || isFinish.get()) {
                    LogUtil.i(TAG, "收到的setPwdResult回复时 条件不满足 isFinish=" + isFinish.get() + " setPwdResult=[" + setPwdResult + "]");
                    return;
                }
                if (setPwdResult.getErrorCode() == 0) {
                    // A success also needs the stored scan info and the isRegister claim, so a
                    // duplicate success packet registers nothing more.
                    if (mDeviceScanInfo != null && isRegister.compareAndSet(false, true)) {
                        registerDeviceInfo(setPwdResult);
                    } else {
                        LogUtil.e(TAG, "设置密码成功,但是扫描的信息为空了 error");
                    }
                } else {
                    // The device's nonzero error code becomes the failure code, and the run stops.
                    callFail(setPwdResult.getErrorCode(), "配置设备信息失败");
                    stopActivate();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "setPwdResultUDPReceiverObserver 发生异常 msg=" + e.getMessage());
            }
        }

        @Override
        public List<Integer> filterCmdType() {
            List<Integer> cmds = new ArrayList<>();
            cmds.add(2);
            return cmds;
        }

        @Override
        public int filterUDPType() {
            return 2;
        }

        @Override
        public String getName() {
            return "ESPTouchConfigTask#SetPwdResultUDPReceiverObserver";
        }

    }

    private void registerDeviceInfo(SetPwdResult setPwdResult) {
        // The password and address come from the set-password task, so this relies on the
        // scan-info path having created that task.
        DeviceModel deviceModel = new DeviceModel().toDeviceModel(mDeviceScanInfo, mSsid, mUdpSYSetPasswordTask.getPwd()
                , mUdpSYSetPasswordTask.getAddress(), setPwdResult.getTokens());
        LogUtil.i(TAG, "配置设备成功 deviceModel=[" + deviceModel + "]");
        if (isLocalEnable) {
            // Deleting before adding replaces any stored record with the same device id.
            DeviceDataManager.getInstance().deleteDevice(deviceModel.getDeviceId());
            DeviceDataManager.getInstance().addDeviceAndOnline(deviceModel);
            if (deviceModel.isGateway()) {
                // The cast keeps only the low 8 bits of the local id; for example 300 becomes 44.
                byte[] params = {0x20, (byte) deviceModel.getLocalDid()};
                MeshDeviceHelper.getInstance().setRadarControl(0, params, new EmptyCallBack());
                // Posted on the App handler rather than mHandler, so stopActivate does not cancel
                // this follow-up command.
                App.getApp().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int distance = 360;
                        byte[] params = new byte[3];
                        // 360 in two little-endian bytes is 0x68, 0x01, so params becomes {0x23,
                        // 0x68, 0x01}.
                        byte[] data = MeshUtils.integer2Bytes(distance, 2, ByteOrder.LITTLE_ENDIAN);
                        params[0] = 0x23;
                        System.arraycopy(data, 0, params, 1, 2);
                        MeshDeviceHelper.getInstance().setRadarControl(0, params, new EmptyCallBack());
                    }
                }, 1500);
            }
            callSuccess(STEP_2, deviceModel);
            isFinish.set(true);
            stopActivate();

        } else {
            // STEP_2 is reported without marking the run finished, so the timer and both observers
            // stay active until stopActivate is called.
            callSuccess(STEP_2, deviceModel);
            if (mUdpSYSetPasswordTask.getMqttInfo() != null) {
                mUdpSYSetPasswordTask.getMqttInfo().getUsername();
                mUdpSYSetPasswordTask.getMqttInfo().getPassword();
            }
            mUdpSYSetPasswordTask.getTimestamp();
        }
    }

    private void onReceiverDeviceScanInfo(DeviceScanInfo deviceScanInfo, String ip) {
        try {

            // Packets for which isConfigDevice is true are skipped entirely, whether or not a
            // device has been matched.
            if (!deviceScanInfo.isConfigDevice()) {
                if (mDeviceScanInfo != null) {
                    LogUtil.v(TAG, "当前正在运行的任务已经收到符合要求的数据，不处理后续的数据 deviceScanInfo=" + deviceScanInfo);
                    return;
                }
                String pid = deviceScanInfo.getDeviceProduct();
                String version = deviceScanInfo.getDeviceVersion();

                PidManager.getInstance().getMainTypeAndSubType(pid);
                // A packet without a version is skipped without failing the run.
                if (version == null) {
                    LogUtil.e(TAG, "当前的deviceScanInfo.getDeviceVersion()==null");
                    return;
                }
                boolean isVersionBuildMatched = isVersionBuildMatched(version);
                boolean isBrandMatched = isBrandMatched(pid, mBrandResult, mBrandMatched);
                boolean isContainP = isTempVersion(version);
                boolean isPidMatched = isPidMatched(deviceScanInfo);
                LogUtil.i(TAG, "条件匹配 isVersionBuildMatched = [" + isVersionBuildMatched + "] isBrandMatched = [" + isBrandMatched + "] isContainP = [" + isContainP + "] ");
                // A version containing "_p" bypasses only the build check; brand and pid must
                // still match. For example, "1.0_p_t" with mDeviceMatched 1 fails the build check
                // but passes through isContainP.
                if ((isVersionBuildMatched || isContainP) && isBrandMatched && isPidMatched) {
                    mDeviceScanInfo = deviceScanInfo;
                    if (mIActivateListener != null && !isFinish.get()) {
                        LogUtil.i(TAG, "收到合适的数据包  deviceScanInfo====" + deviceScanInfo);
                        callSuccess(STEP_1, null);

                        // While a set-password task is still sending, this packet starts nothing
                        // new; mDeviceScanInfo has already been stored.
                        if (mUdpSYSetPasswordTask != null && mUdpSYSetPasswordTask.getSending().get()) {
                            LogUtil.i(TAG, "当前的正在设置的任务运行中---- 忽略本次数据");
                            return;
                        } else {
                            LogUtil.i(TAG, "收到合适的数据包 开始设置密码任务  deviceScanInfo====" + deviceScanInfo);
                            boolean isSSL = false;
                            // When BitUtil.get reports bit 6 of the attribute as 1, the SSL
                            // variant of the MQTT info is requested.
                            if (BitUtil.get(deviceScanInfo.getAttribute(), 6) == 1) {
                                isSSL = true;
                            }
                            SpData.getInstance().getUserId();
                            MqttInfo mqttInfo = AppHelper.getMqttInfo(isSSL);
                            LogUtil.d(TAG, "receiver() called with: deviceScanInfo = [" + deviceScanInfo + "], ip = [" + ip + "]");
                            // The compare-and-set lets only one packet per run create and start
                            // the set-password task.
                            if (isSetPwd.compareAndSet(false, true)) {
                                mUdpSYSetPasswordTask = new UdpSYSetPasswordTask(deviceScanInfo.getDeviceId(), deviceScanInfo.getDeviceIp(), mHandler, LanguageUtils.getTimeZone(), DeviceDataManager.getInstance().getGatewayAddress(), mqttInfo);
                                mUdpSYSetPasswordTask.start();
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "收到的info信息时 条件不满足 isFinish=" + isFinish.get() + " deviceScanInfo=[" + deviceScanInfo + "]");
                    }
                } else {
                    // A mismatched device either ends the run with ERROR_200 or, when skipping is
                    // enabled, is logged and ignored so later packets can still match.
                    if (!isSkipUnMatch) {
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                mIActivateListener.onFailed(DeviceConfigError.ERROR_200.getErrorCode(), DeviceConfigError.ERROR_200.getMsg());
                            }
                        });
                        stopActivate();
                    } else {
                        LogUtil.i(TAG, "跳过该设备 条件不满足 deviceScanInfo=[" + deviceScanInfo + "]");
                    }

                }
            }
        } catch (Exception e) {
            // Exceptions from one packet are logged and swallowed, so the run continues with the
            // next packet.
            e.printStackTrace();
            LogUtil.e(TAG, "scanInfoUDPReceiverObserver 发生异常 msg=" + e.getMessage());
        }
    }


    public boolean isPidMatched(DeviceScanInfo deviceScanInfo) {
        // The scanned product's type/subtype must be in filterFlags; with an empty filter, or a
        // null product, the result is false.
        if (deviceScanInfo.getDeviceProduct() != null && filterFlags.size() != 0 && filterFlags.contains(PidManager.getInstance().getMainTypeAndSubType(deviceScanInfo.getDeviceProduct()))) {
            return true;
        }
        return false;
    }


    private boolean isTempVersion(String version) {
        // Any version containing "_p" counts, for example "2.1_p3".
        if (version.contains("_p")) return true;
        return false;
    }

    /**
     * 判断当前的扫描结果是否满足要求   目前这个是处理软件版本的匹配条件
     */
    private boolean isVersionBuildMatched(String version) {
        // Mode 1 rejects versions containing "_t", mode 2 requires "_t", and any other mode
        // accepts all. For example, "1.2_t" fails in mode 1 and passes in mode 2.
        boolean resultMatched = true;
        boolean contains_t = version.contains("_t");
        if (mDeviceMatched == 1) {  //匹配 不带_t的版本
            if (contains_t) resultMatched = false;
        } else if (mDeviceMatched == 2) {
            if (!contains_t) resultMatched = false;
        }
        return resultMatched;
    }


    /**
     * 是否满足品牌匹配
     */
    private boolean isBrandMatched(String pid, BrandResult brandListMatched, int brandMatched) {
        // With a brand list, only membership of the pid's brand code counts and brandMatched is
        // ignored. Without a list, the brand type must resolve, and a nonzero brandMatched must
        // equal its index.
        boolean isMatched = true;
        if (brandListMatched != null) {
            String brandType = PidManager.getInstance().getBrandTypeString(pid);
            for (BrandResult.BrandBean brandBean : brandListMatched.getBrandList()) {
                if (brandBean.getBrandCode().equals(brandType)) {
                    return true;
                }
            }
            return false;
        }
        BrandType brandType = PidManager.getInstance().getBrandType(pid);
        if (brandType == null) {
            LogUtil.e(TAG, "当前品牌的设备暂不支持 PID=" + pid);
            return false;
        }
        if (brandMatched != 0 && brandType.getIndex() != brandMatched) {
            isMatched = false;
        }
        return isMatched;
    }
}
