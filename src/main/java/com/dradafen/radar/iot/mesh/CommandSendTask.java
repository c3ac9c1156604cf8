/*
 * Serialises mesh commands into a queue in which only the head is in flight at a time. addCommand
 * rate-limits and enqueues, sendCommand posts the head to a main-looper Handler after its delay
 * together with a timeout message, and the send branch hands it to MeshService. The head is
 * finished by a matching reply through commandCallBack, by the timeout, by a one-second
 * self-acknowledgement for group addresses, by commandCallFail or by a failed login check. The
 * completion paths remove the head, cancel pending timeout and group messages, clear the busy flag
 * and start the next command.
 */
package com.dradafen.radar.iot.mesh;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradafen.radar.iot.ResultCallBack;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommandSendTask {

    public static final int MSG_ERROR_BUSY = -1; // 设备繁忙
    public static final int MSG_ERROR_TIMEOUT = -2; // 设备响应超时
    public static final int MSG_ERROR_FAST = -3; // 设备发送过快
    public static final int MSG_ERROR_BLUETOOTH_DISABLE = -4;
    public static final int MSG_DEST_TYPE_DEVICE = 0; // 目标类型：设备
    public static final int MSG_DEST_TYPE_GROUP = 1; // 目标类型：群组

    /**
     * Handler message codes for the head being sent, its reply timeout and the delayed
     * self-acknowledgement of a group send.
     */
    public static final int HANDLER_TYPE_MSG = 32100; // 消息发送事件
    public static final int HANDLER_TYPE_TIME = 32101; // 消息应答超时事件
    public static final int HANDLER_TYPE_GROUP = 32102; // 分组消息回环

    private static final String TAG = "MsgSendTask";

    /**
     * FIFO queue whose index 0 is the command currently being sent or awaited, which is why the
     * reply, timeout and failure paths read get(0).
     */
    private List<MeshCommandParameter> commandList = new ArrayList<>();
    /**
     * Time of the last accepted addCommand, used for the commandSpace spacing check; rejected
     * commands don't update it.
     */
    private long lastMsgTime;
    /**
     * Set when sendCommand picks up the head and cleared by commandFlagReset; while it is set,
     * further sendCommand calls leave the queue waiting.
     */
    private boolean msgHandleing = false;

    /**
     * Bound to the main looper, so all three message kinds and the callbacks they fire run on the
     * main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_TYPE_MSG) {
                MeshCommandParameter mMeshCommandParameter = (MeshCommandParameter) msg.obj;
                if (mMeshCommandParameter == null || mMeshCommandParameter.toCommand() == null) {
                    LogUtil.d(TAG, "handleMessage() called with command null !");
                    return;
                }
                LogUtil.d(TAG, "handleMessage() called with 发送指令: " +
                        "meshAddress = [" + mMeshCommandParameter.getCommandAddress() + "] " +
                        "opCode = " + Integer.toHexString(mMeshCommandParameter.getCommandOpcode()));
                MeshService.getInstance().sendMeshMessage(mMeshCommandParameter.toCommand());
                //组操作未收到回环，需要手动回调
                if (mMeshCommandParameter.getCommandAddress() >= 0xC000) {
                    // Without a login the group send cannot be acknowledged, so the caller gets
                    // ERROR_114 and the queue moves on at once.
                    if (!MeshManager.getInstance().isLogin()) {
                        if (mMeshCommandParameter.mCallBack != null) {
                            mMeshCommandParameter.mCallBack.onError(com.dradafen.radar.common.Error.ERROR_114.getCodeStr(), "device not login");
                            LogUtil.d(TAG, "handleMessage() called with: device not login");
                            commandRemove();
                            commandFlagReset();
                            sendCommand();
                        }
                        return;
                    }
                    Message groupMessage = handler.obtainMessage();
                    groupMessage.what = HANDLER_TYPE_GROUP;
                    groupMessage.obj = mMeshCommandParameter;
                    handler.sendMessageDelayed(groupMessage, 1000L);
                }

            } else if (msg.what == HANDLER_TYPE_TIME) {
                // The timeout for the head fires at delay plus timeout after sendCommand; the
                // caller gets ERROR_102 and the next command is started.
                if (commandList.size() > 0) {
                    MeshCommandParameter mMeshCommandParameter = commandList.get(0);
                    if (mMeshCommandParameter.mCallBack != null) {
                        mMeshCommandParameter.mCallBack.onError(com.dradafen.radar.common.Error.ERROR_102.getCodeStr(), "command timeout");
                        LogUtil.d(TAG, "handleMessage() called with: 消息超时");
                    }
                    commandRemove();
                    commandFlagReset();
                    sendCommand();
                }
            } else if (msg.what == HANDLER_TYPE_GROUP) {
                MeshCommandParameter mMeshCommandParameter = (MeshCommandParameter) msg.obj;
                if (mMeshCommandParameter == null || mMeshCommandParameter.toCommand() == null) {
                    LogUtil.d(TAG, "handleMessage() called with command null !");
                    return;
                }
                // The group acknowledgement carries no payload, so onSuccess receives null.
                if (mMeshCommandParameter.mCallBack != null)
                    mMeshCommandParameter.mCallBack.onSuccess(null);
                commandRemove();
                commandFlagReset();
                sendCommand();

            }
        }
    };

    /**
     * Rejects the command with ERROR_110 when it arrives less than its commandSpace milliseconds
     * after the last accepted one. For example, with a space of 500 and the last accept at t=1000,
     * a call at t=1300 gives 300 < 500 and is rejected, while a call at t=1600 is queued.
     */
    public void addCommand(MeshCommandParameter mMeshCommandParameter, ResultCallBack mCallBack) {
        try {
            mMeshCommandParameter.mCallBack = mCallBack;
            long currTime = System.currentTimeMillis();
            if (currTime - lastMsgTime < mMeshCommandParameter.getCommandSpace()) {
                LogUtil.d(TAG, "msg error sendCommand too fast!!!");
                if (mCallBack != null) {
                    mCallBack.onError(com.dradafen.radar.common.Error.ERROR_110.getCodeStr(), "command sendCommand too fast");
                }
                return;
            }
            lastMsgTime = currTime;
            // The command joins the tail; sendCommand starts it only if nothing is in flight.
            commandList.add(mMeshCommandParameter);
            sendCommand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that addCommand on a caller thread and the handler on the main thread can't
     * both see msgHandleing false and start the head twice.
     */
    private synchronized void sendCommand() {
        if (commandList.size() > 0 && !msgHandleing) {
            LogUtil.d(TAG, "sendCommand() called commandList size = " + commandList.size());
            msgHandleing = true;
            MeshCommandParameter mMeshCommandParameter = commandList.get(0);
            long timeMax = mMeshCommandParameter.getCommandTimeout();

            Message message = Message.obtain();
            message.obj = mMeshCommandParameter;
            message.what = HANDLER_TYPE_MSG;

            // The timeout is posted at delay plus timeout, so the reply window is measured from
            // the actual send. For example, delay 100 and timeout 2800 send at 100 ms and time out
            // at 2900 ms.
            handler.sendMessageDelayed(message, mMeshCommandParameter.getCommandDelay()); //发送
            handler.sendEmptyMessageDelayed(HANDLER_TYPE_TIME, timeMax + mMeshCommandParameter.getCommandDelay()); //超时时间
        }
    }

    /**
     * Entry point for incoming mesh replies; it completes the head only when isCurrentCommand
     * accepts the address, opcode and status, and otherwise the reply is ignored and the head
     * keeps waiting.
     */
    public void commandCallBack(int meshAddress, final int opcode, final byte[] params) {
        LogUtil.d(TAG, "commandCallBack() called with: " +
                "address = [" + meshAddress + "], repOpcode = [" + opcode + "]");
        try {
            int status = 0;
            // The status is the first payload byte read unsigned, or 0 for an empty payload; a
            // null payload ends in the catch block without touching the queue.
            if (params.length > 0) {
                status = params[0] & 0xff;
            }
            if (isCurrentCommand(meshAddress, opcode, status)) {
                MeshCommandParameter mMeshCommandParameter = commandList.get(0);
                if (mMeshCommandParameter.mCallBack != null) {
                    if (mMeshCommandParameter.getCommandOpSubcode() == 0) {
                        mMeshCommandParameter.mCallBack.onSuccess(params);
                    } else {
                        mMeshCommandParameter.mCallBack.onSuccess(params);
                    }
                }
                commandRemove();
                commandFlagReset();
                sendCommand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCurrentCommand(int meshAddress, int opcode, int ackStatus) {
        if (commandList.size() > 0) {
            MeshCommandParameter mMeshCommandParameter = commandList.get(0);
            LogUtil.d(TAG, "isCurrentCommand: command RepOpcode" + mMeshCommandParameter.getCommandRepOpcode()
                    + mMeshCommandParameter.getCommandOpSubcode());
            // Besides the opcode test, the reply must come from the command's own address. A
            // subcode of 0 or 0x40 accepts any status, and any other subcode must equal the
            // status; for example, subcode 0x05 accepts params[0] = 0x05 but not 0x06.
            if ((mMeshCommandParameter.getCommandRepOpcode() == opcode || mMeshCommandParameter.getCommandRepOpcode() == (opcode & 0xff)) //同时匹配完整opcode与opcode&0xff
                    && mMeshCommandParameter.getCommandAddress() == meshAddress
                    && (mMeshCommandParameter.getCommandOpSubcode() == 0 || mMeshCommandParameter.getCommandOpSubcode() == 0x40 ||
                    (mMeshCommandParameter.getCommandOpSubcode() != 0 && mMeshCommandParameter.getCommandOpSubcode() == ackStatus))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails the head with ERROR_108 and moves on to the next command.
     */
    public void commandCallFail() {
        if (commandList.size() > 0) {
            MeshCommandParameter mMeshCommandParameter = commandList.get(0);
            if (mMeshCommandParameter.mCallBack != null)
                mMeshCommandParameter.mCallBack.onError(com.dradafen.radar.common.Error.ERROR_108.getCodeStr(), "command error is busy");
            commandRemove();
            commandFlagReset();
            sendCommand();
        }
    }


    private void commandFlagReset() {
        // The pending timeout and group messages are removed so that a stale one cannot complete
        // the next command early.
        handler.removeMessages(HANDLER_TYPE_TIME);
        handler.removeMessages(HANDLER_TYPE_GROUP);
        msgHandleing = false;
        LogUtil.d(TAG, "commandFlagReset() called commandList size = " + commandList.size());
    }

    private void commandRemove() {
        // Guarded so that a completion arriving after the queue has emptied does nothing.
        if (commandList.size() > 0)
            commandList.remove(0);
    }

}
