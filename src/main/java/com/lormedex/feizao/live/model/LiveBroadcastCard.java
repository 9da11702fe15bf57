package com.lormedex.feizao.live.model;

/**
 * The user's broadcast cards: how many, and a broadcast's price without one.
 */
public class LiveBroadcastCard {

    public int price;
    public int cardNum;
}
