// Stand-in for the FastBle library: the error handed to failure callbacks.
package com.clj.fastble.exception;

/**
 * No getters here, unlike FastBle's getCode and getDescription.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
