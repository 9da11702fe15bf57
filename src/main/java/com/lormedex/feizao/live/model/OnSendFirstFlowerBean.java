package com.lormedex.feizao.live.model;

/** The flower socket's answer to the first flower of the day. */
public class OnSendFirstFlowerBean {
    public int num;
}
