package com.lormedex.feizao.live.model;

/**
 * Socket "onPKStart": a PK began.
 */
public class OnPKStart {

    public int pkType;
    public long endTime;
    /** The other side: its room and anchor. */
    public String otherRid;
    public String otherNickname;
}
