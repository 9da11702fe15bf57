package com.lormedex.feizao.live.model;

/**
 * Socket "onUserAttention": a user followed the anchor.
 */
public class OnUserAttentionBean {

    public String uId;
    public String nickName;
    public int level;
    public int type;
    public String[] medals;
    public int guardType;
    public String familyMedal;
    public boolean isNew;
}
