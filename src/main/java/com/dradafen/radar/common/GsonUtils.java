package com.dradafen.radar.common;

import com.google.gson.Gson;

/**
 * The one Gson instance the app reads and writes its stored JSON with.
 */
public class GsonUtils {

    /**
     * Gson is thread-safe, so this one instance serves every thread.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String serializeModel(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
