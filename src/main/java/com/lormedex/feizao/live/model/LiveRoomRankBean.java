package com.lormedex.feizao.live.model;

/** One user on a room's rank: what the user gave in the room, or the user's fans intimacy. */
public class LiveRoomRankBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String score;
    public String level;
}
