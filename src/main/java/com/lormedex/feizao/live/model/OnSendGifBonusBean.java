package com.lormedex.feizao.live.model;

/**
 * The bonus a gift's lottery paid out.
 */
public class OnSendGifBonusBean {

    public String bonus;
}
