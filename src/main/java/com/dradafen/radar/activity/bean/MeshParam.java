/*
 * Holds mesh network settings as public fields: a net key, a gateway id, timing values, command
 * retries and link TTL.
 */
package com.dradafen.radar.activity.bean;

public class MeshParam {
    public int netKey;
    public boolean haveGroupResponse;
    public int gatewayId;
    public int linkTime;
    public int heartbeatTime;
    public int resetTime;
    public int cmdTryNum;
    public int cmdTryTime;
    public int cmdDelay;
    public int blinkTime;
    public int linkTTL;
}
