package com.lormedex.feizao.sound.model;

/** A text to read out when recording a voice. */
public class AudioTemplate {

    public int id;
    public String content;
}
