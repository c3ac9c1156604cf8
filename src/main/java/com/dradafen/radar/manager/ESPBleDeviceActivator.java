/*
 * Provisions an ESP device over Bluetooth LE with the BluFi client. startActivate starts a
 * countdown and connects. The GATT and BluFi callbacks then negotiate the MTU and call
 * SetDevicePwd, which posts custom data carrying the device id, user id, a fresh random
 * 16-character key, the timezone, the gateway address and MQTT info. The device's custom-data
 * reply is parsed into a SetPwdResult, and addDevice stores a DeviceModel through
 * DeviceDataManager, reporting STEP_1 and then STEP_2 to the listener. Link failures retry through
 * reConnect, and a countdown reports remaining seconds and fails the run on timeout; shared atomic
 * flags coordinate these paths and stopActivate tears everything down.
 */
package com.dradafen.radar.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;

import com.blufi.espressif.BlufiCallback;
import com.blufi.espressif.BlufiClient;
import com.blufi.espressif.params.BlufiConfigureParams;
import com.blufi.espressif.response.BlufiScanResult;
import com.blufi.espressif.response.BlufiStatusResponse;
import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.config.ActivateParameters;
import com.dradafen.radar.iot.config.DeviceConfigError;
import com.dradafen.radar.iot.config.IActivateListener;
import com.dradafen.radar.iot.config.LanguageUtils;
import com.dradafen.radar.iot.config.MqttInfo;
import com.dradafen.radar.iot.config.Platform;
import com.dradafen.radar.iot.config.SYConfigCmd;
import com.dradafen.radar.iot.config.SYConfigDataParse;
import com.dradafen.radar.iot.config.SetPwdResult;
import com.dradafen.radar.iot.config.StringUtil;
import com.dradafen.radar.iot.mesh.MeshDeviceHelper;
import com.dradafen.radar.iot.mesh.bean.EmptyCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.telink.ble.mesh.core.MeshUtils;
import com.telink.ble.mesh.util.LogUtil;

import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ESPBleDeviceActivator {
    public static final int DEFAULT_MTU_LENGTH = 128;

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    private static final String TAG = "BleDeviceActivator";
    /**
     * Static, and overwritten by every constructor call with that call's timeout, so all instances
     * read the most recently configured value.
     */
    public static int MILLIS_IN_FUTURE = 90000;
    private String devicePwd; //设备秘钥
    int localDid;
    /**
     * Set only by addDevice on a successful reply. onFinish checks it so a finished provisioning
     * is not reported as a timeout.
     */
    private AtomicBoolean success = new AtomicBoolean(false);   //配网是否成功
    private AtomicBoolean isStart = new AtomicBoolean(false);   //是否开始
    /**
     * Once true, timer ticks stop reporting progress and onFinish stays silent.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(false); //是否结束
    private AtomicBoolean isSetPwd = new AtomicBoolean(false); //设置密钥是否结束


    private Context context;
    private BleDevice mBluetoothDevice;             //配网设备的蓝牙对象
    private String ssid;
    private String password;
    private String timestamp;   //为当前时间时间戳
    private String mqttUsername = "mqtt_user";
    private String mqttPassword = "YOUR_MQTT_PASSWORD";
    private boolean localEnable;   //是否支持局域网
    private IActivateListener mIActivateListener;
    private CountDownTimer countDownTimer;  //定时器
    private Handler mHandler;
    private final int deviceId;
    private BlufiClient mBlufiClient;

    /**
     * Retry budget: reConnect retries while connectIndex is below connectMax. Starting at 1,
     * failures with indices 1 to 5 each schedule a reconnect 3000 ms later. The sixth failure
     * reports ERROR_205 and stops.
     */
    int connectIndex = 1;
    int connectMax = 6;
    long connectDelay = 3000;

    public ESPBleDeviceActivator(BleDevice bluetoothDevice, ActivateParameters params, IActivateListener listener) {
        mBluetoothDevice = bluetoothDevice;
        context = App.getApp();
        ssid = params.getActivateWifiSsid();
        password = params.getActivateWifiPwd();
        localEnable = params.getActivateLocalDeviceEnable();
        // The timeout is cast to int and used for the countdown created below, which ticks once
        // per second.
        MILLIS_IN_FUTURE = (int) params.getActivateTimeOut();
        mIActivateListener = listener;
        mHandler = new Handler();
        deviceId = mBluetoothDevice.getDid();
        countDownTimer = new EspCountDownTimer(MILLIS_IN_FUTURE, 1000);
    }

    /**
     * 开始配置网络
     */
    public void startActivate() {
        // Repeated calls are ignored until stopActivate clears isStart.
        if (isStart.get()) return;
        try {
            isStart.set(true);
            isSetPwd.set(false);
            countDownTimer.start();
            if (mBluetoothDevice == null) {
                LogUtil.e(TAG, "蓝牙对象为空 ---- 配网会失败-----");
                mIActivateListener.onFailed(DeviceConfigError.ERROR_204.getErrorCode(), DeviceConfigError.ERROR_204.getMsg());
                stopActivate();
            } else {
                connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "WARN ESPTouchConfigTask 启动报错");
        }
    }

    /**
     * 停止配置
     */
    public void stopActivate() {
        // Resets the flags so startActivate can run again. removeCallbacksAndMessages(null) drops
        // any reconnect still waiting on mHandler, but not work posted to the App handler.
        isStart.set(false);
        isFinish.set(true);
        isSetPwd.set(false);
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public ESPBleDeviceActivator createActivator(BleDevice bluetoothDevice, ActivateParameters params, IActivateListener listener) {

        return this;
    }

    // 连接设备
    private void connect() {
        // The previous client is closed first, so only one BluFi client holds a connection at a
        // time.
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        mBlufiClient = new BlufiClient(context, mBluetoothDevice.getDevice());
        mBlufiClient.setGattCallback(mGattCallback);
        mBlufiClient.setBlufiCallback(mBlufiCallback);
        mBlufiClient.connect();
    }

    private void reConnect() {
        // Each call uses up one attempt whether it retries or gives up, so connectIndex keeps
        // growing across all failure sources.
        if (connectIndex < connectMax) {
            mHandler.postDelayed(() -> {
                connect();
            }, connectDelay);
        } else {
            mIActivateListener.onFailed(DeviceConfigError.ERROR_205.getErrorCode(), DeviceConfigError.ERROR_205.getMsg());
            stopActivate();
        }
        connectIndex++;
    }

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status, or a disconnect, closes the GATT and retries. On a connection
            // nothing is done here; setup continues in onGattPrepared.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        reConnect();
                        break;
                }
            } else {
                gatt.close();
                reConnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // 发现设备中的服务和特征值回调
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    break;
                default:
                    gatt.disconnect();
                    reConnect();
                    break;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    break;
                default:
                    mBlufiClient.setPostPackageLengthLimit(20);
                    break;
            }
            SetDevicePwd();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    break;
                default:
                    gatt.disconnect();
                    reConnect();
                    break;
            }
        }
    };

    BlufiCallback mBlufiCallback = new BlufiCallback() {

        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar,
                                   BluetoothGattCharacteristic notifyChar) {
            // A missing service, write characteristic or notify characteristic each disconnect and
            // retry, since the custom data cannot be exchanged without all three.
            if (service == null) {
                gatt.disconnect();
                reConnect();
                return;
            }

            if (writeChar == null) {
                gatt.disconnect();
                reConnect();
                return;
            }

            if (notifyChar == null) {
                gatt.disconnect();
                reConnect();
                return;

            }
            boolean requestMtu = false;
            int mtu = DEFAULT_MTU_LENGTH;

            // Samsung devices on Android 10 fall back to the minimum MTU
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.MANUFACTURER.toLowerCase().startsWith("samsung")) {
                mtu = 23;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requestMtu = gatt.requestMtu(mtu);
            }
            // When no MTU request was issued (before Lollipop, or requestMtu returned false), no
            // onMtuChanged follows. The key is therefore sent at once with 20-byte packets.
            // Otherwise SetDevicePwd waits for onMtuChanged.
            if (!requestMtu) {
                client.setPostPackageLengthLimit(20);
                SetDevicePwd();
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            super.onError(client, errCode);

        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            super.onDeviceStatusResponse(client, status, response);
            LogUtil.d(TAG, "ESPBLE --- onDeviceConnectWifi");
            // On success the key payload is posted again, which creates a new random key.
            if (status == STATUS_SUCCESS) {
                SetDevicePwd();
            } else {
                mIActivateListener.onFailed(DeviceConfigError.ERROR_4.getErrorCode(),
                        DeviceConfigError.ERROR_4.getMsg());
                isFinish.set(true);
                stopActivate();
            }
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            super.onDeviceScanResult(client, status, results);
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            super.onReceiveCustomData(client, status, data);
            LogUtil.d(TAG, "ESPBLE --- onCustomData");
            // STEP_1 means the device answered. The reply bytes are decoded with the platform
            // default charset before parsing. addDevice then runs on this callback's thread.
            if (status == STATUS_SUCCESS) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        mIActivateListener.onSuccess(STEP_1, null);
                    }
                });
                SetPwdResult result = SYConfigDataParse.parseSetPwdResult(new String(data));
                addDevice(result);

            } else {
                mIActivateListener.onFailed(DeviceConfigError.ERROR_MINUS_1.getErrorCode(),
                        "接收蓝牙数据超时");
                isFinish.set(true);
                stopActivate();
            }
        }
    };

    /**
     * 配置wifi SSID 与 PASSWORD
     */
    private void configureWifi() {
        LogUtil.d(TAG, "ESPBLE --- configureWifi ");
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(1);
        params.setStaSSIDBytes(ssid.getBytes());
        params.setStaPassword(password);
        mBlufiClient.configure(params);

    }

    /**
     * 设置设备的秘钥
     */
    private void SetDevicePwd() {
        LogUtil.d(TAG, "ESPBLE --- setCustomData");
        String timezone = LanguageUtils.getTimeZone();
        // Each call draws a new 16-character devicePwd, and addDevice stores the current field.
        // The saved key is therefore the one from the most recent post.
        timestamp = System.currentTimeMillis() + "";
        devicePwd = StringUtil.getRandomString(16);
        int uid = SpData.getInstance().getUserId();
        DB.getInstance().getUser(uid);
        MqttInfo mqttInfo = AppHelper.getMqttInfo(true);
        // The gateway address goes into the payload and is also saved on the model as localDid.
        localDid = DeviceDataManager.getInstance().getGatewayAddress();
        byte[] postCustomData = SYConfigCmd.getSecurityBody(deviceId + "", uid + "", devicePwd, timezone, localDid, mqttInfo).getBytes();
        mBlufiClient.postCustomData(postCustomData);
    }

    /**
     * 添加设备
     */
    private void addDevice(SetPwdResult setPwdResult) {
        // Counts as success only when the reply parsed and its error code is 0. A null result,
        // meaning the reply could not be parsed, goes to the failure branch.
        if (setPwdResult != null && setPwdResult.getErrorCode() == 0) {
            success.set(true); //配网成功
            int hid = SpData.getInstance().getHomeId();
            int rid = SpData.getInstance().getDefaultRoomId();
            int uid = SpData.getInstance().getUserId();
            LogUtil.i(TAG, "hid=[" + hid + "] rid=[" + rid + "] uid=[" + uid + "]");
            DeviceModel deviceModel = new DeviceModel();
            deviceModel.setDeviceId(deviceId);
            // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" is stored as
            // "AABBCCDDEEFF".
            deviceModel.setDeviceMac(mBluetoothDevice.getMac().replace(":", ""));
            deviceModel.setProductId(mBluetoothDevice.getPid());
            deviceModel.setHomeId(hid);
            deviceModel.setRoomId(rid);
            deviceModel.setDevicePwd(devicePwd);
            deviceModel.setDeviceTokenList(setPwdResult.getTokens());
            deviceModel.setLocalDevice(true);
            deviceModel.setDeviceWifiSSID(ssid);
            deviceModel.setUserId(uid);
            deviceModel.setLocalStatus(true);
            deviceModel.setLocalDid(localDid);
            deviceModel.setCreateTime(System.currentTimeMillis());
            deviceModel.setUserRole(1);
            deviceModel.setRelationType(1);
            deviceModel.setDeviceName(App.getApp().getString(R.string.key_0380));

            deviceModel.setRecordMac(mBluetoothDevice.getRecordMac());
            LogUtil.i(TAG, "配置设备成功 deviceModel=[" + deviceModel + "]");
            // Any existing record with the same deviceId is deleted first, so provisioning the
            // same device again replaces its entry instead of adding a second one.
            DeviceDataManager.getInstance().deleteDevice(deviceModel.getDeviceId());
            DeviceDataManager.getInstance().addDeviceAndOnline(deviceModel);
            if (deviceModel.isGateway()) {
                // The local did is cast to a byte, so only its low 8 bits are sent.
                byte[] gatewayRadarData = {0x20, (byte) deviceModel.getLocalDid()};
                // 控制雷达
                MeshDeviceHelper.getInstance().setRadarControl(0,gatewayRadarData, new EmptyCallBack());

                // Posted on the App handler, so stopActivate does not cancel it. After 1500 ms it
                // sends 0x23 followed by 360 as two little-endian bytes: 360 is 0x0168, which
                // gives 0x23, 0x68, 0x01.
                App.getApp().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        byte[] rangeData= new byte[3];
                        byte[] bytesOfUnit = MeshUtils.integer2Bytes(360, 2, ByteOrder.LITTLE_ENDIAN);
                        rangeData[0] = 0x23;
                        System.arraycopy(bytesOfUnit, 0, rangeData, 1, 2);
                        MeshDeviceHelper.getInstance().setRadarControl(0,rangeData, new EmptyCallBack());
                    }
                },1500);
            }
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    mIActivateListener.onSuccess(STEP_2, deviceModel);
                }
            });
            isFinish.set(true);
            stopActivate();
        } else {
            // Uses the device's own error code when the reply parsed, and ERROR_MINUS_1 when it
            // did not.
            final int errorCode = setPwdResult != null ? setPwdResult.getErrorCode()
                    : DeviceConfigError.ERROR_MINUS_1.getErrorCode();
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    mIActivateListener.onFailed(errorCode, "配置设备信息失败");
                }
            });
            stopActivate();
        }
    }

    /**
     * Drives the overall timeout. Each one-second tick reports whole seconds left through the
     * listener, and the finish fails the run unless it has already ended.
     */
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
            if (mIActivateListener != null & !isFinish.get()) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division drops the fraction, so 89500 ms left is reported as 89.
                        mIActivateListener.onProgress((int) (millisUntilFinished / 1000));
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // A finish after success is silent. Otherwise ERROR_203 is reported with an empty
            // message and activation is stopped, unless isFinish shows it already ended.
            if (success.get()) {
                return;
            }
            if (mIActivateListener != null & !isFinish.get()) {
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

}
