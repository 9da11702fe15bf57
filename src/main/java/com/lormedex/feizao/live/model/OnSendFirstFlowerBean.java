package com.lormedex.feizao.live.model;

/** The flower socket's answer to the first flower of the day. */
public class OnSendFirstFlowerBean {
    public int num;
    public boolean isNew;
    public String uid;
    public String nickname;
    public String type;
    public String level;
    public String guardType;
    public Object medals;
}
