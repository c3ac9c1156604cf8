/*
 * Stores and reads single values in MMKV stores chosen by a store id. The MMKV encode or decode
 * method is picked from the runtime type of the value or default passed in. getMMKV opens each
 * named store once and keeps it in cacheMap, so later calls with the same id reuse that instance.
 */
package com.dradafen.radar.common.data;

import android.text.TextUtils;

import com.telink.ble.mesh.util.LogUtil;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class MMKVUtils {

    private static final String TAG = "MMKVUtils";
    public static final String SECRET_MMKV = "secret_mmkv_key";

    /**
     * Holds one opened instance per store id for the life of the process; the default store is not
     * put here.
     */
    private static Map<String, MMKV> cacheMap = new HashMap<>();


    public static void putWithKeyValue(String key, String keyValue, Object object) {
        MMKV kv = getMMKV(key);
        putByMMKV(kv, keyValue, object);
    }

    public static Object getValue(String key, String keyValue, Object object) {
        MMKV kv = getMMKV(key);
        return getByMMKV(kv, keyValue, object);
    }

    /**
     * 按key创建多个MMKV实例并缓存，key为空时使用默认的MMKV
     *
     * @param key 如果是空字符串 则使用MMKV.defaultMMKV() 否则创建MMKV实例
     * @see MMKV#defaultMMKV() defaultMMKV
     * @see MMKV#mmkvWithID(String) 创建MMKV实例
     */
    private static MMKV getMMKV(String key) {
        MMKV kv;
        if (TextUtils.isEmpty(key)) {
            // 系统默认的 MMKV 实例
            kv = MMKV.defaultMMKV();
        } else {
            // 创建MMKV实例, 可以通过这个唯一ID在全局范围内取出MMKV实例
            kv = cacheMap.get(key);
            if (kv == null) {
                if (SECRET_MMKV.equals(key)) {
                    // The third argument is MMKV's crypt key, so this one store is opened
                    // encrypted, with its own id string as the key.
                    kv = MMKV.mmkvWithID(key, MMKV.SINGLE_PROCESS_MODE, SECRET_MMKV);
                } else {
                    kv = MMKV.mmkvWithID(key);
                }
                cacheMap.put(key, kv);
            }
        }
        return kv;
    }

    public static void remove(String key, String keyValue) {
        MMKV kv = getMMKV(key);
        kv.remove(keyValue);
    }


    /**
     * The type of the default picks the decoder, and the result comes back boxed; getValue(id,
     * "n", 0) returns an Integer. A null default or one of another type is logged and gives null,
     * so callers must cast and handle null.
     */
    static Object getByMMKV(MMKV kv, String key, Object object) {
        if (object instanceof String) {
            return kv.decodeString(key, (String) object);
        } else if (object instanceof Integer) {
            return kv.decodeInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return kv.decodeBool(key, (Boolean) object);
        } else if (object instanceof Float) {
            return kv.decodeFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return kv.decodeLong(key, (Long) object);
        } else {
            LogUtil.d(TAG, "getByMMKV() called with 不支持的类型: kv = [" + kv + "], key = [" + key + "], defaultObject = [" + object + "]");
            return null;
        }
    }

    static void putByMMKV(MMKV kv, String key, Object object) {
        if (object == null) {
            LogUtil.e(TAG, "putByMMKV---key=[" + key + "] object=[" + object + "] object为null");
            return;
        }
        if (object instanceof String) {
            kv.encode(key, (String) object);
        } else if (object instanceof Integer) {
            kv.encode(key, (Integer) object);
        } else if (object instanceof Boolean) {
            kv.encode(key, (Boolean) object);
        } else if (object instanceof Float) {
            kv.encode(key, (Float) object);
        } else if (object instanceof Long) {
            kv.encode(key, (Long) object);
        } else {
            // Other types are saved as their toString text, so a Double 1.5 is stored as "1.5" and
            // reads back only with a String default.
            kv.encode(key, object.toString());
        }
    }
}
