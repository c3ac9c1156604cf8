package com.dradafen.radar.common;

import java.util.Map;

/**
 * Builds a bean from a map whose keys are the bean's field names; text values are converted to
 * the fields' types.
 */
public class MapUtils {

    public static <T> T map2Object(Map<String, ?> map, Class<T> clazz) {
        // The map is turned into a JSON tree so Gson does the type conversion. Keys without a
        // matching field are ignored.
        return GsonUtils.getGson().fromJson(GsonUtils.getGson().toJsonTree(map), clazz);
    }
}
