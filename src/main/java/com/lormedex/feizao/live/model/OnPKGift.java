package com.lormedex.feizao.live.model;

/**
 * Socket "onPKGift": the PK's scores after a gift.
 */
public class OnPKGift {

    public String fromScore;
    public String toScore;
}
