package com.dradafen.radar.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store over SharedPreferences. Settings (account, token, flags, server) live in their
 * own file; get/put/remove/clear work on the data file, so clear() leaves the settings alone.
 * Values are String, Integer, Boolean, Long or Float; a read picks its type from the default.
 */
public class SPUtil {

    /**
     * Renaming either file loses the values stored under the old name.
     */
    private static final String SETTING_FILE = "sp_setting";
    private static final String DATA_FILE = "sp_data";

    /**
     * The application context, so no activity is held. getSetting and putSetting need initialize
     * to have run first; before that sContext is null and they throw.
     */
    private static Context sContext;

    /**
     * Also starts MMKV, which MMKVUtils uses and nothing else initialises.
     *
     * @param debug 1 for debug builds, 0 otherwise
     */
    public static void initialize(Context context, int debug) {
        sContext = context.getApplicationContext();
        MMKV.initialize(sContext);
    }

    /**
     * Settings calls use the stored context, while data calls take the caller's.
     */
    public static Object getSetting(String key, Object defaultValue) {
        return read(prefs(sContext, SETTING_FILE), key, defaultValue);
    }

    public static void putSetting(String key, Object value) {
        write(prefs(sContext, SETTING_FILE), key, value);
    }

    public static void removeSetting(Context context, String key) {
        prefs(context, SETTING_FILE).edit().remove(key).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return read(prefs(context, DATA_FILE), key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        write(prefs(context, DATA_FILE), key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context, DATA_FILE).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        // Empties only the data file.
        prefs(context, DATA_FILE).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A null or unsupported default returns null.
     */
    private static Object read(SharedPreferences sp, String key, Object defaultValue) {
        // The type comes from the default, not from the stored value. A key stored as Integer and
        // read with a Long default makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null without reading the key.
        return null;
    }

    /**
     * A null value removes the key; other types are stored as their toString() text.
     */
    private static void write(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double 1.5, for instance, is stored as "1.5" and must be read back with a String
            // default.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        editor.apply();
    }
}
