package com.lormedex.feizao.live.model;

/**
 * Socket "onBatchLogout": one of several users who left at once.
 */
public class OnBatchLogoutBean {

    public String uId;
    public int type;
    public String nickName;
    public String headPic;
    public String ban;
    public String cid;
}
