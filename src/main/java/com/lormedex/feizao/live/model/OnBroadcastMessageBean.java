package com.lormedex.feizao.live.model;

/**
 * Socket "onBroadCast": a broadcast to all rooms; cardNum is the sender's cards left.
 */
public class OnBroadcastMessageBean {

    public String uid;
    public String nickname;
    public String msg;
    public int cardNum;
}
