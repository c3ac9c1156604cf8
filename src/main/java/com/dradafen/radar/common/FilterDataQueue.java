/*
 * Remembers values recorded within the last 14 seconds so that a value can be flagged as outdated,
 * meaning seen earlier but no longer the latest. addQueue and isInvalidData both first clear the
 * queue once more than 14 s have passed since the last add, and addQueue then restarts the window.
 */
package com.dradafen.radar.common;

import com.telink.ble.mesh.util.LogUtil;

public class FilterDataQueue {

    private final static String TAG = "FilterDataQueue";

    private final static int EXICT_TIME = 14 * 1000;//单位ms
    private final static int QUEUE_MAX = 14;//队列的最大

    private LimitedQueue<Object> controlQueue = new LimitedQueue<>(QUEUE_MAX);
    private long lastControlTime;//最后一次控制的时间

    public FilterDataQueue() {

    }

    /**
     * 添加队列
     */
    public void addQueue(Object object) {
        LogUtil.d(TAG, "addQueue() called with: o = [" + object + "]");
        checkExictTime();
        //如果队列已经满了的话，移除最前面的添加新的
        controlQueue.add(object);
        lastControlTime = System.currentTimeMillis();
    }

    /**
     * 是否是异常数据
     */
    public boolean isInvalidData(Object object) {
        checkExictTime();
        if (controlQueue.isEmpty()) {
            return false;
        }
        // Example: after adding A and then B, A counts as invalid, while B and an unseen C do not.
        boolean invalid = controlQueue.contains(object) && !object.equals(controlQueue.getLast());
        return invalid;
    }

    /**
     * 检查队列是否超时
     */
    private void checkExictTime() {
        if (System.currentTimeMillis() - lastControlTime > EXICT_TIME) {
            controlQueue.clear();
        }
    }
}
