/*
 * Implements ResultCallBack with onSuccess and onError both empty, so any result passed in is
 * discarded.
 */
package com.dradafen.radar.iot.mesh.bean;

import com.dradafen.radar.iot.ResultCallBack;

public class EmptyCallBack implements ResultCallBack {
    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(String code, String error) {

    }

}
