/*
 * Keeps a single UDP listener thread and fans parsed packets out to registered observers.
 * getInstance lazily creates the manager, whose init starts a UdpServer on its own thread with
 * this manager as its receive listener. Each packet passes through onReceive: SYConfigDataParse
 * extracts type, direction, command and content, and only device-to-app packets with a known
 * command are turned into a result object. That object goes to every observer whose UDP type and
 * command filters both match. destroy drops the server and thread and clears the singleton, so the
 * next getInstance starts a fresh listener, while the static observer list survives.
 */
package com.dradafen.radar.iot.config;

import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UDPManager implements UdpServer.OnUDPSocketReceiveListener {
    private static UDPManager instance;

    public static boolean showLog = false;

    private static final String TAG = "UDPManager";
    private UdpServer udpServer;
    /**
     * 接收UDP消息的观察者列表
     */
    private static List<UDPReceiverObserver> mObservers = new ArrayList<>();//订阅者模式
    private Thread udpThread;

    private boolean enable = true;//UDP收发功能总开关 默认打开

    // 私有化构造，不允许外部直接产生对象，只能通过getInstance方法得到对象
    private UDPManager() {
    }

    /**
     * The lock is taken only while no instance exists, and init runs inside it, so concurrent
     * first calls start one listener thread.
     */
    public static UDPManager getInstance() {
        if (instance == null) {
            synchronized (UDPManager.class) {
                if (instance == null) {
                    instance = new UDPManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        udpServer = new UdpServer(this);
        udpThread = new Thread(udpServer);
        udpThread.start();
    }

    /**
     * Afterwards getInstance builds a new manager and a new listener thread; observers stay
     * registered.
     */
    public void destroy() {
        if (udpServer != null) {
            udpServer = null;
        }
        if (udpThread != null) {
            udpThread.interrupt();
            udpThread = null;
        }
        instance = null;
    }

    public UdpServer getUdpServer() {
        return udpServer;
    }

    /**
     * 添加观察者UDP消息
     *
     * @param observer 观察者
     */
    public void addObserver(UDPReceiverObserver observer) {
        if (observer == null) return;
        // Equality-based, so adding the same observer twice keeps it once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * 移除观察者
     *
     * @param observer 观察者
     */
    public void removeObserver(UDPReceiverObserver observer) {
        if (observer == null) return;
        // Removing an observer that is not in the list does nothing.
        mObservers.remove(observer);
    }


    /**
     * 接收到设备广播包
     *
     * @param data 收到的UDP数据
     * @param ip   UDP传送数据 来源ip
     */
    @Override
    public void onReceive(byte[] data, String ip) {
        //1. 判断包括的是哪一条指令
        LogUtil.d(TAG, "--------------------------收到UDP包,开始解析-----------------------------");
        // -1 marks a packet whose header does not fit, and the packet is dropped before any
        // further parsing.
        int udpType = SYConfigDataParse.parseDataGetType(data);
        //收到不合特征的广播包
        if (udpType == -1) {
            LogUtil.d(TAG, "收到不合特征的广播包 ip=[" + ip + "]");
            return;
        }

        // Only packets with direction 0x00100001 continue; any other value is logged and the
        // packet is dropped.
        int directionValue = SYConfigDataParse.parseDataGetDirection(data);
        //0x00100001 设备发给APP
        if (directionValue != 0x00100001) {
            LogUtil.d(TAG, "收到不是应答的广播包 ip=[" + ip + "]direction=0x" + String.format("%08x", directionValue));
            return;
        }

        int cmdType = SYConfigDataParse.parseDataGetCMDType(data);
        String content = SYConfigDataParse.parseDataGetContent(data);

        LogUtil.d(TAG, "  onReceive() called with:  udpType(0x01广播 0x02单播) cmdType(0x1001设备发现 0x1002notify  0x02设置密码 0x08设置路由信息)   direction(0x00100001 设备发给APP) \nudpType=[0x" + String.format("%02x", udpType) + "]" + " cmdType=[0x" + String.format("%08x", cmdType) + "]  direction=[0x" + String.format("%08x", directionValue) + "]  content = [" + content + "]");
        Object resultData = null;
        // Commands 1, 0x1001 and 0x1002 give device info built from content and sender ip, 2 a
        // set-password result, 8 a router-info result, and 11 the raw content string; any other
        // command returns without notifying anyone.
        switch (cmdType) {

            case UDPReceiverObserver.SYCONFIG_LAN_GET_INFO:
            case UDPReceiverObserver.SYCONFIG_LAN_SSDP_RESP_CMD:
            case UDPReceiverObserver.SYCONFIG_LAN_SSDP_NOTIFY_CMD:
                resultData = SYConfigDataParse.parseDeviceInfo(content, ip);
                break;
            case UDPReceiverObserver.SYCONFIG_LAN_SET_PASSWORD:
                resultData = SYConfigDataParse.parseSetPwdResult(content);
                break;
            case UDPReceiverObserver.SYCONFIG_LAN_SET_ROUTER_INFO:
                resultData = SYConfigDataParse.parseSetRouterInfoResult(content);
                break;
            case 11:
                //内容直接传出
                resultData = content;
                break;
            default:
                LogUtil.d(TAG, "收到IP=[" + ip + "] UDP包 udpType=[" + udpType + "]  cmdType=[0x" + String.format("%08x", cmdType) + "] 不符合的指令" + content);
                return;
        }
        // A parser that returns null means the content could not be parsed, and then no observer
        // is told.
        if (resultData == null) {
            LogUtil.d(TAG, "收到IP=[" + ip + "] UDP包 udpType=[" + udpType + "] cmdType=[0x" + String.format("%08x", cmdType) + "] 解析失败" + content);
            return;
        }

        LogUtil.d(TAG, "onReceive() called with: mObservers=" + mObservers.size());
        // Each observer in the static list gets the same result object, in registration order.
        for (int i = 0; i < mObservers.size(); i++) {
            UDPReceiverObserver observer = mObservers.get(i);
            LogUtil.d(TAG, "onReceive() called with: udpType = [" + observer.filterUDPType() + "], cmdType = [0x" + ByteUtil.getListString(observer.filterCmdType()) + "]  observer=[" + observer.getName() + "] ");
            // Both filters must match, and contains boxes cmdType and compares by value. Example:
            // an observer with filterUDPType 2 and commands [2] gets a unicast command-2 result,
            // but not a broadcast one.
            if ((observer.filterUDPType() == udpType && observer.filterCmdType().contains(cmdType))) {
                // resultData passes through the raw type, so an observer whose T differs from the
                // object built for its commands, e.g. not String for command 11, can fail with
                // ClassCastException.
                observer.receiver(resultData, ip);
                LogUtil.d(TAG, "onReceive() called with: result = [" + resultData + "], ip = [" + ip + "] observer=[" + observer.getName() + "] ");
            }

        }
        LogUtil.d(TAG, "--------------------------收到UDP包,解析结束-----------------------------\n");
    }


    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }


    /**
     * 观察者
     *
     * @param <T> 实体类
     */
    public interface UDPReceiverObserver<T> {
        /**
         * Command codes, compared with the value from parseDataGetCMDType.
         */
        int SYCONFIG_LAN_GET_INFO = 1;
        int SYCONFIG_LAN_SET_PASSWORD = 2;
        int SYCONFIG_LAN_SET_ROUTER_INFO = 8;
        int SYCONFIG_LAN_SSDP_RESP_CMD = 0x1001;
        int SYCONFIG_LAN_SSDP_NOTIFY_CMD = 0x1002;

        /**
         * UDP types, compared with filterUDPType; they share numbers with command codes but are
         * checked separately.
         */
        int SYCONFIG_BROADCAST = 1;//UDP_type 0x01广播
        int SYCONFIG_UNICAST = 2;//UDP_type 0x02 单播

        /**
         * 过滤 命令类型
         *
         * @return 0x 数组
         */
        List<Integer> filterCmdType();


        /**
         * 接收udp时校验 广播/单播 类型
         * <p>
         * UDPManager .SYCONFIG_UNICAST
         *
         * @return UDP_TYPE 广播,单播 配置信息
         */
        int filterUDPType();

        /**
         * Used here only in log output.
         */
        String getName();

        /**
         * 对消息进行响应
         *
         * @param sourceData      传送过来的数据
         * @param srouceIpAddress UDP传送数据 来源ip
         */
        void receiver(T sourceData, String srouceIpAddress);
    }
}
