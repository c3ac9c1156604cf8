/*
 * Waits on a background HandlerThread for the mesh login, polling MeshManager once a second and
 * giving up after 30 seconds. Whichever outcome comes first removes all pending messages, so for
 * one call the listener gets onConnected or onTimeout, not both, and is called on that background
 * thread.
 */
package com.dradafen.radar.iot;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.clj.fastble.data.BleDevice;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.telink.ble.mesh.foundation.MeshService;

public class ConnectHelper {


    private static volatile ConnectHelper instance = null;

    private ConnectHelper() {

        final HandlerThread handlerThread = new HandlerThread("ConnectHelper");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 100 polls: when not logged in it reschedules itself 1000 ms later, so a
                // login at 4.5 s is seen by the poll at 5 s.
                if (msg.what == 100) {
                    if (MeshManager.getInstance().isLogin()) {
                        mHandler.removeCallbacksAndMessages(null);
                        if (mListener != null) {
                            mListener.onConnected();
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                } else if (msg.what == 101) {
                    mHandler.removeCallbacksAndMessages(null);
                    if (mListener != null) {
                        mListener.onTimeout();
                    }
                }
            }
        };
    }

    public static ConnectHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectHelper.class) {
                if (instance == null) {
                    instance = new ConnectHelper();
                }
            }
        }
        return instance;
    }

    public void connectBle(BleDevice bleDevice) {
        MeshService.getInstance().getController().connect(bleDevice.getDevice());
    }

    OnConnectListener mListener;

    /**
     * Starts the first poll at once and the timeout at 30 s; the listener field is replaced, so a
     * second call while waiting leaves only the newest listener to be told.
     */
    public void delayToConnect(OnConnectListener listener) {
        mListener = listener;

        mHandler.sendEmptyMessage(100);
        mHandler.sendEmptyMessageDelayed(101, 30 * 1000);
    }

    private Handler mHandler;


    public interface OnConnectListener {
        void onConnected();

        void onTimeout();
    }

}
