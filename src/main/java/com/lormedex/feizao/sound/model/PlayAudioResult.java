package com.lormedex.feizao.sound.model;

/** The voice picked to play. */
public class PlayAudioResult {

    public String uid;
    public String url;
}
