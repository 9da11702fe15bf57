package com.lormedex.feizao.live.model;

/**
 * Socket "onUserShare": a user shared the room.
 */
public class OnUserShareBean {

    public String uId;
    public String nickName;
    public String type;
    public int level;
    public String familyMedal;
    public String[] medals;
    public int moderatorLevel;
    public int guardType;
    public String fansMedal;
}
