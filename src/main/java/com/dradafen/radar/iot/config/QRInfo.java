/*
 * Holds a device's QR or product fields as plain strings and is Serializable. The Uri constructor
 * copies each field from the query parameter of the same upper-case name. The static toQRInfo
 * factories fill only VID, M, TYPE and SUBTYPE by passing a string to PidManager. getDeviceName
 * turns PID into a localized name through the same manager.
 */
package com.dradafen.radar.iot.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dradafen.radar.common.app.PidManager;

import java.io.Serializable;

public class QRInfo implements Serializable {

    public static final String KEY = "QRInfo";

    private String M;
    private String VID;
    private String WIRELESS;
    private String TYPE;  //大类
    private String SUBTYPE; //小类
    private String VERSION;
    private String MODE;
    private String SN;
    private String PID;
    private String P;
    private String T;
    private String A;

    public QRInfo() {
    }

    public QRInfo(Uri uri) {
        M = uri.getQueryParameter("M");
        VID = uri.getQueryParameter("VID");
        WIRELESS = uri.getQueryParameter("WIRELESS");
        TYPE = uri.getQueryParameter("TYPE");
        SUBTYPE = uri.getQueryParameter("SUBTYPE");
        VERSION = uri.getQueryParameter("VERSION");
        MODE = uri.getQueryParameter("MODE");
        // Only SN gets a fallback: a link without SN yields "" here, while every other absent
        // parameter stays null. getQRJson in SYConfigCmd later swaps an empty SN for its default
        // SN.
        SN = uri.getQueryParameter("SN") == null ? "" : uri.getQueryParameter("SN");
        PID = uri.getQueryParameter("PID");
        P = uri.getQueryParameter("P");
        T = uri.getQueryParameter("T");
        A = uri.getQueryParameter("A");
    }

    /**
     * A null str throws NullPointerException at length(). Only the VID and M lookups are guarded:
     * if getBrandType fails, they stay null and the exception is only printed. Failures in the
     * TYPE and SUBTYPE lookups reach the caller. All other fields stay null.
     */
    public static QRInfo toQRInfo(String str) {
        QRInfo info = new QRInfo();
        // A 12-character input is padded with "01" to 14 characters before any lookup. Inputs of
        // any other length pass unchanged.
        if (str.length() == 12) {
            str = str + "01";
        }
        try {
            // VID is the brand's numeric index, turned into text by concatenation with "". M takes
            // the brand's name from the same lookup.
            info.setVID(PidManager.getInstance().getBrandType(str).getIndex() + "");
            info.setM(PidManager.getInstance().getBrandType(str).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setTYPE(PidManager.getInstance().getProductTypeStringNo0x(str));
        info.setSUBTYPE(PidManager.getInstance().getSubTypeStringNo0x(str));
        return info;
    }

    /**
     * Same as toQRInfo(String), except that M is the caller's value. M is set only after
     * getBrandType succeeds, so a failed brand lookup leaves both VID and M null.
     */
    public static QRInfo toQRInfo(String str, String M) {
        QRInfo info = new QRInfo();
        if (str.length() == 12) {
            str = str + "01";
        }
        try {
            info.setVID(PidManager.getInstance().getBrandType(str).getIndex() + "");
            info.setM(M);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setTYPE(PidManager.getInstance().getProductTypeStringNo0x(str));
        info.setSUBTYPE(PidManager.getInstance().getSubTypeStringNo0x(str));
        return info;
    }

    public String getA() {
        return A;
    }

    public void setA(String a) {
        A = a;
    }

    public String getM() {
        return M;
    }

    public void setM(String m) {
        M = m;
    }

    public String getVID() {
        return VID;
    }

    public void setVID(String VID) {
        this.VID = VID;
    }

    public String getWIRELESS() {
        return WIRELESS;
    }

    public void setWIRELESS(String WIRELESS) {
        this.WIRELESS = WIRELESS;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getSUBTYPE() {
        return SUBTYPE;
    }

    public void setSUBTYPE(String SUBTYPE) {
        this.SUBTYPE = SUBTYPE;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getMODE() {
        return MODE;
    }

    public void setMODE(String MODE) {
        this.MODE = MODE;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    /**
     * Resolves PID through PidManager's device manifest to a string resource id and reads the text
     * from mContext. Any exception from the lookup or from getString is printed and "" is
     * returned.
     */
    public String getDeviceName(Context mContext) {
        String dName;
        try {
            int productName = PidManager.getInstance().getDeviceManifest(PID).getDeviceConfig().getDeviceProductName(PID);
            dName = mContext.getString(productName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (!TextUtils.isEmpty(SN) && !"null".equalsIgnoreCase(SN)) {
            try {
                String s = SN.substring(SN.length() - 2, SN.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dName;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        P = p;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    @Override
    public String toString() {
        return "QRInfo{" +
                "M='" + M + '\'' +
                ", VID='" + VID + '\'' +
                ", WIRELESS='" + WIRELESS + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", SUBTYPE='" + SUBTYPE + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", MODE='" + MODE + '\'' +
                ", SN='" + SN + '\'' +
                ", PID='" + PID + '\'' +
                '}';
    }
}
