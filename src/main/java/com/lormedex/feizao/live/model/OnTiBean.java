package com.lormedex.feizao.live.model;

/**
 * Socket "onTi": a user was put out of the room.
 */
public class OnTiBean {
    public String operatorUid;
    public String operatorNickName;
    public String tiUid;
    public String tiNickName;
}
