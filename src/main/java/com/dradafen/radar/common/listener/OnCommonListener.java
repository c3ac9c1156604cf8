/*
 * Callback interface with one method that receives an event string and a uid.
 */
package com.dradafen.radar.common.listener;

public interface OnCommonListener {

    void onDeviceReason(String event, int uid);

}
