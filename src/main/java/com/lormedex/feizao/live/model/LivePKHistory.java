package com.lormedex.feizao.live.model;

/**
 * One past PK of the anchor.
 */
public class LivePKHistory {

    public String nickname;
    public String headPic;
    public int result;
}
