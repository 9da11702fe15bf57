package com.lormedex.feizao.live.model;

/** A gift a user received: its name, picture, and how many. */
public class ReceiveGift {

    public String name;
    public String img;
    public int num;
}
