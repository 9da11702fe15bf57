package com.lormedex.feizao.live.model;

/**
 * Socket "onHoldScreen": a notice held on every room's screen until endTime.
 */
public class OnHoldScreen {

    public String msg;
    public long endTime;
    public String rid;
    public String modHeadPic;
    public String userHeadPic;
}
