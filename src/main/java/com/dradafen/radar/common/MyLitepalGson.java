package com.dradafen.radar.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.litepal.crud.LitePalSupport;

/**
 * Writes database models as plain JSON: the fields that LitePalSupport itself declares (row id and
 * association bookkeeping) are left out, as Gson leaves out static and transient fields.
 */
public class MyLitepalGson {

    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Only fields declared by LitePalSupport itself are skipped; those of the model and
            // its other superclasses are written.
            return f.getDeclaringClass() == LitePalSupport.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No class is excluded as a whole.
            return false;
        }
    }).create();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
