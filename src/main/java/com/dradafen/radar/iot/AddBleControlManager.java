/*
 * Runs one pairing job for a given BLE device in three stages: it connects, enables notifications
 * on the reply characteristic, writes the mesh network ID, and then waits for a 20-byte
 * acknowledgement. Each stage moves a shared atomic step counter forward through onStep, which
 * accepts only the next step in order, so callbacks that arrive after success, failure or stop are
 * dropped. Delayed stages and a 15-second overall timeout run on one private handler thread, and
 * onSuc, onFail and stop all clear that thread's queue and reset the step to STEP_NORMAL. Results
 * go to the single OnTaskListener passed to start.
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
import com.clj.fastble.utils.HexUtil;
import com.dradafen.radar.App;
import com.dradafen.radar.common.Error;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton: a second start replaces the listener and shares the same step counter
 * and handler queue with the first.
 */
public class AddBleControlManager {
    private static final String TAG = "AddRemoteControlManager";


    /**
     * STEP_1 is connecting, STEP_2 is enabling notifications and STEP_3 is writing the network ID;
     * STEP_NORMAL means no job is active.
     */
    public final static int STEP_NORMAL = 0;
    public final static int STEP_1 = 1;
    public final static int STEP_2 = 2;
    public final static int STEP_3 = 3;

    private static volatile AddBleControlManager instance = null;
    Handler mHandler;

    /**
     * GATT service that holds the write characteristic for commands and the notify characteristic
     * for replies.
     */
    String UUID_SERVICE = "01010203-0405-0607-0809-0a0b0c0d7fdf";
    String UUID_WRITE_CHARACTERISTIC = "01010203-0405-0607-0809-0a0b0c0d7fe0";
    String UUID_NOTIFICATION_CHARACTERISTIC = "01010203-0405-0607-0809-0a0b0c0d7fe1";

    /**
     * Atomic because the caller's thread, BLE callbacks and the handler thread all read and
     * advance it.
     */
    AtomicInteger mStep=new AtomicInteger(STEP_NORMAL);

    OnTaskListener mListener;

    private AddBleControlManager() {
        // BleManager is a library singleton, so init and these settings (3 reconnects 3.5 s apart,
        // 3.5 s per operation) apply to every user of it.
        BleManager.getInstance().init(App.getApp());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(3, 3500)
                .setOperateTimeout(3500);


        // The thread is not kept in a field, so it stays alive for the life of the process and
        // serves every job.
        HandlerThread mThread = new HandlerThread(getClass().getName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully built
     * instance.
     */
    public static AddBleControlManager getInstance() {
        if (instance == null) {
            synchronized (AddBleControlManager.class) {
                if (instance == null) {
                    instance = new AddBleControlManager();
                }
            }
        }


        return instance;
    }

    /**
     * Expects the step to be STEP_NORMAL, after stop, onSuc or onFail; otherwise onStep(STEP_1)
     * inside connect fails the job with ERROR_109 at once.
     */
    public void start(BleDevice bleDevice, OnTaskListener listener) {
        mListener = listener;
        // If onSuc or onFail has not cleared the handler queue within 15 s, the job fails with
        // ERROR_102.
        mHandler.postDelayed(() -> onFail(Error.ERROR_102.getCodeStr(), "任务超时"),15*1000);
        connect(bleDevice);


    }

    /**
     * Ends the job without calling the listener; a BLE callback still in flight is then ignored
     * because its onStep cannot advance from STEP_NORMAL.
     */
    public void stop() {
        mStep.set(STEP_NORMAL);
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Atomically moves the counter from step-1 to step, so each stage can be entered once per job
     * and only in order.
     */
    public void onStep(int step){
        LogUtil.d(TAG, "onStep() called with: step = [" + step + "]");
        // A step out of order reports a failure unless the job has already ended, and the listener
        // does not get this step.
        if (!mStep.compareAndSet(step-1,step)){
            if (mStep.get() != STEP_NORMAL) {
                onFail(Error.ERROR_109.getCodeStr(),"current step error");
            }
            return;
        }
        if (mListener != null) {
            mListener.onStep(step, null);
        }
    }

    /**
     * Resets the step and drops the timeout and pending stages before it notifies, so the timeout
     * cannot fire after success.
     */
    public void onSuc(BleDevice device){
        LogUtil.d(TAG, "onSuccess() called with");
        mStep.set(STEP_NORMAL);
        mHandler.removeCallbacksAndMessages(null);
        if (mListener != null) {
            mListener.onSuccess(device);
        }
    }
    public void onFail(String code, String msg){
        LogUtil.d(TAG, "onFail() called with: resultCode = [" + code + "], source = [" + msg + "]");
        mStep.set(STEP_NORMAL);
        mHandler.removeCallbacksAndMessages(null);
        if (mListener != null) {
            // The message is only logged; the listener receives the error code with null.
            mListener.onFail(code, null);
        }
    }

    private void connect(BleDevice bleDevice) {
       // onConnectFail only logs, so a failed connection ends through the library's reconnect
       // attempts or the 15 s timeout.
       onStep(STEP_1);

        BleManager.getInstance().connect(bleDevice, new BleScanAndConnectCallback() {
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

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtil.d(TAG, "onConnectFail() called with: bleDevice = [" + bleDevice + "], exception = [" + exception + "]");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtil.d(TAG, "onConnectSuccess() called with: bleDevice = [" + bleDevice + "], gatt = [" + gatt + "], status = [" + status + "]");
                // Runs openNotify on the handler thread 300 ms after the connection; a job that
                // stop or onFail ends in the meantime never reaches it, because they clear this
                // queue.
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
        // If onStep did not advance from STEP_1, the job has ended or is out of order, so no GATT
        // call is made.
        if (mStep.get() != STEP_2) {
            return;
        }
        BleManager.getInstance().notify(
                bleDevice,
                UUID_SERVICE,
                UUID_NOTIFICATION_CHARACTERISTIC,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // The network ID is written 500 ms after notifications are on, so the
                        // device's reply reaches onCharacteristicChanged.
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
                        // Frames that arrive while no job is active are ignored rather than
                        // reported.
                        if (mStep.get() == STEP_NORMAL) {
                            return;
                        }
                       // An acknowledgement is exactly 20 bytes with 0xA5 and 0x01 first and 0x01
                       // at byte 3. For example, A5 01 xx 01 … succeeds and A5 01 xx 02 … fails
                       // with ERROR_109. This is checked at any active step.
                       if (data.length==20&&data[0] == (byte) 0xA5 && data[1] == 0x01 && data[3] == 0x01) {
                           if (data[4] != 0) {
                                byte[] version = new byte[5];
                                System.arraycopy(data, 4, version, 0, version.length);

                            }
                            onSuc(bleDevice);
                        } else {
                            onFail(Error.ERROR_109.getCodeStr(), "接收指令错误");
                        }
                    }
                });

    }

    private void setNetId(BleDevice bleDevice) {
        onStep(STEP_3);
        // Same guard as in openNotify: the write goes out only if the counter really moved from
        // STEP_2 to STEP_3.
        if (mStep.get() != STEP_3) {
            return;
        }
        BleManager.getInstance().write(
                bleDevice,
                UUID_SERVICE,
                UUID_WRITE_CHARACTERISTIC,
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
        // The ID starts at byte 3, and indexes 3..18 hold up to 16 bytes, with unused bytes left
        // 0. A 17-byte ID would reach index 19, which the checksum overwrites; 18 or more bytes,
        // or a null ID, throws.
        System.arraycopy(data, 0, bytes, 3, data.length);
        byte check = 0;
        for (int i = 1; i < bytes.length - 1; i++) {
            // Byte addition wraps, so check is the sum of bytes 1..18 modulo 256. For example, the
            // ID 00 00 00 01 gives 0x01+0x04+0x01 = 0x06.
            check+=bytes[i] ;

        }

        bytes[bytes.length - 1] = check;
        return bytes;
    }


}
