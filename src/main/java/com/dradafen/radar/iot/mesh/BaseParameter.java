/*
 * Holds named values in an insertion-ordered map that subclasses fill through the protected set
 * method and callers read back with typed getters. Each getter reads the stored Object and casts
 * it to the requested type, and most of them first check that the key is present.
 */
package com.dradafen.radar.iot.mesh;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseParameter {

    /**
     * Insertion order is kept, so getParams iterates keys in the order set first stored them; a
     * repeated key overwrites the value but keeps its original position.
     */
    private Map<String, Object> mParams = new LinkedHashMap<>();

    protected BaseParameter() {
    }

    protected void set(String key, Object value) {
        if (this.mParams != null)
            this.mParams.put(key, value);
    }

    public Object get(String key) {
        if (this.mParams != null) {
            return this.mParams.get(key);
        }
        return null;
    }

    public boolean getBool(String key, boolean dft) {
        if (this.mParams != null && mParams.containsKey(key)) {
            // The default is used only when the key is absent; a key mapped to null fails on
            // unboxing, and a value of another type throws ClassCastException.
            return (boolean) mParams.get(key);
        }
        return dft;
    }

    public int getInt(String key, int dft) {
        if (this.mParams != null && mParams.containsKey(key)) {
            return (int) mParams.get(key);
        }
        return dft;
    }

    public long getLong(String key, long dft) {
        if (this.mParams != null && mParams.containsKey(key)) {
            return (long) mParams.get(key);
        }
        return dft;
    }

    public String getString(String key) {
        if (this.mParams != null && mParams.containsKey(key)) {
            return (String) mParams.get(key);
        }
        return null;
    }

    public String[] getStringArray(String key) {
        if (this.mParams != null && mParams.containsKey(key)) {
            return (String[]) mParams.get(key);
        }
        return null;
    }

    public byte[] getByteArray(String key) {
        // This getter skips the containsKey check, so an absent key yields null straight from the
        // map.
        if (this.mParams != null) {
            return (byte[]) mParams.get(key);
        }
        return null;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
