package com.lormedex.feizao.live.model.http;

/** A user in the PK rank. */
public class PKRankInfo {
    public String uid;
    public String nickname;
    public String headPic;
}
