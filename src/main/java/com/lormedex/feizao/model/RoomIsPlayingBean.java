package com.lormedex.feizao.model;

/** Whether a room is playing; its social type, and its anchor's uid. */
public class RoomIsPlayingBean {
    public boolean isPlaying;
    public int socialType;
    public String mid;
}
