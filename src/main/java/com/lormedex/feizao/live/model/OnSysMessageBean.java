package com.lormedex.feizao.live.model;

/**
 * Socket "onSysMessage": a system notice to the room or to a user, with an optional jump.
 */
public class OnSysMessageBean {

    public String msg;
    public int type;
    public int jumpType;
    public String jumpUrl;
    public int newLevel;
    public String uid;
    public String nickname;
    public String headPic;
}
