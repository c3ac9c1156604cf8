/*
 * Generic result callback: a typed value on success, or an error code and message.
 */
package com.dradafen.radar.iot;

public interface ResultCallBack<T> {
    void onSuccess(T t);

    void onError(String code, String msg);
}
