package com.lormedex.feizao.sound.model;

/** An uploaded voice: its id and address. */
public class AudioUrlsBean {

    public int id;
    public String url;
}
