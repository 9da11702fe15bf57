package com.lormedex.feizao.live.model;

/**
 * Socket "onUnBan": a user's ban was lifted.
 */
public class OnUnBanBean {
    public String operatorUid;
    public String operatorNickName;
    public String unBanUid;
    public String unBanNickName;
}
