/*
 * Holds one public map from string keys to ExtendDeviceResource entries, created empty with each
 * instance.
 */
package com.dradafen.radar.common.manifest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExtendDeviceConfig implements Serializable {
    public Map<String, ExtendDeviceResource> mExtendDeviceResourceMap = new HashMap<>();
}
