/*
 * Broadcasts device configuration commands over UDP on its own HandlerThread until stopTask clears
 * the sending flag. Once the looper is ready, onLooperPrepared waits six seconds and then builds
 * the payloads. In scan mode it uses the SSID, or the comma-separated pid list when the SSID is
 * empty. The QR-code and both manual modes always use the pid list, and any other type logs an
 * error and sends nothing. Each pid may get a vendor name, matched by its first four characters
 * against the optional BrandResult. The loop then resends every payload through the shared
 * UDPManager server until stopped.
 */
package com.dradafen.radar.iot.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dradafen.radar.common.data.SPUtil;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 局域网配网任务
 */
public class UdpSYConfigTask extends HandlerThread {
    private static final String TAG = "UdpSYConfigTask";
    private int infoTime = 1000 * 60 * 1 + 1000 * 30;
    private int infoSpace = 500;
    private int infoPort = 13859;
    /**
     * Read from the stored settings once, when the task is constructed; the limited-broadcast
     * address is the fallback.
     */
    private String infoIp = (String) SPUtil.getSetting("DATA_UDP_BROADCAST_IP", "255.255.255.255");
    private String ssid;
    private Handler handler;
    /**
     * Set true at the start of the looper callback and cleared by stopTask from another thread; it
     * is the only exit condition of the send loop.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);
    private int mConfigType;
    private String mPidList;
    private BrandResult mBrand;

    public UdpSYConfigTask(String ssid, Handler handler, int                 type, String pidList) {
        super("UdpSYConfigTask");
        LogUtil.d(TAG, "UdpSYConfigTask() called with: ssid = [" + ssid + "], handler = [" + handler + "], type = [" + type + "], pidList = [" + pidList + "]");
        mConfigType = type;
        this.ssid = ssid;
        this.handler = handler;
        this.mPidList = pidList;
    }

    /**
     * Same as the other constructor but keeps a brand table; without it mBrand stays null and
     * every pid is converted without a vendor name.
     */
    public UdpSYConfigTask(String ssid, Handler handler, int type, String pidList, BrandResult brand) {
        super("UdpSYConfigTask");
        LogUtil.d(TAG, "UdpSYConfigTask() called with: ssid = [" + ssid + "], handler = [" + handler + "], type = [" + type + "], pidList = [" + pidList + "]");
        mConfigType = type;
        this.ssid = ssid;
        this.handler = handler;
        this.mPidList = pidList;
        this.mBrand = brand;
    }

    @Override
    protected void onLooperPrepared() {
        LogUtil.i(TAG, "UdpSYConfigTask--开始 设备的 ssid=[" + ssid + "]");
        sending.set(true);
        try {//设备开启热点需要一定的时间,6秒后再开始发送指令,手机wifi重连也需要一定的时间
            // An interrupt here only prints a trace and cuts the wait short; the send loop still
            // checks sending before doing anything.
            sleep(6000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<byte[]> configDatas = new ArrayList<>();
        //根据类型，对配网指令数据初始化
        if (mConfigType == DeviceActivator.TYPE_SCAN) {
            if (!TextUtils.isEmpty(ssid)) {
                byte[] data = SYConfigCmd.getSSIDDeviceInfo(ssid);
                configDatas.add(data);
            } else {//ssid是空字符，尝试从mPidList中获取
                // Logs an error and adds no payload when mPidList is also empty, so nothing is
                // sent.
                addPidListConfigDatas(configDatas);
            }
        } else if (mConfigType == DeviceActivator.TYPE_QR_CODE
                || mConfigType == DeviceActivator.TYPE_MANUAL
                || mConfigType == DeviceActivator.TYPE_MANUAL_AP) {
            addPidListConfigDatas(configDatas);
        } else {
            LogUtil.e(TAG, "mConfigType=[" + mConfigType + "] 不符合要求");
        }

        UdpServer udpServer;
        // Each pass fetches the server again, so a server that appears later is picked up; while
        // it is null the pass only waits.
        while (sending.get()) {
            udpServer = UDPManager.getInstance().getUdpServer();
            if(udpServer != null){
                for (int i = 0; i < configDatas.size(); i++) {
                    udpServer.send(infoPort, infoIp, configDatas.get(i), configDatas.get(i).length);
                    try {
                        // The pause grows with the payload count: with 3 payloads it is 3*100+500
                        // = 800 ms after each send, and another 800 ms after the round. With no
                        // payloads the loop just idles 500 ms at a time.
                        sleep(configDatas.size() * 100 + this.infoSpace);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            try {
                sleep(configDatas.size() * 100 + this.infoSpace);
            } catch (InterruptedException ignored) {
            }
        }
        LogUtil.i(TAG, "UdpSYConfigTask--结束");
    }

    private void addPidListConfigDatas(List<byte[]> configDatas) {
        if (!TextUtils.isEmpty(mPidList)) {
            // Every comma-separated entry, including an empty one between two commas, is passed to
            // QRInfo.toQRInfo.
            String[] pidArray = mPidList.split(",");
            List<QRInfo> infoList = new ArrayList<>();
            for (int i = 0; i < pidArray.length; i++) {
                // The vendor lookup runs only when a brand table exists, because getVendorName
                // reads mBrand without a null check.
                if(mBrand!=null && getVendorName(pidArray[i]) != null){
                    infoList.add(QRInfo.toQRInfo(pidArray[i], getVendorName(pidArray[i])));
                }else{
                    infoList.add(QRInfo.toQRInfo(pidArray[i]));
                }
            }

            for (QRInfo qrInfo : infoList) {
                byte[] data = SYConfigCmd.getQRDeviceInfo(qrInfo);
                configDatas.add(data);
            }
        } else {
            LogUtil.e(TAG, "手动配网、或ap配网 pidList不能为空");
        }
    }

    /**
     * Returns the brand name whose code equals the pid's first four characters, taking the first
     * match in list order, or null if none matches. For example, pid "AB12X9" gives vendor id
     * "AB12".
     */
    public String getVendorName(String pid){
        if(TextUtils.isEmpty(pid)){
            return null;
        }

        // A pid of exactly four characters also returns null, so a pid needs at least one
        // character after the vendor code.
        if(pid.length()<=4){
            return null;
        }

        String vendorId = pid.substring(0,4);

        List<BrandResult.BrandBean> brandList = mBrand.getBrandList();
        String vendorName = null;
        for (BrandResult.BrandBean bean : brandList) {
            if (bean.getBrandCode().equals(vendorId)) {
                vendorName = bean.getBrandName();
                break;
            }
        }
        return vendorName;
    }

    /**
     * The flag is cleared before the interrupt, so a sleep cut short by the interrupt returns to a
     * loop that then exits. quit() lets the looper end once onLooperPrepared returns. Every
     * pending callback and message on the caller's handler is removed, not only ones this task
     * posted.
     */
    public void stopTask() {
        sending.set(false);
        interrupt();
        quit();
        handler.removeCallbacksAndMessages(null);
    }



}
