package com.lormedex.feizao.live.model;

/**
 * A mini game of the room's game list.
 */
public class LiveGame {

    public String id;
    public String name;
    public String url;
    public int type;
    public String widthHeight;
    public boolean isRedPoint;
    public boolean isUnread;
}
