/*
 * Repeatedly broadcasts one set-password command to a device every 500 ms on its own
 * HandlerThread. It stops when stopTask is called, or after 20 seconds through a timeout posted on
 * the caller's handler. The constructor fixes a random 16-character password and a millisecond
 * timestamp. The command is built once from the device id, the current user id, that password, the
 * timezone, the address and the MQTT info.
 */
package com.dradafen.radar.iot.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.common.data.SPUtil;
import com.telink.ble.mesh.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 局域网配网任务
 */
public class UdpSYSetPasswordTask extends HandlerThread {
    private static final String TAG = "UdpSYSetPasswordTask";
    private int setIdTime = 1 * 1000 * 20;
    private int setIdSpace = 500;
    private int setIdPort = 13859;
    /**
     * This settings default is always replaced by the ip passed to the constructor.
     */
    private String setIdIp = (String) SPUtil.getSetting("DATA_UDP_BROADCAST_IP", "255.255.255.255");
    private String deviceId;
    private Handler handler;
    private AtomicBoolean sending = new AtomicBoolean(false);
    private String pwd;
    private String timezone;
    private MqttInfo mMqttInfo;
    private String timestamp;
    private int address;


    public UdpSYSetPasswordTask(String deviceId, String ip, Handler handler,String timezone,int address,MqttInfo mqttInfo) {
        super("UdpSYSetPasswordTask");
        LogUtil.d(TAG, "UdpSYSetPasswordTask() called with: deviceId = [" + deviceId + "], setIdIp = [" + ip + "], handler = [" + handler + "], timezone = [" + timezone + "], mqttInfo = [" + mqttInfo + "]");
        this.setIdIp = ip;
        this.handler = handler;
        this.deviceId = deviceId;
        // The password is embedded in the command bytes when sending starts, so setPwd after that
        // changes only what getPwd returns, not what is sent.
        this.pwd = StringUtil.getRandomString(16);
        this.timezone = timezone;
        this.mMqttInfo = mqttInfo;
        // Milliseconds since the epoch as a decimal string, taken when the task is constructed.
        this.timestamp = System.currentTimeMillis() + "";
        this.address = address;
    }

    @Override
    protected void onLooperPrepared() {
        LogUtil.i(TAG, "UdpSYSetPasswordTask--开始");
        sending.set(true);

        //20秒后即使没有回执也停止
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTask();
            }
        }, setIdTime);

        int userId = SpData.getInstance().getUserId();
        // Built once before the loop; setters called later do not alter the bytes being resent.
        byte[] data = SYConfigCmd.setDevicePwd(deviceId, userId + "", pwd,timezone,address,mMqttInfo);
        UdpServer udpServer;
        while (sending.get()) {
            udpServer = UDPManager.getInstance().getUdpServer();
            if(udpServer != null){
                // Resent at a fixed 500 ms interval; a missing server only logs a warning and is
                // fetched again on the next pass.
                udpServer.send(setIdPort, setIdIp, data, data.length);
            }else{
                LogUtil.e(TAG, "WARN UdpSYSetPasswordTask 发送数据时，socket为空");

            }

            try {
                // An interrupt from stopTask ends this sleep early so the loop sees the cleared
                // flag without waiting.
                sleep(setIdSpace);
            } catch (InterruptedException ignored) {
            }
        }
        LogUtil.i(TAG, "UdpSYSetPasswordTask--结束");
    }

    public void stopTask() {
        sending.set(false);
        interrupt();
        quit();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands out the live flag itself, so a holder can read or change the task's running state
     * directly.
     */
    public AtomicBoolean getSending() {
        return sending;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public MqttInfo getMqttInfo() {
        return mMqttInfo;
    }

    public void setMqttInfo(MqttInfo mqttInfo) {
        this.mMqttInfo = mqttInfo;
    }

    public int getAddress() {
        return address;
    }
}
