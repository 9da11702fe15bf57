package com.lormedex.feizao.live.model;

/**
 * Socket "onLogout": a user left the room; the room's online count after.
 */
public class OnLogoutBean {

    public String uId;
    public int type;
    public String nickName;
    public String headPic;
    public String ban;
    public String cid;
    public int onlineNumber;
}
