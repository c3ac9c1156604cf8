/*
 * Describes an event as an integer what code, an optional hint and optional payload fields.
 * Callers build it with a code, then chain the append methods, which each set one field and return
 * the same instance, and read values back through the getters. Repeating an append of the same
 * kind overwrites the earlier value. The constructors that take a code are package-private, so
 * outside code reaches them through subclasses such as EventAppForeground and EventGroup.
 */
package com.dradafen.radar.common.event;

public class BzBaseEvent {

    public static final int REQUEST_DATA = 1;
    public static final int REFRESH_VIEW = 2;
    public static final int UPDATE = 3;
    public static final int UPDATE_NAME = 4;
    public static final int DELETE = 5;
    public static final int ADDED = 6;
    public static final int QUERY = 7;

    /**
     * Leaves what at 0, which none of the codes below uses.
     */
    public BzBaseEvent() {
    }

    BzBaseEvent(int what) {
        this.what = what;
    }

    BzBaseEvent(int what, String hint) {
        this.what = what;
        this.hint = hint;
    }

    private int what;
    public String hint;
    private String msg;
    private Object object;
    private boolean is;
    private String sourceFrom;
    private int subType;

    /**
     * The overload is chosen by the argument's static type. A String literal or null comes here,
     * but a String held in an Object variable goes to append(Object) and leaves msg unset.
     */
    public BzBaseEvent append(String msg) {
        this.msg = msg;
        return this;
    }

    public BzBaseEvent append(Object object) {
        this.object = object;
        return this;
    }

    public BzBaseEvent append(boolean is) {
        this.is = is;
        return this;
    }

    public BzBaseEvent appendSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        return this;
    }

    public BzBaseEvent appendSubType(int subType) {
        this.subType = subType;
        return this;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EventMsgObject{");
        sb.append("what=").append(what);
        sb.append(", hint='").append(hint).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", object=").append(object);
        sb.append(", is=").append(is);
        sb.append(", sourceFrom=").append(sourceFrom);
        sb.append(", subType=").append(subType);
        sb.append('}');
        return sb.toString();
    }

    public int getWhat() {
        return what;
    }

    public String getHint() {
        return hint;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObject() {
        return object;
    }

    public boolean isIs() {
        return is;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public int getSubType() {
        return subType;
    }
}
