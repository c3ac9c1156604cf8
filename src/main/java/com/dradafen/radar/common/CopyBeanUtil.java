package com.dradafen.radar.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Copies field values from one object to another of the same class, superclass fields included.
 */
public class CopyBeanUtil {

    /**
     * Static and final fields are skipped, and so are the names in ignoreFields (may be null).
     */
    public static void copyFields(Object src, Object dst, String[] ignoreFields) throws Exception {
        List<String> ignore = ignoreFields == null ? null : Arrays.asList(ignoreFields);
        // Fields come from src's class chain, so dst must be that class or a subclass; otherwise
        // field.set throws IllegalArgumentException.
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Ignored names apply at every level of the hierarchy.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || (ignore != null && ignore.contains(field.getName()))) {
                    continue;
                }
                field.setAccessible(true);
                // This copies references, so afterwards both objects share the same lists and
                // nested objects.
                field.set(dst, field.get(src));
            }
        }
    }
}
