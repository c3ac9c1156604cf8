/*
 * Stores, per group id, a map from string keys to string lists as one JSON string in SpData, read
 * and written whole.
 */
package com.dradafen.radar.iot;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.manager.SpData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectionHelper {

    private static volatile DirectionHelper instance = null;

    private DirectionHelper() {
    }

    public static DirectionHelper getInstance() {
        if (instance == null) {
            synchronized (DirectionHelper.class) {
                if (instance == null) {
                    instance = new DirectionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new empty HashMap when nothing is stored. Otherwise the parse uses the raw Map
     * type, so Gson picks the value classes from the JSON itself; changes to the result persist
     * only after save.
     */
    public Map<String, List<String>> get(int groupId) {
        Map<String, List<String>> dataList2;

        String data = SpData.getInstance().getGroupDirectionList(groupId);

        if (TextUtils.isEmpty(data)) {
            dataList2 = new HashMap<>();
        } else {
            dataList2 = (Map) GsonUtils.getGson().fromJson(data, new TypeToken<Map<String, List<String>>>() {
            }.getRawType());
        }

        return dataList2;
    }

    /**
     * Overwrites the group's stored JSON with the full map.
     */
    public void save(int groupId, Map<String, List<String>> list) {
        SpData.getInstance().setGroupDirectionList(groupId, GsonUtils.getGson().toJson(list));
    }

}
