package com.lormedex.feizao.sound.model;

/** A voice on the plaza with its owner. */
public class AudioPlazaItem {

    public int id;
    public String uid;
    public String nickname;
    public String url;
    public int duration;
}
