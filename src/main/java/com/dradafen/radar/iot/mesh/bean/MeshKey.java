/*
 * Describes a key by its raw bytes, a name and an integer index.
 */
package com.dradafen.radar.iot.mesh.bean;

public interface MeshKey {
    byte[] getKey();

    String getName();

    int getIndex();
}
