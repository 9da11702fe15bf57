package com.lormedex.feizao.live.model;

/**
 * Socket "onInitRoom": the joining user, as the room knows them.
 */
public class OnInitRoomBean {

    public String uId;
    public int type;
    public String ban;
    public String nickName;
    public String moderatorLevel;
    public String headPic;
    public String cid;
}
