/*
 * Checks a firmware image and starts a GATT over-the-air update through the Telink MeshService,
 * and compares firmware version strings. startOTA verifies the four-byte header with checkHead,
 * reads the version text that begins at offset 10, drops the 128-byte header and passes the
 * remaining bytes to MeshService. The string overload of getFirmwareVersion pads both versions
 * with completionVersion before comparing them field by field.
 */
package com.dradafen.radar.iot.mesh;

import com.dradafen.radar.common.BitUtil;
import com.telink.ble.mesh.entity.ConnectionFilter;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.foundation.parameter.GattOtaParameters;
import com.telink.ble.mesh.util.LogUtil;

public class MeshOTA {
    boolean isRunning = false;
    private static final String TAG = "MeshOTA";
    private String mFwVersion;

    /**
     * Start the OTA tasks.
     * */
    public void startOTA(final int localAddress, final String mac,byte[] firmware)  {
        // Any exception, such as an image shorter than the header or a zero version length, is
        // printed, and the method returns without starting the update or telling the caller.
        try {

            boolean isHead = MeshOTA.checkHead(firmware);
            if (!isHead) {
                LogUtil.d(TAG,"checkHead is error");
                return;
            }
            mFwVersion = MeshOTA.getFirmwareVersion(firmware);
            LogUtil.d(TAG,"OTA fw Version is " + mFwVersion);
            // skip the 128-byte firmware header
            byte[] otaUpdateData = new byte[firmware.length - 128];
            // A 1,152-byte image yields a 1,024-byte payload.
            System.arraycopy(firmware,128,otaUpdateData,0,otaUpdateData.length);
            ConnectionFilter connectionFilter = new ConnectionFilter(1,mac);
            GattOtaParameters otaParameters = new GattOtaParameters(connectionFilter, otaUpdateData);
            MeshService.getInstance().startGattOta(otaParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void main(String[] args) {
        byte[] firmware = { 90,-91,-2,-17,-13,-99,45,-82,0,19,84,53,46,48,48,46,77,48,48,46,66,48,48,49,
            95,116,48,54,0,0,0,0};
        String ver = parseVersion(firmware);
        System.out.println(ver);
        String backVer = "T5.00.M00.B001_p05";
        String firmwareVer = completionVersion("T5.00.M00.B001_t06") ;
        boolean isCheckVersion = getFirmwareVersion(backVer,firmwareVer);
        System.out.println(isCheckVersion);
    }

    public static String parseVersion(byte[] firmwareData) {
        // Masking with 0xfe reads byte 9 unsigned and clears its low bit, so a stored 7 copies 6
        // bytes; the text is decoded with the platform default charset.
        int len = ( ((int)firmwareData[9]) & 0xfe );
        byte[] bytes = new byte[len];
        System.arraycopy(firmwareData,10,bytes,0,bytes.length);
        String new_version = new String(bytes);
        return  new_version;
    }

    public static boolean checkHead(byte[] firmwareData) {
        byte[] bytes = new byte[4];
        System.arraycopy(firmwareData,0,bytes,0,bytes.length);
        // Matches only when the four bytes render as 5AA5FEEF after spaces are removed and letters
        // uppercased; an array shorter than four bytes makes arraycopy throw.
        String maybe = BitUtil.get16FromBytes(bytes);
        maybe = maybe.replace(" ","").toUpperCase();
        if(maybe.equals("5AA5FEEF")) {
            return true;
        }else {
            return false;
        }

    }


    public static String getFirmwareVersion(byte[] firmwareData) {
        // Byte 9 is read unsigned and one byte fewer is copied from offset 10, so a stored 5 gives
        // 4 characters; a stored 0 requests a negative array size and throws.
        int len = ( ((int)firmwareData[9]) & 0xff );
        byte[] bytes = new byte[len - 1];
        System.arraycopy(firmwareData,10,bytes,0,bytes.length);
        String new_version = new String(bytes);
        return  new_version;

    }

    /**
     * 比较版本大小
     * @param backVersion 设备上报的版本
     * @param firmwareVersion 固件版本
     */
    public static boolean getFirmwareVersion(String backVersion,String firmwareVersion) {
        // Returns true only when the first five characters match, the firmware is higher in the
        // first differing field, and the stage letter is allowed: T5.00.M00.B001_p05 against
        // firmware T5.00.M00.B001_t06 ties on M00 and B001, wins on 06 over 05 and moves p to t,
        // so it is true. Fields compare as strings, and a string too short for these indices ends
        // in false.
        try {
            String backVer = completionVersion(backVersion);
            firmwareVersion = completionVersion(firmwareVersion);
            if(!firmwareVersion.substring(0, 5).equals(backVer.substring(0, 5))){
                return false;
            }
        /*状态[p生产 r发布 t测试]*/
            int type1 = firmwareVersion.substring(6, 9).compareTo(backVer.substring(6, 9));//主版本号
            int type2  = firmwareVersion.substring(10, 14).compareTo(backVer.substring(10, 14));//次版本号
            int type3 = firmwareVersion.substring(16, 18).compareTo(backVer.substring(16, 18));//修正号

            String dev = backVer.substring(15, 16);
            String firmware = firmwareVersion.substring(15, 16);
            boolean verFlag = false;
            // An r device accepts only r firmware; p and t devices accept r, their own stage or
            // each other's.
            if (dev.equals(firmware) || firmware.equals("r") || (dev.equals("p") && firmware.equals("t"))) {
                verFlag = true;
            } else if (dev.equals("t") && firmware.equals("p")){
                verFlag = true;
            }
            // Fields are compared in order; a later field only counts when earlier ones are equal.
            if (type1 > 0 || (type1 == 0 && type2 > 0) || (type1 == 0 && type2 == 0 && type3 > 0)) {
                if (verFlag) {
                    return true;
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String completionVersion(String version) {
        // A 14-character version lacks the stage suffix, so T5.00.M00.B001 becomes
        // T5.00.M00.B001_t00.
        if (version.length() == 14) {
            version = version + "_t00";
        }
        return version;
    }

    public boolean isRunning() {
        return isRunning;
    }


}
