package com.lormedex.feizao.dynamic.model.api;

/** The signature the cloud's uploader needs, and the moment the video will belong to. */
public class VideoSignResult {

    public String signature;
    public String momentId;
}
