package com.lormedex.feizao.fansmedal.model;

/** Today's gift for the anchor's fans: which gift, how many are left, and its picture. */
public class LiveFansGift {
    public String giftId;
    public String giftName;
    public String giftPic;
    public int num;
}
