package com.lormedex.feizao.live.model;

/**
 * The room's activity cards and the fans-medal prompt settings.
 */
public class LiveRoomActivities {

    public java.util.List<LiveRoomActivityBean> activityLists;
    public boolean showFans;
    public int fansTime;
    public int screen;
}
