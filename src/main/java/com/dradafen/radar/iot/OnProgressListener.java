/*
 * Callback for reporting one integer progress value.
 */
package com.dradafen.radar.iot;

public interface OnProgressListener {

    void onProgress(int progress);

}
