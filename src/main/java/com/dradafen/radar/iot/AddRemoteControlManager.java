/*
 * Pairs a nearby device whose advertised name matches SY_IR: it scans and connects, enables
 * notifications, writes the mesh network ID, and then interprets the device's replies. Stages
 * advance a shared atomic counter through onStep from STEP_1 to STEP_3, and all delayed work plus
 * a 15-second overall timeout run on one private handler thread. A success acknowledgement stores
 * any reported version on the BleDevice and reports success 3 s later, while onFail and stop reset
 * the step, clear the handler queue, cancel scanning and disconnect every BleManager device.
 * Results go to the single OnTaskListener given to start.
 */
package com.dradafen.radar.iot;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.dradafen.radar.App;
import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.common.Error;
import com.dradafen.radar.iot.mesh.MeshCommandManager;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class AddRemoteControlManager {
    private static final String TAG = "AddRemoteControlManager";

    /**
     * GATT service with UUID_WAITE as the command characteristic and UUID_NOTIFY as the reply
     * characteristic.
     */
    public static final String UUID_SERVER = "00001000-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WAITE = "00001001-0000-1000-8000-00805f9b34fb";
    public static final String UUID_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";

    public final static int STEP_NORMAL = 0;
    public final static int STEP_1 = 1;
    public final static int STEP_2 = 2;
    public final static int STEP_3 = 3;
    public final static int STEP_4 = 4;

    private static volatile AddRemoteControlManager instance = null;
    Handler mHandler;

    AtomicInteger mStep=new AtomicInteger(STEP_NORMAL);

    OnTaskListener mListener;

    private AddRemoteControlManager() {
        // Applies the same shared BleManager settings, so whichever manager is built later sets
        // them again with the same values.
        BleManager.getInstance().init(App.getApp());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 3500)
                .setOperateTimeout(3500);


        HandlerThread mThread = new HandlerThread(getClass().getName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static AddRemoteControlManager getInstance() {
        if (instance == null) {
            synchronized (AddRemoteControlManager.class) {
                if (instance == null) {
                    instance = new AddRemoteControlManager();
                }
            }
        }


        return instance;
    }

    /**
     * Expects the step to be STEP_NORMAL; otherwise onStep(STEP_1) fails at once, and that also
     * removes the timeout just posted.
     */
    public void start(OnTaskListener listener) {
        mListener = listener;
        mHandler.postDelayed(() -> onFail(Error.ERROR_102.getCodeStr(), "任务超时"),15*1000);
        scan();


    }

    /**
     * Unlike onFail, this does not call the listener.
     */
    public void stop() {
        mStep.set(STEP_NORMAL);
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
    }


    public void onStep(int step){
        LogUtil.d(TAG, "onStep() called with: step = [" + step + "]");
        // Any step that is not exactly one past the counter fails the job, even when no job is
        // active, and the listener then still gets onStep for this step. Callers here do not check
        // the counter afterwards, so they go on with their GATT call either way.
        if (!mStep.compareAndSet(step-1,step)){
            onFail(Error.ERROR_109.getCodeStr(),"current step error");
        }
        if (mListener != null) {
            mListener.onStep(step, null);
        }
    }

    public void onSuc(BleDevice device){
        LogUtil.d(TAG, "onSuccess() called with");
        mStep.set(STEP_NORMAL);
        mHandler.removeCallbacksAndMessages(null);
        if (mListener != null) {
            mListener.onSuccess(device);
        }
    }
    /**
     * Shared end path for the timeout, step errors and error replies.
     */
    public void onFail(String code, String msg){
        LogUtil.d(TAG, "onFail() called with: resultCode = [" + code + "], source = [" + msg + "]");
        mStep.set(STEP_NORMAL);
        mHandler.removeCallbacksAndMessages(null);
        // cancelScan and disconnectAllDevice act on the whole BleManager singleton, including
        // connections opened by AddBleControlManager.
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        if (mListener != null) {
            mListener.onFail(code, null);
        }
    }

    private void scan() {
        onStep(STEP_1);
        // The true flag makes the name match fuzzy; each scan stops after 5 s, and scanAndConnect
        // connects to the first match.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true,"SY_IR")         // 只扫描指定广播名的设备
                 .setScanTimeOut(5 * 1000)              // 扫描超时时间
                .build();
        // initScanRule replaces the shared BleManager rule, which later scans by any user will
        // also apply.
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {


            @Override
            public void onScanStarted(boolean success) {
                LogUtil.d(TAG, "onScanStarted() called with: success = [" + success + "]");
            }

            @Override
            public void onScanning(BleDevice result) {
                LogUtil.d(TAG, "onScanning() called with: bleDevice = [" + result + "]");
            }

            @Override
            public void onScanFinished(BleDevice scanResult) {
                LogUtil.d(TAG, "onScanFinished() called with: scanResult = [" + scanResult + "]");
            }

            @Override
            public void onStartConnect() {
                LogUtil.d(TAG, "onStartConnect() called");
            }

            // A failed connection is not reported, so the job ends through the 15 s timeout.
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtil.d(TAG, "onConnectSuccess() called with: bleDevice = [" + bleDevice + "], gatt = [" + gatt + "], status = [" + status + "]");
                // A connection that completes after the job has ended or moved on is dropped
                // instead of continuing.
                if (mStep.get() != STEP_1) {
                    BleManager.getInstance().disconnect(bleDevice);
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openNotify(bleDevice);
                    }
                },300);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                LogUtil.d(TAG, "onDisConnected() called with: isActiveDisConnected = [" + isActiveDisConnected + "], device = [" + device + "], gatt = [" + gatt + "], status = [" + status + "]");
            }
        });


    }

    private void openNotify(BleDevice bleDevice) {
        onStep(STEP_2);
        BleManager.getInstance().notify(
                bleDevice,
                UUID_SERVER,
                UUID_NOTIFY,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // The network ID is written 500 ms after notifications are on, on the
                        // handler thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setNetId(bleDevice);
                            }
                        },500);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        LogUtil.d(TAG, "onCharacteristicChanged() called with: data = [" + HexUtil.formatHexString(data, true) + "]");
                        try {
                            // Success frame: 20 bytes, A5 01 xx 01. A non-zero byte 4 marks bytes
                            // 4..8 as a version, which MeshCommandManager.getBleVersion turns into
                            // a string and stores on the device.
                            if (data.length==20&&data[0] == (byte) 0xA5 && data[1] == 0x01 && data[3] == 0x01) {
                                if (data[4] != 0) {
                                    byte[] version = new byte[5];
                                    System.arraycopy(data, 4, version, 0, version.length);
                                    String ver = MeshCommandManager.getBleVersion(version);
                                    bleDevice.setVersion(ver);

                                }

                                // Success is reported 3 s later. Until then A5 02 frames can still
                                // add network IDs to the device, and an onFail in that window
                                // removes the queued success.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSuc(bleDevice);

                                    }
                                }, 3000);

                            } else if((data.length==20&&data[0] == (byte) 0xA5 && data[1] == 0x01 && data[3] == 0x02)){
                                onFail(Error.ERROR_120.getCodeStr(), "内存已超过最大限制");
                            }else if(data[0] == (byte) 0xA5 && data[1] == 0x02){
                                int leng=(int) data[2];
                                for (int i = 0; i < leng/4; i++) {
                                    if (i>3){
                                        continue;
                                    }
                                    byte[] netIdByte = new byte[4];
                                    System.arraycopy(data, (4*i+3), netIdByte, 0, netIdByte.length);
                                    long netsId = BitUtil.bytesToLong(netIdByte);
                                    bleDevice.setObj(bleDevice.getObj()+""+netsId+",");
                                }

                            }else {
                                // Replies are checked at any step, so any other frame fails the
                                // job with ERROR_109.
                                onFail(Error.ERROR_109.getCodeStr(), "接收指令错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

    }

    private void setNetId(BleDevice bleDevice) {
        // The write is sent whatever the result of onStep.
        onStep(STEP_3);
        BleManager.getInstance()
                .write(
                        bleDevice,
                        UUID_SERVER,
                        UUID_WAITE,
                        getCmd(MeshManager.getInstance().getMeshId()),
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                LogUtil.d(TAG, "onWriteSuccess() called with: current = [" + current + "], total = [" + total + "], justWrite = [" + HexUtil.formatHexString(justWrite, true) + "]");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                            }
                        });
    }

    /**
     * 生成写入网络ID的指令数据
     *
     * @param data 网络ID
     * @return 20字节指令
     */
    private byte[] getCmd(byte[] data) {
        //校验码=bytes[1]+bytes[2]+ ..... +bytes[18] 低8位的值
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0xA5;
        bytes[1] = 0x01;
        bytes[2] = 0x04;
        // The ID occupies bytes 3..18 at most; unused bytes stay 0, and 18 or more bytes throws.
        System.arraycopy(data, 0, bytes, 3, data.length);
        byte check = 0;
        for (int i = 1; i < bytes.length - 1; i++) {
            // Byte addition wraps, so the last byte is the sum of bytes 1..18 modulo 256; for
            // example, the ID 00 00 00 02 gives 0x01+0x04+0x02 = 0x07.
            check+=bytes[i] ;

        }

        bytes[bytes.length - 1] = check;
        return bytes;
    }


}
