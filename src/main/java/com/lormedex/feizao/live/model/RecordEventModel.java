package com.lormedex.feizao.live.model;

/** A finished screen recording: its file and whether it is a video (else a picture). */
public class RecordEventModel {
    public String path;
    public boolean isVideo;
}
