package com.lormedex.feizao.live.model.http;

/** A guard of the anchor. */
public class LiveAnchorGuard {
    public String uid;
    public String nickname;
    public String headPic;
    public String type;
    /** The anchor guarded, the guard's cost and its term. */
    public String mid;
    public String cost;
    public String timeType;
}
