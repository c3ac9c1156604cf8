/*
 * Retrofit converter that returns the raw response text for calls declared as String. It returns
 * null for any other type, which lets Retrofit try its other factories.
 */
package com.dradafen.radar.iot.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands response bodies back as plain text; the callers parse the JSON themselves.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        // ResponseBody.string reads the whole body into memory and decodes it with the
        // Content-Type charset, or UTF-8 when none is given.
        return (Converter<ResponseBody, String>) ResponseBody::string;
    }
}
