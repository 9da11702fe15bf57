package com.lormedex.feizao.live.model;

/** A finished screen recording: its file, whether it is a video (else a picture), its page once uploaded. */
public class RecordEventModel {
    public String path;
    public boolean isVideo;
    public String shareUrl;
}
