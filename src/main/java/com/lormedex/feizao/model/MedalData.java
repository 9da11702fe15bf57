package com.lormedex.feizao.model;

/** A medal as a row of medals shows it: its picture at a size. */
public class MedalData {

    public final String url;
    public final int width;
    public final int height;

    public MedalData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
