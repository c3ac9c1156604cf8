package com.dradafen.radar.common.manifest;

/**
 * Common fields of a linkage condition (cmdType 0) or action (cmdType 1).
 */
public abstract class BaseCmdModel {

    protected int level;
    protected int cmdHint;
    protected String cmdName;
    protected String cmdValue;
    protected String cmdId;
    protected String parentId;
    protected int cmdType;
    protected String nextPageName;
    protected boolean hasNextPage;

    /**
     * Abstract, so each subclass decides what id it reports; the cmdId field alone does not settle
     * it.
     */
    public abstract String getCmdId();
}
