/*
 * Runs a list of group subscribe or unsubscribe commands one at a time on its own handler thread,
 * shared through a lazily created singleton. startSubscribe stores the list and posts TASK_START;
 * each TASK_START arms a three-second timeout and sends the current entry through
 * MeshCommandManager. The command callback or the timeout calls updateDeviceResult, which records
 * the outcome, moves subIndex forward and posts the next TASK_START. Once subIndex passes the list
 * end, queued messages are cleared and the listener gets the overall result.
 */
package com.dradafen.radar.iot.mesh;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradafen.radar.common.Error;
import com.dradafen.radar.iot.ResultCallBack;
import com.telink.ble.mesh.util.LogUtil;

import java.util.List;

public class MeshSubscribe {
    private static final String TAG_CMD = "TAG_CMD";
    private static volatile MeshSubscribe instance = null;
    private static final String TAG = "MeshSubscribe";
    public static final int GROUP_SUB_ADD = 0;
    public static final int GROUP_SUB_DEL = 1;
    /**
     * Milliseconds before an unanswered command is reported as failed with MESH_ERROR_16.
     */
    private static final long sendTimeout = 3 * 1000;
    private static final long sendSpace = 0;
    /**
     * With retryMax at 0, a fresh entry's retryCount of 0 already meets the limit, so a failure
     * moves on to the next entry instead of retrying.
     */
    private static final int retryMax = 0;
    public static final int TASK_START = 1;
    public static final int TASK_TIMEOUT = 2;
    Handler handler;

    public static MeshSubscribe getInstance() {
        if (instance == null) {    //Single Pattern
            synchronized (MeshSubscribe.class) {
                if (instance == null) {  //Dual check lock
                    instance = new MeshSubscribe();
                }
            }
        }
        return instance;
    }

    public MeshSubscribe() {
        HandlerThread handlerThread = new HandlerThread("MeshSubscribe timeout thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == TASK_START) {
                    LogUtil.d(TAG, "updateDeviceResult() called with: TASK_START");
                    handler.sendEmptyMessageDelayed(TASK_TIMEOUT, sendTimeout);
                    configNext();
                } else if (msg.what == TASK_TIMEOUT) {
                    LogUtil.d(TAG, "updateDeviceResult() called with: TASK_TIMEOUT");
                    updateDeviceResult(false, Error.MESH_ERROR_16.getCode());
                }
            }
        };
    }


    private OnGroupConfigListener onGroupConfigListener;
    private List<GroupSub> subList;
    private boolean isRun;

    /**
     * One-based position of the entry being sent; getCurrentIndex subtracts 1 for list access, and
     * a value above the list size means the run is over.
     */
    private int subIndex;

    public void startSubscribe(List<GroupSub> subList, OnGroupConfigListener listener) {
        // A null or empty list completes at once on the calling thread, reported as success.
        if (subList == null || subList.size() == 0) {
            listener.onConfig(subList, true);
            return;
        }
        subIndex = 1;
        this.onGroupConfigListener = listener;
        this.subList = subList;
        handler.sendEmptyMessageDelayed(TASK_START, 0);
        isRun = true;
    }

    private void configNext() {
        if (subList != null && subList.size() >= subIndex) {
            GroupSub groupSub = subList.get(getCurrentIndex());
            int meshAdr = groupSub.meshAddress;
            // If an earlier entry for the same device already failed, this one is marked as out of
            // retries.
            boolean faseTask = checkFailTask(meshAdr);
            if (faseTask) {
                groupSub.retryCount = retryMax;
                LogUtil.d(TAG, "old fail task exist no try again");
            }
            // A mesh address of -1 is never sent; it is recorded at once as a MESH_ERROR_1
            // failure.
            if (meshAdr != -1) {

                MeshCommandManager.getInstance().subGroup(groupSub.meshAddress, groupSub.groupAddress,
                        groupSub.subType == GROUP_SUB_ADD, new ResultCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                LogUtil.d(TAG, "group sub is suc " );
                                updateDeviceResult(true, 0);

                            }

                            @Override
                            public void onError(String code, String error) {
                                LogUtil.d(TAG, "group sub is fail count " + groupSub.retryCount);
                                updateDeviceResult(false, Error.MESH_ERROR_7.getCode());
                            }
                        });
            } else {
                LogUtil.d(TAG, "eleAdr error");
                groupSub.retryCount = retryMax;
                updateDeviceResult(false, Error.MESH_ERROR_1.getCode());
            }

        } else {
            // Removing every queued message also cancels the pending timeout; the run succeeds
            // only if every entry's subResult is true.
            if (subList != null && subList.size() < subIndex) {
                handler.removeCallbacksAndMessages(null);
                boolean isSuc = true;
                for (GroupSub groupSub : subList) {
                    LogUtil.d(TAG, "GroupSub called with: address = " + groupSub.meshAddress + " subResult = " + groupSub.subResult);

                    if (!groupSub.subResult) {
                        isSuc = false;
                    }
                }
                // isRun lets onConfig fire once per run, and it is called on a new thread rather
                // than the handler thread.
                if (isRun) {
                    LogUtil.d(TAG, "updateDeviceResult() called with: onConfig" + isSuc);
                    boolean finalIsSuc = isSuc;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            onGroupConfigListener.onConfig(subList, finalIsSuc);
                        }
                    }).start();

                }
                isRun = false;
            }
        }
    }

    private boolean checkFailTask(int meshAdr) {
        // Scans only entries before the current one, never the current entry itself.
        for (int i = 0; i <= getCurrentIndex() - 1; i++) {
            GroupSub oldSub = subList.get(i);
            if (oldSub.meshAddress == meshAdr && !oldSub.subResult) {
                return true;
            }
        }
        return false;
    }

    public void updateDeviceResult(boolean isSuc, int errorCode) {
        if (subList != null && subList.size() >= subIndex) {
            GroupSub groupSub = subList.get(getCurrentIndex());
            LogUtil.d(TAG, "updateDeviceResult() called with: meshAdr = [" + groupSub.meshAddress + "] groupAdr = " + groupSub.groupAddress
                    + " isSuc = " + isSuc + " errorCode = " + errorCode);
            groupSub.subResult = isSuc;
            groupSub.errorCode = errorCode;
            // The index advances on success, on reaching retryMax or on MESH_ERROR_5, and only
            // then is the timeout cancelled; otherwise retryCount grows and the same entry is sent
            // again.
            if (isSuc || groupSub.retryCount >= retryMax || errorCode == Error.MESH_ERROR_5.getCode()) {
                subIndex++;
                handler.removeMessages(TASK_TIMEOUT);
            } else {
                groupSub.retryCount++;
            }
            // The next step is queued even after the last entry, so configNext can detect the end;
            // a three-entry list reports onProgress(3, 1, true) after its first success.
            handler.sendEmptyMessageDelayed(TASK_START, sendSpace);
            if (onGroupConfigListener != null) {
                onGroupConfigListener.onProgress(subList.size(), subIndex - 1, isSuc);
            }
        }
    }

    private int getCurrentIndex() {
        return subIndex - 1;
    }

    public static class GroupSub {
        public int groupAddress;
        public int meshAddress;
        public int subType;//0 add 1 del
        public boolean subResult;
        public int retryCount;
        public int errorCode;

        public GroupSub(int groupAddress, int meshAddress, int subType) {
            this.groupAddress = groupAddress;
            this.meshAddress = meshAddress;
            this.subType = subType;
        }

        /**
         * Creates an entry already marked successful, with groupAddress left at 0.
         */
        public GroupSub(int bindAdr) {
            meshAddress = bindAdr;
            subType = GROUP_SUB_ADD;
            this.subResult = true;
        }

        public GroupSub() {
        }

        /**
         * Gives 1 for success, 2 for a failed add, 4 for a failed delete and 0 for any other
         * subType.
         */
        public int getStatus() {
            if (subResult) {
                return 1;
            } else {
                if (subType == GROUP_SUB_ADD) {
                    return 2;
                } else if (subType == GROUP_SUB_DEL) {
                    return 4;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * onConfig runs once per run on its own thread, or on the caller's thread for an empty list;
     * onProgress runs on whichever thread calls updateDeviceResult.
     */
    public interface OnGroupConfigListener {
        void onConfig(List<GroupSub> subList, boolean allSuc);

        void onProgress(int totalCount, int completeCount, boolean subResult);
    }


}
