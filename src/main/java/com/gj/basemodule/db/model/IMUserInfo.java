package com.gj.basemodule.db.model;

/** A chat partner's profile as the conversation list shows it. */
public class IMUserInfo {

    public String uid;
    public String nickname;
    public String avatar;
    public String anchorLevel;
    public String level;
    public int medalStatus;
    public String medalUrl;
    /** False while the partner's messages are hidden until a ticket is used. */
    public boolean contentVisible = true;
}
