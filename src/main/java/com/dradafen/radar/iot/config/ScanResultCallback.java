/*
 * Listener that receives GTScanResult lists through onSuccess and end.
 */
package com.dradafen.radar.iot.config;

import java.util.List;

public interface ScanResultCallback {

    void onSuccess(List<GTScanResult> gtScanResults);

    void end(List<GTScanResult> resultsList);
}
