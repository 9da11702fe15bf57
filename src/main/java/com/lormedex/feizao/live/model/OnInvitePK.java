package com.lormedex.feizao.live.model;

/**
 * Socket "onInvitePk": another anchor invites this one to a PK.
 */
public class OnInvitePK {

    public String uid;
    public String nickname;
    public String headPic;
    public int pkType;
}
