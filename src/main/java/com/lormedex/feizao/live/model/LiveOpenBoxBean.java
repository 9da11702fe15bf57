package com.lormedex.feizao.live.model;

/**
 * A box's opening: 1 when something was won, what (msg), and the prize's kind (2 a backpack gift).
 */
public class LiveOpenBoxBean {

    public int result;
    public String msg;
    public int prizeType;
}
