package com.lormedex.feizao.live.model.http;

/**
 * The room before or after this one, for a swipe.
 */
public class SlideLiveRoom {

    public String rid;
    public String nickname;
    public String headPic;
    public String videoPlayUrl;
}
