package com.lormedex.feizao.live.model;

/**
 * Socket "onTiModerator": the anchor was put out of the room.
 */
public class OnTiModeratorBean {

    public String msg;
}
