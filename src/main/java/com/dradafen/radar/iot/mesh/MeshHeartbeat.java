/*
 * Tracks heartbeat timeouts per mesh address on a background handler thread. setMeshHeartbeat
 * resets an address's miss count and schedules a check after heartTimeOut. Each check that fires
 * with no newer heartbeat increments the count and reschedules. The third miss drops the entry,
 * marks the device as locally offline and posts a state event on EventBus. The mesh address
 * doubles as the Message what code, so pending checks can be cancelled per address.
 */
package com.dradafen.radar.iot.mesh;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradafen.radar.common.event.EventMsgObjFactory;
import com.dradafen.radar.common.event.EventMsgObject;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 心跳包处理工具类
 */
public class MeshHeartbeat {
    private final static String TAG = "MeshHeartbeat";
    private static volatile MeshHeartbeat instance = null;
    private Handler timeoutHandler;

    /**
     * Used as a Handler delay, so the value is in milliseconds: 33 seconds per check.
     */
    private int heartTimeOut = 33000;
    /**
     * Maps each address to its consecutive missed checks. An address with no entry is not tracked,
     * and the handler ignores messages for it.
     */
    private Map<Integer, Integer> timeoutMap = new HashMap<>();

    public static MeshHeartbeat getInstance() {
        if (instance == null)
            synchronized (MeshHeartbeat.class) {
                if (instance == null)
                    instance = new MeshHeartbeat();
            }
        return instance;
    }

    public MeshHeartbeat() {
        HandlerThread timeoutThread = new HandlerThread("heartbeat timeout thread");
        timeoutThread.start();
        timeoutHandler = new Handler(timeoutThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    int meshAddress = msg.what;
                    Integer timeoutCount = timeoutMap.get(meshAddress);
                    // A missing entry, left by clearMeshHeartbeat or never set, turns a stale
                    // message into a no-op.
                    if (timeoutCount != null) {
                        timeoutCount++;
                        LogUtil.d(TAG, "MeshHeartbeat timeoutHandler : meshAddress -- " + meshAddress + " timeoutCount -- " + timeoutCount);
                        // Trace from setMeshHeartbeat storing 0: the first firing makes the count
                        // 1 and reschedules, the second makes it 2 and reschedules, and the third
                        // reaches 3. The device is therefore marked offline about 3 × 33000 =
                        // 99000 ms after the last heartbeat.
                        if (timeoutCount == 1 || timeoutCount == 2) {
                            timeoutMap.put(meshAddress, timeoutCount);
                            sendEmptyMessageDelayed(meshAddress, heartTimeOut);
                        } else if (timeoutCount >= 3) {
                            timeoutMap.remove(meshAddress);
                            removeMessages(meshAddress);
                            // The mesh address is looked up as the device's local id. An unknown
                            // address is simply dropped from tracking, with no event posted.
                            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForLocalId(meshAddress);
                            if (deviceModel != null) {
                                deviceModel.setLocalStatus(false);  //未收到心跳意味 蓝牙设备已断开
                                // The event carries the device id and false, and is tagged with
                                // "#MeshHeartbeat" as its source.
                                EventBus.getDefault().post(EventMsgObjFactory.createEventMsgObj(EventMsgObject.STATE_DEVICE_INFORM)
                                        .append(deviceModel.getDeviceId())
                                        .append(false)
                                        .appendSourceFrom("#" + TAG));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void setMeshHeartbeat(int meshAddress) {
        LogUtil.d(TAG, "MeshHeartbeat setMeshHeartbeat : meshAddress -- " + meshAddress);
        // Cancelling the pending check first keeps at most one check per address, so heartbeats
        // arriving more often than every 33 s keep the count at 0.
        timeoutHandler.removeMessages(meshAddress);
        timeoutMap.put(meshAddress, 0);
        timeoutHandler.sendEmptyMessageDelayed(meshAddress, heartTimeOut);
    }

    public void deleteMeshHeartbeat(int meshAddress) {
        timeoutHandler.removeMessages(meshAddress);
        // Leaves the address at 0 with no message queued, so no check runs until the next
        // setMeshHeartbeat. The entry itself stays in the map.
        timeoutMap.put(meshAddress, 0);
    }
    public void clearMeshHeartbeat() {
        // Drops every count and every pending message on the handler, for all addresses at once.
        timeoutMap.clear();
        timeoutHandler.removeCallbacksAndMessages(null);

    }
}
