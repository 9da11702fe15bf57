package com.lormedex.feizao.live.model.http;

/**
 * A push address, as the decoded push-URL JSON of a video-chat guest holds it; for the anchor's
 * own start, with the room it pushes.
 */
public class LivePushAddress {

    public String pushAddr;
    public String rid;
}
