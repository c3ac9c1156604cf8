/*
 * Builds mesh commands for group setup, subscription, node reset, on/off state queries and version
 * reads, and funnels them through one CommandSendTask owned by a lazily created singleton. Each
 * builder fills a MeshCommandParameter with address, opcode, expected reply opcode, payload and
 * timing, then passes it to controlCommand with a callback. Replies reach the queue only through
 * commandCallback and failures through commandCallFail. getVersionInfo wraps the caller's callback
 * to decode the version reply, store it on the matching local device and return it as a string.
 */
package com.dradafen.radar.iot.mesh;

import com.dradafen.radar.common.BitUtil;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.telink.ble.mesh.core.message.MeshSigModel;
import com.telink.ble.mesh.core.message.Opcode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MeshCommandManager {

    private static final String TAG = "CmdManager";
    /**
     * These are the values of the top two bits of a version's last byte; the remaining value 0
     * prints the build number with no type letter.
     */
    public static final int VERSION_TYPE_RELEASE = 0x01;
    public static final int VERSION_TYPE_TEST = 0x02;
    public static final int VERSION_TYPE_PRERELEASE = 0x03;

    public static final int FW_INFO_GET = 0x01B6;
    public static final int FW_INFO_STATUS = 0x02B6;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance; the one CommandSendTask it holds is the shared queue.
     */
    private volatile static MeshCommandManager instance = null;
    private CommandSendTask mMsgSendTask;

    private MeshCommandManager() {
        mMsgSendTask = new CommandSendTask();
    }

    public static MeshCommandManager getInstance() {
        if (instance == null) {
            synchronized (MeshCommandManager.class) {
                if (instance == null) {
                    instance = new MeshCommandManager();
                }
            }
        }
        return instance;
    }

    //判断是否当前正在执行的指令
    public boolean isCurrentCommand(int meshAddress, int opcode, int ackStatus) {
        return mMsgSendTask.isCurrentCommand(meshAddress, opcode, ackStatus);
    }

    //添加消息任务
    public void controlCommand(MeshCommandParameter mMeshCommandParameter, ResultCallBack mCallBack) {
        mMsgSendTask.addCommand(mMeshCommandParameter, mCallBack);
    }

    //sendCommand callback
    public void commandCallback(int meshAddress, final int opcode, final byte[] params) {
        mMsgSendTask.commandCallBack(meshAddress, opcode, params);
    }

    public void commandCallFail() {
        mMsgSendTask.commandCallFail();
    }

    /**
     * Set Group Info
     *
     * @param meshAddress
     * @param groupList
     */
    public void groupInit(int meshAddress, List<Integer> groupList, ResultCallBack mCallBack) {
        // The payload is a four-byte header (two zero bytes, the switch set to 1, then the count)
        // followed by each group address low byte first. For example, groups 0xC001 and 0xC002
        // give 8 bytes: 00 00 01 02 01 C0 02 C0. The count is one byte, so only its low 8 bits are
        // kept.
        int length = 4 + groupList.size() * 2;
        byte[] data = new byte[length];
        data[0] = 0x00;
        data[1] = 0x00;
        data[2] = 0x01;  //组播开关
        data[3] = (byte) groupList.size();  //组播数量
        for (int i = 0; i < groupList.size(); i++) {
            data[i * 2 + 4] = (byte) (groupList.get(i) & 0xff);
            data[i * 2 + 5] = (byte) ((groupList.get(i) >> 8) & 0xff);
        }
        // A space of 0 turns off the rate check, and the 100 ms delay plus 2800 ms timeout means
        // an unanswered request fails at about 2.9 s.
        controlCommand(
                new MeshCommandParameter().setCommandAddress(meshAddress)
                        .setCommandOpcode(0x0211F9)
                        .setCommandResponseOpcode(0x0211FB)
                        .setCommandParams(data)
                        .setCommandDelay(100)
                        .setCommandSpace(0)
                        .setCommandTimeout(2800), mCallBack);
    }

    //设备绑定组播
    public void subGroup(int meshAddress, int group, boolean isAdd, ResultCallBack mCallBack) {
        // The 6-byte little-endian body holds the element address, the group address and the
        // generic on/off server model id, each as two bytes. For example, address 0x0002 and group
        // 0xC001 start the body with 02 00 01 C0. Each value is cast to short, so only its low 16
        // bits are sent.
        controlCommand(
                new MeshCommandParameter().setCommandAddress(meshAddress)
                        .setCommandOpcode(isAdd ? Opcode.CFG_MODEL_SUB_ADD.value : Opcode.CFG_MODEL_SUB_DEL.value)
                        .setCommandResponseOpcode(Opcode.CFG_MODEL_SUB_STATUS.value)
                        .setCommandParams(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
                                .putShort((short) meshAddress).putShort((short) group)
                                .putShort((short) MeshSigModel.SIG_MD_G_ONOFF_S.modelId).array())
                        .setCommandSpace(0)
                        .setCommandAccess(0)
                        .setCommandTimeout(2800), mCallBack);
    }

    //设置设备重置
    public void resetNote(int meshAddress, ResultCallBack mCallBack) {
        // Reset takes no payload; the reply must be NODE_RESET_STATUS from the same address within
        // 2800 ms after the 100 ms delay.
        controlCommand(
                new MeshCommandParameter().setCommandAddress(meshAddress)
                        .setCommandOpcode(Opcode.NODE_RESET.value)
                        .setCommandResponseOpcode(Opcode.NODE_RESET_STATUS.value)
                        .setCommandParams(new byte[]{})
                        .setCommandDelay(100)
                        .setCommandSpace(0)
                        .setCommandAccess(0)
                        .setCommandTimeout(2800), mCallBack);
    }

    //获取设备状态0xFFFF
    public void getStateAll() {
        // 0xFFFF falls in the group range of CommandSendTask, so this query completes by the
        // one-second self-acknowledgement rather than by a matched reply, and with no callback
        // nothing is reported to the caller.
        controlCommand(
                new MeshCommandParameter().setCommandAddress(0xFFFF)
                        .setCommandOpcode(Opcode.G_ONOFF_GET.value)
                        .setCommandResponseOpcode(Opcode.G_ONOFF_STATUS.value)
                        .setCommandParams(new byte[]{})
                        .setCommandDelay(100)
                        .setCommandSpace(0), null);
    }

    /**
     * No delay or timeout is set here, so the MeshCommandParameter defaults apply, and no callback
     * is passed.
     */
    public void getState(int meshAddress) {
        controlCommand(
                new MeshCommandParameter().setCommandAddress(meshAddress)
                        .setCommandOpcode(Opcode.G_ONOFF_GET.value)
                        .setCommandResponseOpcode(Opcode.G_ONOFF_STATUS.value)
                        .setCommandParams(new byte[]{})
                        .setCommandSpace(0), null);
    }

    /**
     * @param meshAddress
     * @param timeout     超时时间
     * @param resultCallBack
     */
    public void getVersionInfo(int meshAddress, final int timeout, final ResultCallBack<String> resultCallBack) {
        // The request body is {0x00, rspMax}, with both bytes zero here.
        byte rspMax = 0x00;
        controlCommand(
                new MeshCommandParameter().setCommandAddress(meshAddress)
                        .setCommandOpcode(0x0211E5)
                        .setCommandResponseOpcode(0x0211E6)
                        .setCommandParams(new byte[]{0x00, rspMax})
                        .setCommandSpace(0)
                        .setCommandTimeout(timeout), new ResultCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                        // A null payload is reported as ERROR_102; this is what the group
                        // acknowledgement delivers when meshAddress is a group address.
                        if (o != null) {
                            try {
                                byte[] data = (byte[]) o;
                                //蓝牙版本 5字节
                                String bleVersion = null;
                                //mcu版本 6字节
                                String bleMcuVersion = null;
                                //属性值 4字节
                                int bleAttribute = 0;
                                int configNum = 0;

                                // The reply length selects the layout. 5 bytes is the BLE version;
                                // 9 adds a 4-byte attribute; 10 adds a config count at byte 9; 11
                                // is the BLE version plus a 6-byte MCU version; 15 adds the
                                // attribute after both; 16 also reads byte 9 as the config count.
                                // Any other length leaves the version null, which is reported as
                                // the text null.
                                if (data.length == 5) {
                                    byte[] bleByte = new byte[5];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                } else if (data.length == 9) {
                                    byte[] bleByte = new byte[5];
                                    byte[] bleAttributeByte = new byte[4];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    System.arraycopy(data, bleByte.length, bleAttributeByte, 0, bleAttributeByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                    bleAttribute = BitUtil.bytesToInt(bleAttributeByte);
                                } else if (data.length == 10) {
                                    byte[] bleByte = new byte[5];
                                    byte[] bleAttributeByte = new byte[4];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    System.arraycopy(data, bleByte.length, bleAttributeByte, 0, bleAttributeByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                    bleAttribute = BitUtil.bytesToInt(bleAttributeByte);
                                    configNum = data[9] & 0xFF;
                                } else if (data.length == 11) {
                                    byte[] bleByte = new byte[5];
                                    byte[] bleMcuByte = new byte[6];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    System.arraycopy(data, bleByte.length, bleMcuByte, 0, bleMcuByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                    bleMcuVersion = getMcuVersion(bleMcuByte);
                                } else if (data.length == 15) {
                                    byte[] bleByte = new byte[5];
                                    byte[] bleMcuByte = new byte[6];
                                    byte[] bleAttributeByte = new byte[4];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    System.arraycopy(data, bleByte.length, bleMcuByte, 0, bleMcuByte.length);
                                    System.arraycopy(data, bleByte.length + bleMcuByte.length, bleAttributeByte, 0, bleAttributeByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                    bleMcuVersion = getMcuVersion(bleMcuByte);
                                    bleAttribute = BitUtil.bytesToInt(bleAttributeByte);
                                } else if (data.length == 16) {
                                    byte[] bleByte = new byte[5];
                                    byte[] bleMcuByte = new byte[6];
                                    byte[] bleAttributeByte = new byte[4];
                                    System.arraycopy(data, 0, bleByte, 0, bleByte.length);
                                    System.arraycopy(data, bleByte.length, bleMcuByte, 0, bleMcuByte.length);
                                    System.arraycopy(data, bleByte.length + bleMcuByte.length, bleAttributeByte, 0, bleAttributeByte.length);
                                    bleVersion = getBleVersion(bleByte);
                                    bleMcuVersion = getMcuVersion(bleMcuByte);
                                    bleAttribute = BitUtil.bytesToInt(bleAttributeByte);
                                    configNum = data[9] & 0xFF;
                                }
                                // When no local device matches, the version is reported without being saved.
                                DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForLocalId(meshAddress);
                                // The parsed fields overwrite the stored device's values, setting
                                // the MCU version to null and the attribute to 0 when the reply
                                // lacks them, and save persists them.
                                if (deviceModel != null) {
                                    deviceModel.setDeviceVersion(bleVersion);
                                    deviceModel.setBleMcuVersion(bleMcuVersion);
                                    deviceModel.setBleAttribute(bleAttribute);
                                    deviceModel.save();

                                    StringBuilder s = new StringBuilder();
                                    s.append(bleVersion);
                                    if (bleMcuVersion != null) {
                                        s.append(",").append(bleMcuVersion);
                                    }
                                    // The result is the BLE version, followed by a comma and the
                                    // MCU version when present, e.g.
                                    // T1.23.M04.B005_r02,V2.03.M04.B005_t01.
                                    resultCallBack.onSuccess(s.toString());

                                    if (configNum == 0) {
                                        return;
                                    }

                                    Map<String, String> params = new HashMap<>();
                                    params.put("configNum", "" + configNum);


                                } else {
                                    resultCallBack.onSuccess(bleMcuVersion != null ? bleVersion + "," + bleMcuVersion : String.valueOf(bleVersion));
                                }
                            } catch (Exception e) {
                                // A parse exception is only printed, so in that case
                                // resultCallBack receives neither success nor error.
                                e.printStackTrace();
                            }
                        } else {
                            resultCallBack.onError(com.dradafen.radar.common.Error.ERROR_102.getCodeStr(), com.dradafen.radar.common.Error.ERROR_102.getHint());
                        }
                    }

                    @Override
                    public void onError(String errorNo, String errorMsg) {
                        // Timeout, busy and login errors from the queue are passed through
                        // unchanged.
                        resultCallBack.onError(errorNo, errorMsg);
                    }
                });
    }

    /**
     * Reads four unsigned bytes and splits the fifth into a type (top two bits) and a build number
     * (low six bits). For example, {1, 23, 4, 5, 0x42} gives type 1 and number 2, so the result is
     * T1.23.M04.B005_r02. With type 0 the number follows directly, as in T1.23.M04.B00502. The
     * array needs at least 5 bytes.
     */
    public static String getBleVersion(byte[] data) {
        int t = data[0] & 0xff;
        int y = data[1] & 0xff;
        int m = data[2] & 0xff;
        int b = data[3] & 0xff;
        int versionType = (data[4] & 0xff) >> 6;
        int versionNum = (data[4] & 0xff) & 0b00111111;
        StringBuilder version = new StringBuilder();
        version.append("T").append(t).append(".");
        version.append(String.format(Locale.ENGLISH, "%02d", y)).append(".");
        version.append("M").append(String.format(Locale.ENGLISH, "%02d", m)).append(".");
        version.append("B").append(String.format(Locale.ENGLISH, "%03d", b));

        if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_RELEASE) {
            version.append("_r");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_TEST) {
            version.append("_t");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_PRERELEASE) {
            version.append("_p");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else {
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        }
        return version.toString();
    }

    /**
     * The first byte becomes a one-character prefix through the platform default charset, followed
     * by four unsigned numbers and a type/number byte split as in getBleVersion. For example,
     * {0x56, 2, 3, 4, 5, 0x81} gives type 2 and number 1, so the result is V2.03.M04.B005_t01. The
     * array needs at least 6 bytes.
     */
    public static String getMcuVersion(byte[] data) {
        StringBuilder version = new StringBuilder();
        String t = new String(new byte[]{data[0]});
        int m = data[1] & 0xFF;
        int y = data[2] & 0xFF;
        int b = data[3] & 0xFF;
        int d = data[4] & 0xFF;
        int versionType = (data[5] & 0xff) >> 6;
        int versionNum = (data[5] & 0xff) & 0b00111111;
        version.append(t).append(m).append(".");
        version.append(String.format(Locale.ENGLISH, "%02d", y)).append(".");
        version.append("M").append(String.format(Locale.ENGLISH, "%02d", b)).append(".");
        version.append("B").append(String.format(Locale.ENGLISH, "%03d", d));

        if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_RELEASE) {
            version.append("_r");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_TEST) {
            version.append("_t");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else if (versionType == com.dradafen.radar.iot.mesh.MeshCommandManager.VERSION_TYPE_PRERELEASE) {
            version.append("_p");
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        } else {
            version.append(String.format(Locale.ENGLISH, "%02d", versionNum));
        }
        return version.toString();
    }
}
