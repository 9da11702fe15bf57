package com.lormedex.feizao.sound.model;

/** Whether a user is live now. */
public class PlayingStatus {

    public boolean isPlaying;
}
