package com.lormedex.feizao.model;

/**
 * Whether a room is live now.
 */
public class RoomIsPlayingBean {

    public boolean isPlaying;
}
