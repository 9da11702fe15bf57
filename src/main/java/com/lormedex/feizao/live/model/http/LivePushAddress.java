package com.lormedex.feizao.live.model.http;

/**
 * A push address, as the decoded push-URL JSON of a video-chat guest holds it.
 */
public class LivePushAddress {

    public String pushAddr;
}
