/*
 * UDP endpoint whose run method binds a broadcast-enabled socket on the listen port and blocks
 * receiving datagrams. Each datagram not sent from the device's own local IP goes to the listener
 * as a trimmed copy with the sender address. If binding fails, it retries every four seconds on a
 * random port from 3000 to 32999. send goes out through the same socket, so outgoing packets carry
 * the listening port as source. close clears both loop flags and closes the socket; a receive
 * blocked on it then throws, and run ends. mSocket is shared by the receiving thread and senders;
 * send copies it to a local before use.
 */
package com.dradafen.radar.iot.config;

import com.dradafen.radar.App;
import com.telink.ble.mesh.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class UdpServer implements Runnable {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected final int DEFAULT_PORT = 13869;
    private static final int BUFFER_LENGTH = 1024;

    /**
     * This flag controls the inner receive loop; isConnecting controls the outer bind-and-retry
     * loop.
     */
    private AtomicBoolean isReceiveRunning = new AtomicBoolean(false);
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    private DatagramSocket mSocket;
    private int listenPort = DEFAULT_PORT;
    private DatagramPacket mReceivePacket;
    private DatagramPacket mSendPacket;
    /**
     * One 1024-byte buffer is reused for every datagram; a longer datagram is truncated to the
     * buffer size by DatagramSocket.receive.
     */
    private byte[] receiveData = new byte[BUFFER_LENGTH];

    private OnUDPSocketReceiveListener mUdpSocketReceiveListener;

    public UdpServer(int listenPort, OnUDPSocketReceiveListener listener) {
        super();
        this.listenPort = listenPort;
        mUdpSocketReceiveListener = listener;
    }

    /**
     * Listens on DEFAULT_PORT, 13869.
     */
    public UdpServer(OnUDPSocketReceiveListener listener) {
        super();
        mUdpSocketReceiveListener = listener;
    }

    /**
     * Errors are logged rather than thrown. With no open socket the packet is dropped with only a
     * log line. length must not exceed data.length, or the DatagramPacket constructor throws
     * IllegalArgumentException, which is not caught here.
     */
    public void send(int sendPort, String ip, byte[] data, int length) {
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            mSendPacket = new DatagramPacket(data,
                    length, inetAddress, sendPort);
            DatagramSocket socket = mSocket;
            if (socket != null && !socket.isClosed()) {
                socket.send(mSendPacket);
            } else {
                LogUtil.d(TAG, "mSocket null");
            }
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "sendUdp() error");
        } catch (UnknownHostException e) {
            LogUtil.d(TAG, "sendUdp() error");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.d(TAG, "sendUdp() error");
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // 客户端 及 服务器端 监听
        // UDP 为无连接状态
        if (listenPort == 0) {
            LogUtil.d(TAG, "创建广播播监听socket失败 port=[" + listenPort + "]");
            return;
        }
        isConnecting.set(true);
        while (isConnecting.get()) {
            try {
                mReceivePacket = new DatagramPacket(receiveData, receiveData.length);
                mSocket = new DatagramSocket(listenPort);//广播等待接收局域网设备
                mSocket.setReuseAddress(true);
                mSocket.setBroadcast(true);
                LogUtil.d(TAG, "创建广播播监听socket成功 port=[" + listenPort + "]");
            } catch (SocketException e) {
                LogUtil.d(TAG, "创建广播播监听socket失败 port=[" + listenPort + "]");
                // nextInt(30000) yields 0 to 29999, so the new port falls between 3000 and 32999.
                listenPort = new Random().nextInt(30000) + 3000;
                LogUtil.d(TAG, "创建广播播监听socket失败 监听新的 port=[" + listenPort + "]");
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException ignored) {

                }
                // Returns to the loop check, so a close() during the wait stops further bind
                // attempts.
                continue;
            }
            isReceiveRunning.set(true);
            while (isReceiveRunning.get()) {
                try {
                    // Any IOException, including the SocketException thrown when close() shuts the
                    // socket from another thread, ends receiving for this socket.
                    receive();
                } catch (IOException ignored) {
                    //socket出错或被关闭时退出接收
                    break;
                }
            }
            // After receiving stops, the socket is closed. If isConnecting is still true, such as
            // after a receive error not caused by close(), the outer loop binds again.
            isReceiveRunning.set(false);
            //关闭连接
            closeSocket();
        }
    }

    /**
     * Returns normally only when isReceiveRunning is cleared; otherwise it loops until receive
     * throws.
     */
    private void receive() throws IOException {
        // 清除缓存
        mReceivePacket = new DatagramPacket(receiveData, BUFFER_LENGTH);
        while (isReceiveRunning.get()) {
            mSocket.receive(mReceivePacket);
            // Zero-length datagrams and packets without a sender address are skipped without
            // notifying the listener.
            if (mReceivePacket != null && mReceivePacket.getAddress() != null && mReceivePacket.getLength() != 0) {
                // copyOfRange trims the data to this datagram's offset and length, so the listener
                // gets its own array that the next receive into the shared buffer cannot
                // overwrite.
                String localIp = WiFiUtil.getInstance(App.getApp()).getLocalIPAddress();
                String receiveIp = mReceivePacket.getAddress().getHostAddress();
                //接收到自己的指令回传，不进行操作
                if (mUdpSocketReceiveListener != null && !localIp.equals(receiveIp)) {
                    //通知接受数据
                    mUdpSocketReceiveListener.onReceive(Arrays.copyOfRange(mReceivePacket.getData(), mReceivePacket.getOffset(),
                            mReceivePacket.getOffset() + mReceivePacket.getLength()), mReceivePacket.getAddress().getHostAddress());
                }
                //重置长度
                if(mReceivePacket !=  null) {
                    // receive shrinks the packet length to the last datagram's size. Without this
                    // reset, after a 20-byte datagram a following 100-byte one would be cut to 20
                    // bytes.
                    mReceivePacket.setLength(BUFFER_LENGTH);
                }
            }
        }
    }

    /**
     * Null until run has bound a socket, and again after closeSocket.
     */
    public DatagramSocket getSocket() {
        return mSocket;
    }

    /**
     * The flags are cleared before the socket is closed, so when the blocked receive throws, both
     * loops in run see false and exit.
     */
    public void close() {
        isConnecting.set(false);
        isReceiveRunning.set(false);
        closeSocket();
        LogUtil.d(TAG, "close() called");
    }

    private void closeSocket() {
        if (mSocket != null && mSocket.isConnected()) {
            mSocket.disconnect();
        }
        if (mSocket != null && !mSocket.isClosed()) {
            mSocket.close();
        }
        // Cleared so that send and getSocket see no socket until run binds a new one.
        mSocket = null;
    }

    /**
     * Invoked on the thread executing run, once per accepted datagram.
     */
    public interface OnUDPSocketReceiveListener {
        /**
         * Called when receive data from devices.
         *
         * @param datagramBytes received data
         * @param ip            sender address
         */
        void onReceive(byte[] datagramBytes, String ip);
    }

}
