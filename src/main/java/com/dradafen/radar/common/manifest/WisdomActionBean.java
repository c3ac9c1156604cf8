package com.dradafen.radar.common.manifest;

import java.io.Serializable;

/**
 * Element type of a BaseDeviceManifest collection that no manifest fills.
 */
public class WisdomActionBean implements Serializable {
}
