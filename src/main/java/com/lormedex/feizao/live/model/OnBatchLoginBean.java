package com.lormedex.feizao.live.model;

/**
 * Socket "onBatchLogin": one of several users who entered at once.
 */
public class OnBatchLoginBean {

    public String uId;
    public int type;
    public String ban;
    public String nickName;
    public int moderatorLevel;
    public String headPic;
    public String cid;
}
