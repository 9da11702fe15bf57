package com.lormedex.feizao.live.model.http;

import java.util.List;

/** One user of a room's audience list, by score (what the user gave in the room). */
public class LiveAudience {
    public String uid;
    public String nickname;
    public String headPic;
    public String headPicFrame;
    public String headPicFrameEffect;
    public String score;
    public String level;
    /** The user's role in the room: "3" an admin, "6" an official. */
    public String type;
    public String fansMedal;
    public boolean isGuard;
    public int guardType;
    public List<String> medals;
}
