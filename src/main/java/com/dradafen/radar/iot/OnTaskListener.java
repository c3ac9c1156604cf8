/*
 * Callback for a multi-step task: a step number with data, then success or a failure code.
 */
package com.dradafen.radar.iot;

public interface OnTaskListener {
    void onStep(int step, Object object);

    void onSuccess(Object object);

    void onFail(String code, Object object);
}
