package com.lormedex.feizao.live.model;

/**
 * A room's system message: its text, its link, and its second after entering.
 */
public class LiveRoomInfoMsgDataBean {

    public String msg;
    public String url;
    public int time;
}
