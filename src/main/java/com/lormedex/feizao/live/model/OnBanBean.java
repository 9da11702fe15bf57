package com.lormedex.feizao.live.model;

/**
 * Socket "onBan": a user was banned from chatting.
 */
public class OnBanBean {
    public String operatorUid;
    public String operatorNickName;
    public String banUid;
    public String banNickName;
    public String expires;
}
