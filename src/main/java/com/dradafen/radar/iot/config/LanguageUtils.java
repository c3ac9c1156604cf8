/*
 * Reads locale and time zone settings. It gives a language tag with Chinese and Portuguese
 * regional variants, a check for Chinese, and the current UTC offset either as a decimal hour
 * string or as a whole-hour GMT label.
 */
package com.dradafen.radar.iot.config;

import android.content.Context;

import com.telink.ble.mesh.util.LogUtil;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LanguageUtils {

    private static final String TAG = "LanguageUtils";

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        LogUtil.d(TAG, "getLanguage() called language=" + language);
        return language;
    }

    /**
     * Any Chinese locale counts: zh-HK keeps the bare "zh" from getLanguageEnv, which still
     * matches.
     */
    public static boolean isLunarSetting(Context context) {
        String language = getLanguageEnv(context);
        return language != null && (language.trim().equalsIgnoreCase("zh")
                || language.trim().equalsIgnoreCase("zh-CN") ||
                language.trim().equalsIgnoreCase("zh-TW"));
    }


    private static String getLanguageEnv(Context context) {
        // Uses the locale of the resources' configuration, which can differ from the
        // Locale.getDefault used by getLanguage.
        Locale l = context.getResources().getConfiguration().locale;
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        // 同样是中文,*-rTW和*-rCN下country是不一样的
        if ("zh".equalsIgnoreCase(language))
            if ("cn".equalsIgnoreCase(country))
                language = "zh-CN";
            else if ("tw".equalsIgnoreCase(country))
                language = "zh-TW";
        // Portuguese is split into pt-BR and pt-PT; other countries keep a plain "pt".
        if ("pt".equalsIgnoreCase(language)) {
            if ("br".equalsIgnoreCase(country)) {
                language = "pt-BR";
            } else if ("pt".equalsIgnoreCase(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }


    public static String getTimeZone() {
        String negative = "-";

        try {
            TimeZone defaultTz = TimeZone.getDefault();
            // Uses the short name for the current date, so daylight time is reflected. "GMT-05:30"
            // keeps its minus, loses its letters, splits into "-05" and "30" and gives "-5.5",
            // while "GMT+08:00" gives "8.0".
            String strTz = defaultTz.getDisplayName(defaultTz.inDaylightTime(new Date()), TimeZone.SHORT);
            LogUtil.d(TAG, "getTimeZone() called 系统的 strTz=" + strTz);
            boolean negative_z = false;
            if (strTz.contains("-")) {
                negative_z = true;
            }
            strTz = strTz.replace("+", "");
            strTz = strTz.replaceAll("[a-zA-Z]", "");
            LogUtil.d(TAG, "getTimeZone() called 替换后的strTz=" + strTz);
            String[] zone = strTz.split(":");
            // Takes absolute values because the sign is already held in negative_z.
            int hour = Math.abs(Integer.parseInt(zone[0]));
            int time = Math.abs(Integer.parseInt(zone[1]));
            String tzs = (negative_z ? negative : "") + (hour + (time / 60f)) + "";
            LogUtil.d(TAG, "getTimeZone() called tzs=" + tzs);
            return tzs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name that does not parse, for instance an abbreviation such as "MST", yields the zone's
        // current offset in the same decimal hours.
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f);
    }

    public static String getTimeZoneOffset() {
        try {
            TimeZone curTimeZone = TimeZone.getDefault();
            long cuttTime = System.currentTimeMillis();
            // Integer division drops fractional hours: an offset of +5:30 gives 5, so the label is
            // "GMT5", and -8:00 gives "GMT-8".
            int offse = curTimeZone.getOffset(cuttTime) / 3600000;
            String press_tag = String.valueOf(offse);
            press_tag = "GMT" + press_tag;
            LogUtil.d(TAG, "getTimeZoneOffset() called timezone=" + press_tag);
            return press_tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only if the offset lookup throws; its format differs from the "GMT" labels
        // above.
        return "08.00";
    }

}
